/*
 * ButterKnife binding for MineFragment. The constructor looks up each of the six views by ID in
 * source and assigns it to the matching target field, and findRequiredViewAsType throws if a view
 * is missing or has the wrong type. unbind nulls those fields and drops the target.
 */
package com.norrovan.chanpay.qianketong.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norrovan.chanpay.qianketong.R;

public class MineFragment_ViewBinding implements Unbinder {
  private MineFragment target;

  @UiThread
  public MineFragment_ViewBinding(MineFragment target, View source) {
    this.target = target;

    target.ivOverInfo = Utils.findRequiredViewAsType(source, R.id.ovr_info_, "field 'ivOverInfo'", TextView.class);
    target.rlTerminalBind = Utils.findRequiredViewAsType(source, R.id.rlTerminalBind, "field 'rlTerminalBind'", RelativeLayout.class);
    target.rlAbout = Utils.findRequiredViewAsType(source, R.id.rlAbout, "field 'rlAbout'", RelativeLayout.class);
    target.rlSetting = Utils.findRequiredViewAsType(source, R.id.rlSetting, "field 'rlSetting'", RelativeLayout.class);
    target.rlConnectProxy = Utils.findRequiredViewAsType(source, R.id.rlConnectProxy, "field 'rlConnectProxy'", RelativeLayout.class);
    target.rlNotice = Utils.findRequiredViewAsType(source, R.id.rlnotice, "field 'rlNotice'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MineFragment target = this.target;
    // Because the target is cleared after the first call, a second unbind throws instead of
    // silently running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivOverInfo = null;
    target.rlTerminalBind = null;
    target.rlAbout = null;
    target.rlSetting = null;
    target.rlConnectProxy = null;
    target.rlNotice = null;
  }
}
