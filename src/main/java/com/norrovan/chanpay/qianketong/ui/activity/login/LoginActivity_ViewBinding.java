/*
 * Binds the two ButterKnife fields of LoginActivity, clear and llAccounts, from the given view,
 * and unbind nulls them again; a second unbind throws.
 */
package com.norrovan.chanpay.qianketong.ui.activity.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norrovan.chanpay.qianketong.R;

/**
 * Description 登录Activity_ViewBinding<br>
 */

public class LoginActivity_ViewBinding implements Unbinder {

    /**
     * Holds the activity until unbind; a null value marks the bindings as already cleared.
     */
    private LoginActivity target;

    /**
     * Both views are required, so a layout missing ll_clear_pass or ll_accounts fails here instead
     * of leaving a null field.
     */
    @UiThread
    public LoginActivity_ViewBinding(LoginActivity target, View source) {
        this.target = target;
        target.clear = Utils.findRequiredViewAsType(source, R.id.ll_clear_pass, "field 'clear'", LinearLayout.class);
        target.llAccounts = Utils.findRequiredViewAsType(source, R.id.ll_accounts, "field 'llAccounts'", LinearLayout.class);
    }

    /**
     * Releases the target first so a repeated call reaches the IllegalStateException.
     */
    @CallSuper
    @Override
    public void unbind() {
        LoginActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.clear = null;
        target.llAccounts = null;
    }
}
