/*
 * ButterKnife view binding for MerchantNetRejectActivity. The constructor looks up each required
 * view by id, stores it in the activity's fields and attaches debouncing click listeners to the
 * six images and the submit button; every listener forwards to onViewClicked. The views are also
 * kept in this object's own fields so that unbind can detach the listeners after clearing the
 * activity's references. unbind may run only once.
 */
package com.norrovan.chanpay.qianketong.ui.activity.mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norrovan.chanpay.qianketong.R;
import com.norrovan.chanpay.qianketong.ui.view.TopView;

public class MerchantNetRejectActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind is detected.
   */
  private MerchantNetRejectActivity target;

  /**
   * Kept apart from the activity's fields so unbind can still reach the view after nulling those
   * fields.
   */
  private View viewZIcardPhotoshop;

  private View viewFIcardPhotoshop;

  private View viewBankPhotoshop;

  private View viewLiscenePhotoshop;

  private View viewDoorPhotoshop;

  private View viewChangjPhotoshop;

  /**
   * The submit button has no field in the activity; this reference exists only to remove its
   * listener later.
   */
  private View viewThreeSub;

  @UiThread
  public MerchantNetRejectActivity_ViewBinding(final MerchantNetRejectActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view has the wrong type; the quoted
    // text names the field in that error.
    target.topView = Utils.findRequiredViewAsType(source, R.id.topView, "field 'topView'", TopView.class);
    target.licenseAddr = Utils.findRequiredViewAsType(source, R.id.licenseAddr, "field 'licenseAddr'", EditText.class);
    target.busiScope = Utils.findRequiredViewAsType(source, R.id.busiScope, "field 'busiScope'", EditText.class);
    target.auditOpinion = Utils.findRequiredViewAsType(source, R.id.auditOpinion, "field 'auditOpinion'", TextView.class);
    // The view is fetched once and then cast, because the same view both fills a field and gets a
    // click listener; the message names both uses.
    view = Utils.findRequiredView(source, R.id.z_icard_photoshop, "field 'zIcardPhotoshop' and method 'onViewClicked'");
    target.zIcardPhotoshop = Utils.castView(view, R.id.z_icard_photoshop, "field 'zIcardPhotoshop'", ImageView.class);
    viewZIcardPhotoshop = view;
    // DebouncingOnClickListener drops clicks that arrive before its re-enable has been posted back
    // to the main thread, shared across all such listeners.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.f_icard_photoshop, "field 'fIcardPhotoshop' and method 'onViewClicked'");
    target.fIcardPhotoshop = Utils.castView(view, R.id.f_icard_photoshop, "field 'fIcardPhotoshop'", ImageView.class);
    viewFIcardPhotoshop = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bank_photoshop, "field 'bankPhotoshop' and method 'onViewClicked'");
    target.bankPhotoshop = Utils.castView(view, R.id.bank_photoshop, "field 'bankPhotoshop'", ImageView.class);
    viewBankPhotoshop = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.liscene_photoshop, "field 'liscenePhotoshop' and method 'onViewClicked'");
    target.liscenePhotoshop = Utils.castView(view, R.id.liscene_photoshop, "field 'liscenePhotoshop'", ImageView.class);
    viewLiscenePhotoshop = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.door_photoshop, "field 'doorPhotoshop' and method 'onViewClicked'");
    target.doorPhotoshop = Utils.castView(view, R.id.door_photoshop, "field 'doorPhotoshop'", ImageView.class);
    viewDoorPhotoshop = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.changj_photoshop, "field 'changjPhotoshop' and method 'onViewClicked'");
    target.changjPhotoshop = Utils.castView(view, R.id.changj_photoshop, "field 'changjPhotoshop'", ImageView.class);
    viewChangjPhotoshop = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Only a listener is bound here, since the activity declares no field for three_sub.
    view = Utils.findRequiredView(source, R.id.three_sub, "method 'onViewClicked'");
    viewThreeSub = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MerchantNetRejectActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The activity's view fields are cleared so the unbound activity no longer holds its views.
    target.topView = null;
    target.licenseAddr = null;
    target.busiScope = null;
    target.auditOpinion = null;
    target.zIcardPhotoshop = null;
    target.fIcardPhotoshop = null;
    target.bankPhotoshop = null;
    target.liscenePhotoshop = null;
    target.doorPhotoshop = null;
    target.changjPhotoshop = null;

    // Each listener is removed so the views stop referring back to the activity through the
    // forwarding callbacks.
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
