/*
 * Connects PhotoShopActivity to its layout: the constructor looks up four views by id, stores them
 * in the activity's fields, and sends clicks on the image and the button to the activity's
 * onViewClicked. unbind clears those fields and click listeners again. The constructor must run
 * before unbind, and unbind works only once, because a second call finds target null and throws
 * IllegalStateException.
 */
package com.norrovan.chanpay.qianketong.ui.activity.record;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norrovan.chanpay.qianketong.R;
import com.norrovan.chanpay.qianketong.ui.view.TopView;

public class PhotoShopActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, so a null value means the bindings have already been cleared.
     */
    private PhotoShopActivity target;

    /**
     * Kept apart from the activity's fields so unbind can still detach the listener after it has
     * set those fields to null.
     */
    private View clickPhotoshopView;
    private View btPhotoshopView;



    @UiThread
    public PhotoShopActivity_ViewBinding(final PhotoShopActivity target, View source) {
        this.target = target;

        View view;
        target.topView = Utils.findRequiredViewAsType(source, R.id.top_view, "field 'topView'", TopView.class);
        target.tvD0TixianUsable = Utils.findRequiredViewAsType(source, R.id.tv_d0Tixian_usable, "field 'tvD0TixianUsable'", TextView.class);
        // findRequiredView throws if the id is missing from the layout, and the quoted text names
        // the field and method in the message; castView throws if the view is not an ImageView.
        view = Utils.findRequiredView(source, R.id.click_photoshop, "field 'clickPhotoshop' and method 'onViewClicked'");
        target.clickPhotoshop = Utils.castView(view, R.id.click_photoshop, "field 'clickPhotoshop'", ImageView.class);
        clickPhotoshopView = view;
        // Butter Knife's debouncing listener ignores a click that comes too soon after the last
        // one; both views call the same onViewClicked, which must tell them apart by the clicked
        // view's id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p_clickedView) {
                target.onViewClicked(p_clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.bt_photoshop, "field 'btPhotoshop' and method 'onViewClicked'");
        target.btPhotoshop = Utils.castView(view, R.id.bt_photoshop, "field 'btPhotoshop'", Button.class);
        btPhotoshopView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p_clickedView) {
                target.onViewClicked(p_clickedView);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        PhotoShopActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.topView = null;
        target.tvD0TixianUsable = null;
        target.clickPhotoshop = null;
        target.btPhotoshop = null;

        clickPhotoshopView.setOnClickListener(null);
        clickPhotoshopView = null;
        btPhotoshopView.setOnClickListener(null);
        btPhotoshopView = null;
    }
}
