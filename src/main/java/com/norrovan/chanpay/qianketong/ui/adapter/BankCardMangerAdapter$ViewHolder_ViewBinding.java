/*
 * Wires a bank-card list row's views into the fields of BankCardMangerAdapter.ViewHolder and later
 * clears them. The constructor looks up six views by id under the row's root view and stores each
 * one in the holder. unbind nulls the same fields and the stored target, so it can run only once
 * per binding.
 */
package com.norrovan.chanpay.qianketong.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norrovan.chanpay.qianketong.R;

public class BankCardMangerAdapter$ViewHolder_ViewBinding implements Unbinder {
  private BankCardMangerAdapter.ViewHolder target;

  @UiThread
  public BankCardMangerAdapter$ViewHolder_ViewBinding(BankCardMangerAdapter.ViewHolder target, View source) {
    this.target = target;
    // Each lookup throws, naming the field, when the id is missing or the view is not of the given
    // type, so the row layout must contain all six ids.
    target.rlRootView = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'rlRootView'", RelativeLayout.class);
    target.rankIcon = Utils.findRequiredViewAsType(source, R.id.rank_icon, "field 'rankIcon'", ImageView.class);
    target.blankName = Utils.findRequiredViewAsType(source, R.id.blank_name, "field 'blankName'", TextView.class);
    target.cardType = Utils.findRequiredViewAsType(source, R.id.card_type, "field 'cardType'", TextView.class);
    target.cardName = Utils.findRequiredViewAsType(source, R.id.card_name, "field 'cardName'", TextView.class);
    target.bankSign = Utils.findRequiredViewAsType(source, R.id.bank_sign, "field 'bankSign'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BankCardMangerAdapter.ViewHolder target = this.target;
    // A null target means unbind has already run, so a second call throws instead of clearing the
    // fields again.
    if(target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    } else {
      this.target = null;
      target.rlRootView = null;
      target.rankIcon = null;
      target.blankName = null;
      target.cardType = null;
      target.cardName = null;
      target.bankSign = null;
    }
  }
}
