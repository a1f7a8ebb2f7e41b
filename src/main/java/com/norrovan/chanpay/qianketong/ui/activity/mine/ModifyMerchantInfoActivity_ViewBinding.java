/*
 * ButterKnife view binding for ModifyMerchantInfoActivity. The constructor fills nine activity
 * fields from required views, including the two photo rows, four linear layouts, the address row,
 * a divider and the merchant-number text; no click listeners are attached. unbind nulls the same
 * fields and throws if it is called a second time.
 */
package com.norrovan.chanpay.qianketong.ui.activity.mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norrovan.chanpay.qianketong.R;

public class ModifyMerchantInfoActivity_ViewBinding implements Unbinder {
  private ModifyMerchantInfoActivity target;

  @UiThread
  public ModifyMerchantInfoActivity_ViewBinding(ModifyMerchantInfoActivity target, View source) {
    this.target = target;

    // Each required lookup throws if its id is missing or the view has a different type.
    target.rlHandPhotoshop = Utils.findRequiredViewAsType(source, R.id.rlHandPhotoshop, "field 'rlHandPhotoshop'", RelativeLayout.class);
    target.rlLiscenePhotoshop = Utils.findRequiredViewAsType(source, R.id.rlLiscenePhotoshop, "field 'rlLiscenePhotoshop'", RelativeLayout.class);
    target.ll1 = Utils.findRequiredViewAsType(source, R.id.ll1, "field 'll1'", LinearLayout.class);
    target.ll2 = Utils.findRequiredViewAsType(source, R.id.ll2, "field 'll2'", LinearLayout.class);
    target.ll3 = Utils.findRequiredViewAsType(source, R.id.ll3, "field 'll3'", LinearLayout.class);
    target.ll4 = Utils.findRequiredViewAsType(source, R.id.ll4, "field 'll4'", LinearLayout.class);
    target.llAddress = Utils.findRequiredViewAsType(source, R.id.llAddress, "field 'llAddress'", LinearLayout.class);
    // The divider is bound as a plain View, so no type check is made.
    target.line = Utils.findRequiredView(source, R.id.line, "field 'line'");
    target.merchant_no = Utils.findRequiredViewAsType(source, R.id.merchant_no, "field 'merchant_no'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ModifyMerchantInfoActivity target = this.target;
    // Nulling target below marks the binding as cleared, so a repeated call ends here with an
    // exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlHandPhotoshop = null;
    target.rlLiscenePhotoshop = null;
    target.ll1 = null;
    target.ll2 = null;
    target.ll3 = null;
    target.ll4 = null;
    target.llAddress = null;
    target.line = null;
    target.merchant_no = null;
  }
}
