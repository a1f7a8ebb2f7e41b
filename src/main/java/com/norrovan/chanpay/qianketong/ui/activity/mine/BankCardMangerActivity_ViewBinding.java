/*
 * Looks up the card-list screen's four views by id in the given root and stores them on the
 * activity's fields. unbind clears those fields and the stored target. No click listeners are
 * attached here; the activity wires its own. A second unbind call throws because target is already
 * null.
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

public class BankCardMangerActivity_ViewBinding implements Unbinder {
  private BankCardMangerActivity target;

  @UiThread
  public BankCardMangerActivity_ViewBinding(BankCardMangerActivity target, View source) {
    this.target = target;

    target.topView = Utils.findRequiredViewAsType(source, R.id.toptitle, "field 'topView'", TopView.class);
    target.swipeRefreshLayout = Utils
        .findRequiredViewAsType(source, R.id.list_refresh, "field 'swipeRefreshLayout'", RefreshLayout.class);
    target.listItems = Utils.findRequiredViewAsType(source, R.id.list_items, "field 'listItems'", ListView.class);
    // noData is stored as a plain View, so no cast is needed for it.
    target.noData = Utils.findRequiredView(source, R.id.noData, "field 'noData'");
  }

  @CallSuper
  @Override
  public void unbind() {
    BankCardMangerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topView = null;
    target.swipeRefreshLayout = null;
    target.listItems = null;
    target.noData = null;
  }
}
