/*
 * Binds the layout views of MerchanBankCardActivity to its fields and forwards clicks on the
 * province_bank, bank_cs and next_f views to its onViewClicked. The constructor does every lookup
 * and listener setup at once, and unbind undoes each step. Any missing id makes the lookup fail.
 * Once unbind has run, the target is null and a second call throws IllegalStateException.
 */
package com.norrovan.chanpay.qianketong.ui.activity.mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norrovan.chanpay.qianketong.R;
import com.norrovan.chanpay.qianketong.ui.view.TopView;

public class MerchanBankCardActivity_ViewBinding implements Unbinder {
  /**
   * Non-null between construction and unbind; unbind uses null to detect a repeated call.
   */
  private MerchanBankCardActivity target;

  /**
   * The three clickable views have no activity fields, so these references are the only way unbind
   * can detach their listeners.
   */
  private View bankCsView;

  private View nextView;

  private View provinceBankView;

  @UiThread
  public MerchanBankCardActivity_ViewBinding(final MerchanBankCardActivity target, View source) {
    this.target = target;

    View view;
    target.topView = Utils.findRequiredViewAsType(source, R.id.top_view, "field 'topView'", TopView.class);
    target.accountId = Utils.findRequiredViewAsType(source, R.id.accountId, "field 'accountId'", EditText.class);
    target.accountName = Utils.findRequiredViewAsType(source, R.id.accountName, "field 'accountName'", EditText.class);
    target.idCard = Utils.findRequiredViewAsType(source, R.id.id_card, "field 'idCard'", EditText.class);
    target.accountMobile = Utils.findRequiredViewAsType(source, R.id.accountMobile, "field 'accountMobile'", EditText.class);
    target.provinceBankName = Utils.findRequiredViewAsType(source, R.id.province_bank_name, "field 'provinceBankName'", TextView.class);
    target.bankName = Utils.findRequiredViewAsType(source, R.id.bank_name, "field 'bankName'", TextView.class);
    // Each of the three clickable views gets its own debounced listener, and all of them call the
    // same onViewClicked, which picks the action by view id.
    view = Utils.findRequiredView(source, R.id.province_bank, "method 'onViewClicked'");
    provinceBankView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bank_cs, "method 'onViewClicked'");
    bankCsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.next_f, "method 'onViewClicked'");
    nextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MerchanBankCardActivity target = this.target;
    // Fails a second unbind instead of clearing fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so any later call hits the check above.
    this.target = null;

    target.topView = null;
    target.accountId = null;
    target.accountName = null;
    target.idCard = null;
    target.accountMobile = null;
    target.provinceBankName = null;
    target.bankName = null;

    // Each listener is removed before its view reference is dropped, so clicks no longer reach the
    // activity.
    provinceBankView.setOnClickListener(null);
    provinceBankView = null;
    bankCsView.setOnClickListener(null);
    bankCsView = null;
    nextView.setOnClickListener(null);
    nextView = null;
  }
}
