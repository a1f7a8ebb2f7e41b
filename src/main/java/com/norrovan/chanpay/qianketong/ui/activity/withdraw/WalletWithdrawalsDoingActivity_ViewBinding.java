/*
 * Looks up six required views of a WalletWithdrawalsDoingActivity by id in a source view, casts
 * each to its field's type and stores it in that field. unbind later sets the same six fields back
 * to null. The constructor has to run before unbind, and unbind works once: it clears the stored
 * target, so a second call throws IllegalStateException.
 */
package com.norrovan.chanpay.qianketong.ui.activity.withdraw;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norrovan.chanpay.qianketong.R;

public class WalletWithdrawalsDoingActivity_ViewBinding implements Unbinder {
  private WalletWithdrawalsDoingActivity target;

  @UiThread
  public WalletWithdrawalsDoingActivity_ViewBinding(WalletWithdrawalsDoingActivity target,
      View source) {
    this.target = target;

    // Each lookup throws with a message built from the quoted field text if the id is missing or
    // the view has another type, so a layout change fails here at bind time.
    target.tvCantixian = Utils.findRequiredViewAsType(source, R.id.tv_cantixian, "field 'tvCantixian'", TextView.class);
    target.tvCanxianE = Utils.findRequiredViewAsType(source, R.id.tv_canxian_e, "field 'tvCanxianE'", TextView.class);
    target.tvWalletType = Utils.findRequiredViewAsType(source, R.id.tv_wallet_type, "field 'tvWalletType'", TextView.class);
    target.canUse = Utils.findRequiredViewAsType(source, R.id.can_use, "field 'canUse'", TextView.class);
    target.llChooseWallet = Utils.findRequiredViewAsType(source, R.id.ll_choose_wallet, "field 'llChooseWallet'", LinearLayout.class);
    target.cardNo = Utils.findRequiredViewAsType(source, R.id.card_no, "field 'cardNo'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WalletWithdrawalsDoingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvCantixian = null;
    target.tvCanxianE = null;
    target.tvWalletType = null;
    target.canUse = null;
    target.llChooseWallet = null;
    target.cardNo = null;
  }
}
