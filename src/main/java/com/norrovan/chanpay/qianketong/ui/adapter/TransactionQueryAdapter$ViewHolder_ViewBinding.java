/*
 * Attaches the nine views of a transaction-query row to TransactionQueryAdapter.ViewHolder and
 * detaches them on unbind. The ids are the same ones the order row uses, from order_type_icon
 * through order_result, so any layout bound here needs that full set.
 */
package com.norrovan.chanpay.qianketong.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norrovan.chanpay.qianketong.R;

public class TransactionQueryAdapter$ViewHolder_ViewBinding implements Unbinder {
  private TransactionQueryAdapter.ViewHolder target;

  @UiThread
  public TransactionQueryAdapter$ViewHolder_ViewBinding(TransactionQueryAdapter.ViewHolder target, View source) {
    this.target = target;
    // Throws, naming the field, when an id is absent or belongs to a different view type, which
    // stops the binding before it completes.
    target.orderTypeIcon = Utils.findRequiredViewAsType(source, R.id.order_type_icon, "field 'orderTypeIcon'", ImageView.class);
    target.orderNoValue = Utils.findRequiredViewAsType(source, R.id.order_no_value, "field 'orderNoValue'", TextView.class);
    target.orderMany = Utils.findRequiredViewAsType(source, R.id.order_many, "field 'orderMany'", TextView.class);
    target.orderCardNo = Utils.findRequiredViewAsType(source, R.id.order_card_no, "field 'orderCardNo'", TextView.class);
    target.orderCard = Utils.findRequiredViewAsType(source, R.id.order_card, "field 'orderCard'", LinearLayout.class);
    target.orderType = Utils.findRequiredViewAsType(source, R.id.order_type, "field 'orderType'", TextView.class);
    target.orderDesc = Utils.findRequiredViewAsType(source, R.id.order_desc, "field 'orderDesc'", TextView.class);
    target.orderDate = Utils.findRequiredViewAsType(source, R.id.order_date, "field 'orderDate'", TextView.class);
    target.orderResult = Utils.findRequiredViewAsType(source, R.id.order_result, "field 'orderResult'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TransactionQueryAdapter.ViewHolder target = this.target;
    // Unbinding twice throws instead of doing nothing.
    if(target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    } else {
      // The target reference is dropped before the holder fields, leaving this binder with no view
      // references.
      this.target = null;
      target.orderTypeIcon = null;
      target.orderNoValue = null;
      target.orderMany = null;
      target.orderCardNo = null;
      target.orderCard = null;
      target.orderType = null;
      target.orderDesc = null;
      target.orderDate = null;
      target.orderResult = null;
    }
  }
}
