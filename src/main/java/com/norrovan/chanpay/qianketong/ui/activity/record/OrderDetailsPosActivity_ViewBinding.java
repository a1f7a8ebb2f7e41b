/*
 * Binds and releases the fifteen views of OrderDetailsPosActivity: the top bar, twelve text views,
 * the signature image and the screen_cut container. The constructor looks up each view by id in
 * the given source view and writes it directly into the activity's non-private fields. unbind
 * clears target before it nulls the fields. Because of that order, unbind can run only once, and a
 * second call throws IllegalStateException.
 */
package com.norrovan.chanpay.qianketong.ui.activity.record;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norrovan.chanpay.qianketong.R;
import com.norrovan.chanpay.qianketong.ui.view.TopView;

public class OrderDetailsPosActivity_ViewBinding implements Unbinder {
  /**
   * Set only by the constructor and cleared by unbind; null marks the bindings as already
   * released.
   */
  private OrderDetailsPosActivity target;

  @UiThread
  public OrderDetailsPosActivity_ViewBinding(OrderDetailsPosActivity target, View source) {
    this.target = target;

    // Each lookup fails if the id is missing from source or the view has another type, and the
    // quoted field name appears in that error.
    target.topView = Utils.findRequiredViewAsType(source, R.id.top_view, "field 'topView'", TopView.class);
    target.merchantName = Utils.findRequiredViewAsType(source, R.id.merchant_name, "field 'merchantName'", TextView.class);
    target.merchantNo = Utils.findRequiredViewAsType(source, R.id.merchant_no, "field 'merchantNo'", TextView.class);
    target.terminalNo = Utils.findRequiredViewAsType(source, R.id.terminal_no, "field 'terminalNo'", TextView.class);
    target.orderNo = Utils.findRequiredViewAsType(source, R.id.order_no, "field 'orderNo'", TextView.class);
    target.transType = Utils.findRequiredViewAsType(source, R.id.trans_type, "field 'transType'", TextView.class);
    target.cardNo = Utils.findRequiredViewAsType(source, R.id.card_no, "field 'cardNo'", TextView.class);
    target.batchNo = Utils.findRequiredViewAsType(source, R.id.batch_no, "field 'batchNo'", TextView.class);
    target.vouchaerNo = Utils.findRequiredViewAsType(source, R.id.vouchaer_no, "field 'vouchaerNo'", TextView.class);
    target.authNo = Utils.findRequiredViewAsType(source, R.id.auth_no, "field 'authNo'", TextView.class);
    target.referNo = Utils.findRequiredViewAsType(source, R.id.refer_no, "field 'referNo'", TextView.class);
    target.dateTime = Utils.findRequiredViewAsType(source, R.id.date_time, "field 'dateTime'", TextView.class);
    target.amount = Utils.findRequiredViewAsType(source, R.id.amount, "field 'amount'", TextView.class);
    // The signature view is typed as ImageView because showDetails sets a Bitmap on it.
    target.imageQianming = Utils.findRequiredViewAsType(source, R.id.image_qianming, "field 'imageQianming'", ImageView.class);
    // The screenshot container must be a LinearLayout to match the field type used by
    // shareScreenshot.
    target.screenCut = Utils.findRequiredViewAsType(source, R.id.screen_cut, "field 'screenCut'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderDetailsPosActivity target = this.target;
    // Stops a second unbind from running against already cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so the guard above trips on any later call.
    this.target = null;

    target.topView = null;
    target.merchantName = null;
    target.merchantNo = null;
    target.terminalNo = null;
    target.orderNo = null;
    target.transType = null;
    target.cardNo = null;
    target.batchNo = null;
    target.vouchaerNo = null;
    target.authNo = null;
    target.referNo = null;
    target.dateTime = null;
    target.amount = null;
    target.imageQianming = null;
    target.screenCut = null;
  }
}
