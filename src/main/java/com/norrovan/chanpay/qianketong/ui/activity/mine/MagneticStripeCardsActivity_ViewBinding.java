/*
 * Binds the layout views of MagneticStripeCardsActivity to its fields and routes clicks on btn_sms
 * and add to its onViewClicked. The constructor performs every lookup and listener setup, and
 * unbind reverses all of it. A lookup fails if the layout lacks one of the ids. A second unbind
 * throws IllegalStateException, because the first call clears the target.
 */
package com.norrovan.chanpay.qianketong.ui.activity.mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norrovan.chanpay.qianketong.R;
import com.norrovan.chanpay.qianketong.ui.view.TopView;

public class MagneticStripeCardsActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; null here signals that unbind already ran.
   */
  private MagneticStripeCardsActivity target;

  /**
   * Kept so that unbind can detach the click listener from btn_sms.
   */
  private View btnSmsView;

  /**
   * The add view gets a listener but no activity field, so only this reference allows its listener
   * to be removed.
   */
  private View addView;

  @UiThread
  public MagneticStripeCardsActivity_ViewBinding(final MagneticStripeCardsActivity target,
      View source) {
    this.target = target;

    View view;
    target.topView = Utils.findRequiredViewAsType(source, R.id.top_view, "field 'topView'", TopView.class);
    target.cardNo = Utils.findRequiredViewAsType(source, R.id.card_no, "field 'cardNo'", EditText.class);
    target.cardUserName = Utils.findRequiredViewAsType(source, R.id.card_user_name, "field 'cardUserName'", EditText.class);
    target.credentialType = Utils.findRequiredViewAsType(source, R.id.credential_type, "field 'credentialType'", TextView.class);
    target.cardTypeNo = Utils.findRequiredViewAsType(source, R.id.card_type_no, "field 'cardTypeNo'", EditText.class);
    target.iphoneNo = Utils.findRequiredViewAsType(source, R.id.iphone_no, "field 'iphoneNo'", EditText.class);
    target.authenticationNum = Utils.findRequiredViewAsType(source, R.id.authentication_num, "field 'authenticationNum'", EditText.class);
    // btn_sms is looked up once and used twice: as the activity's btnSms field and as a click
    // source.
    view = Utils.findRequiredView(source, R.id.btn_sms, "field 'btnSms' and method 'onViewClicked'");
    target.btnSms = Utils.castView(view, R.id.btn_sms, "field 'btnSms'", Button.class);
    btnSmsView = view;
    // Debounced listeners forward clicks to onViewClicked, which also applies its own
    // FrequencyLimiter check.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.add, "method 'onViewClicked'");
    addView = view;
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
    MagneticStripeCardsActivity target = this.target;
    // Guards against a repeated unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared first, so a second call fails fast on the check above.
    this.target = null;

    target.topView = null;
    target.cardNo = null;
    target.cardUserName = null;
    target.credentialType = null;
    target.cardTypeNo = null;
    target.iphoneNo = null;
    target.authenticationNum = null;
    target.btnSms = null;

    // Listeners are removed before the references are dropped, so the views no longer call into
    // the activity.
    btnSmsView.setOnClickListener(null);
    btnSmsView = null;
    addView.setOnClickListener(null);
    addView = null;
  }
}
