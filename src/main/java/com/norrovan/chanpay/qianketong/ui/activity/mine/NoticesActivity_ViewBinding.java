/*
 * Sets NoticesActivity's topView and list by looking up their ids under the given root view, and
 * nulls both on unbind; a second unbind throws IllegalStateException.
 */
package com.norrovan.chanpay.qianketong.ui.activity.mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norrovan.chanpay.qianketong.R;
import com.norrovan.chanpay.qianketong.ui.view.TopView;

public class NoticesActivity_ViewBinding implements Unbinder {
    private NoticesActivity target;

    @UiThread
    public NoticesActivity_ViewBinding(NoticesActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType fails when the id is absent or has the wrong type; the quoted
        // field name is used in that error message.
        target.topView = Utils.findRequiredViewAsType(source, R.id.top, "field 'topView'", TopView.class);
        target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", ListView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        NoticesActivity target = this.target;
        // Clearing target makes any later unbind hit this throw instead of nulling the fields
        // twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.topView = null;
        target.list = null;
    }
}
