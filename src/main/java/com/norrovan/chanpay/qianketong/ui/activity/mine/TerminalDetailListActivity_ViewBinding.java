/*
 * Fills TerminalDetailListActivity's three ButterKnife fields from a root view, and clears them
 * again on unbind.
 */
package com.norrovan.chanpay.qianketong.ui.activity.mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norrovan.chanpay.qianketong.R;
import com.norrovan.chanpay.qianketong.ui.view.RefreshLayout;
import com.norrovan.chanpay.qianketong.ui.view.TopView;

public class TerminalDetailListActivity_ViewBinding implements Unbinder {
  private TerminalDetailListActivity target;

  @UiThread
  public TerminalDetailListActivity_ViewBinding(TerminalDetailListActivity target, View source) {
    this.target = target;

    // Each lookup is required: a missing or wrongly typed view makes findRequiredViewAsType throw,
    // and the quoted field name appears in that error.
    target.topView = Utils.findRequiredViewAsType(source, R.id.top_view, "field 'topView'", TopView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.life_circle_list_refresh, "field 'swipeRefreshLayout'", RefreshLayout.class);
    target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TerminalDetailListActivity target = this.target;
    // unbind may run only once; a second call finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topView = null;
    target.swipeRefreshLayout = null;
    target.list = null;
  }
}
