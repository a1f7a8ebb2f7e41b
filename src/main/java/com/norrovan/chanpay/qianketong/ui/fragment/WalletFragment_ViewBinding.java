/*
 * Binds a wallet fragment's views and click handlers to a layout and later releases them,
 * following the ButterKnife Unbinder contract. The constructor looks up each required view in the
 * supplied root and stores it in a field of the fragment. It also wires three views to the
 * fragment's single onViewClick handler. unbind must run at most once, after the fragment's view
 * is no longer used; it nulls the fragment's fields and detaches the listeners so the fragment
 * stops holding the view tree.
 */
package com.norrovan.chanpay.qianketong.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norrovan.chanpay.qianketong.R;
import com.norrovan.chanpay.qianketong.ui.view.TopView;

public class WalletFragment_ViewBinding implements Unbinder {
  /**
   * Set back to null by unbind, which also serves as the marker that bindings were already
   * cleared.
   */
  private WalletFragment target;

  /**
   * The three clickable views are kept only so unbind can remove their listeners; the listeners
   * capture the fragment.
   */
  private View viewWithdraw;
  private View viewRecord;
  private View viewWalletList;
  @UiThread
  public WalletFragment_ViewBinding(final WalletFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is absent from the layout or the view is not of the given type,
    // so a layout change fails here instead of leaving a null field.
    target.topView = Utils.findRequiredViewAsType(source, R.id.topView, "field 'topView'", TopView.class);
    target.tvTotal = Utils.findRequiredViewAsType(source, R.id.tv_total, "field 'tvTotal'", TextView.class);
    target.total = Utils.findRequiredViewAsType(source, R.id.total, "field 'total'", TextView.class);
    target.pos = Utils.findRequiredViewAsType(source, R.id.pos, "field 'pos'", TextView.class);
    target.tvPos = Utils.findRequiredViewAsType(source, R.id.tv_pos, "field 'tvPos'", TextView.class);
    target.code = Utils.findRequiredViewAsType(source, R.id.code, "field 'code'", TextView.class);
    target.tvCode = Utils.findRequiredViewAsType(source, R.id.tv_code, "field 'tvCode'", TextView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.jiFen = Utils.findRequiredViewAsType(source, R.id.jiFen, "field 'jiFen'", TextView.class);
    target.withdraw = Utils.findRequiredViewAsType(source, R.id.withdraw, "field 'withdraw'", Button.class);
    target.record = Utils.findRequiredViewAsType(source, R.id.record, "field 'record'", Button.class);
    target.walletlist = Utils.findRequiredViewAsType(source, R.id.walletlist, "field 'walletlist'", TextView.class);
    // Clicks are taken from the btn_withdraw id, which is a different id from the withdraw field
    // bound above; the same holds for btn_record and record.
    view = Utils.findRequiredView(source, R.id.btn_withdraw, "method 'onViewClick'");
    viewWithdraw = view;
    // The debouncing listener ignores repeat clicks that arrive before it re-enables, so a double
    // tap calls onViewClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_record, "method 'onViewClick'");
    viewRecord = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.wallet_list, "method 'onViewClick'");
    viewWalletList = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WalletFragment target = this.target;
    // A second call to unbind lands here and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topView = null;
    target.tvTotal = null;
    target.total = null;
    target.pos = null;
    target.tvPos = null;
    target.code = null;
    target.tvCode = null;
    target.swipeRefreshLayout = null;
    target.jiFen = null;
    target.withdraw = null;
    target.record = null;
    target.walletlist = null;

    // Clearing the listeners drops the anonymous classes that reference the fragment, so the views
    // no longer keep it reachable.
    viewWithdraw.setOnClickListener(null);
    viewWithdraw = null;
    viewRecord.setOnClickListener(null);
    viewRecord = null;
    viewWalletList.setOnClickListener(null);
    viewWalletList = null;
  }
}
