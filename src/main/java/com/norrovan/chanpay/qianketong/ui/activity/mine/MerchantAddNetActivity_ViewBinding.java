/*
 * Binds MerchantAddNetActivity's views by id and sends clicks on the six photo tiles and on
 * three_sub to onViewClicked. The constructor fills the activity's fields and keeps each clickable
 * view, so that unbind can detach its listener. unbind clears those fields and listeners, and it
 * can run only once.
 */
package com.norrovan.chanpay.qianketong.ui.activity.mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norrovan.chanpay.qianketong.R;
import com.norrovan.chanpay.qianketong.ui.view.TopView;

public class MerchantAddNetActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which marks that this binding is already cleared.
     */
    private MerchantAddNetActivity target;

    /**
     * Kept only so unbind can remove the click listeners.
     */
    private View viewZIcardPhotoshop;
    private View viewFIcardPhotoshop;
    private View viewBankPhotoshop;
    private View viewLiscenePhotoshop;
    private View viewDoorPhotoshop;
    private View viewChangjPhotoshop;
    private View viewThreeSub;

    @UiThread
    public MerchantAddNetActivity_ViewBinding(final MerchantAddNetActivity target, View source) {
        this.target = target;

        View view;
        // Fails if the layout has no view with this id or the view has a different type; the
        // string names the field in that error.
        target.topView = Utils.findRequiredViewAsType(source, R.id.topView, "field 'topView'", TopView.class);
        target.licenseAddr = Utils.findRequiredViewAsType(source, R.id.licenseAddr, "field 'licenseAddr'", EditText.class);
        target.busiScope = Utils.findRequiredViewAsType(source, R.id.busiScope, "field 'busiScope'", EditText.class);
        target.email = Utils.findRequiredViewAsType(source, R.id.email, "field 'email'", EditText.class);
        // Looked up as a plain View first so the listener can be attached, then cast to ImageView
        // for the field.
        view = Utils.findRequiredView(source, R.id.z_icard_photoshop, "field 'zIcardPhotoshop' and method 'onViewClicked'");
        target.zIcardPhotoshop = Utils.castView(view, R.id.z_icard_photoshop, "field 'zIcardPhotoshop'", ImageView.class);
        viewZIcardPhotoshop = view;
        // ButterKnife's DebouncingOnClickListener ignores a click while an earlier one is still
        // pending; onViewClicked applies its own FrequencyLimiter check on top of this.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.f_icard_photoshop, "field 'fIcardPhotoshop' and method 'onViewClicked'");
        target.fIcardPhotoshop = Utils.castView(view, R.id.f_icard_photoshop, "field 'fIcardPhotoshop'", ImageView.class);
        viewFIcardPhotoshop = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.bank_photoshop, "field 'bankPhotoshop' and method 'onViewClicked'");
        target.bankPhotoshop = Utils.castView(view, R.id.bank_photoshop, "field 'bankPhotoshop'", ImageView.class);
        viewBankPhotoshop = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.liscene_photoshop, "field 'liscenePhotoshop' and method 'onViewClicked'");
        target.liscenePhotoshop = Utils.castView(view, R.id.liscene_photoshop, "field 'liscenePhotoshop'", ImageView.class);
        viewLiscenePhotoshop = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.door_photoshop, "field 'doorPhotoshop' and method 'onViewClicked'");
        target.doorPhotoshop = Utils.castView(view, R.id.door_photoshop, "field 'doorPhotoshop'", ImageView.class);
        viewDoorPhotoshop = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.changj_photoshop, "field 'changjPhotoshop' and method 'onViewClicked'");
        target.changjPhotoshop = Utils.castView(view, R.id.changj_photoshop, "field 'changjPhotoshop'", ImageView.class);
        viewChangjPhotoshop = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // three_sub gets only the click handler and no field.
        view = Utils.findRequiredView(source, R.id.three_sub, "method 'onViewClicked'");
        viewThreeSub = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        MerchantAddNetActivity target = this.target;
        // A second call throws instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the rest so any later call fails the check above.
        this.target = null;

        target.topView = null;
        target.licenseAddr = null;
        target.busiScope = null;
        target.email = null;
        target.zIcardPhotoshop = null;
        target.fIcardPhotoshop = null;
        target.bankPhotoshop = null;
        target.liscenePhotoshop = null;
        target.doorPhotoshop = null;
        target.changjPhotoshop = null;

        // Removing the listeners keeps the views from still calling into the activity.
        viewZIcardPhotoshop.setOnClickListener(null);
        viewZIcardPhotoshop = null;
        viewFIcardPhotoshop.setOnClickListener(null);
        viewFIcardPhotoshop = null;
        viewBankPhotoshop.setOnClickListener(null);
        viewBankPhotoshop = null;
        viewLiscenePhotoshop.setOnClickListener(null);
        viewLiscenePhotoshop = null;
        viewDoorPhotoshop.setOnClickListener(null);
        viewDoorPhotoshop = null;
        viewChangjPhotoshop.setOnClickListener(null);
        viewChangjPhotoshop = null;
        viewThreeSub.setOnClickListener(null);
        viewThreeSub = null;
    }
}
