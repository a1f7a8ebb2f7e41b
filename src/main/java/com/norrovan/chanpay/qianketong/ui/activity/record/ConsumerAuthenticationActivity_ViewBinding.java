/*
 * Binds ConsumerAuthenticationActivity's card, name, ID and phone views and the top bar from the
 * given source view. It also routes next_step taps to the activity's no-argument onViewClicked.
 * unbind() clears the fields and the listener once, and a repeat call throws.
 */
package com.norrovan.chanpay.qianketong.ui.activity.record;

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

public class ConsumerAuthenticationActivity_ViewBinding implements Unbinder {
  private ConsumerAuthenticationActivity target;

  private View nextStepView;

  @UiThread
  public ConsumerAuthenticationActivity_ViewBinding(final ConsumerAuthenticationActivity target,
      View source) {
    this.target = target;

    target.topView = Utils.findRequiredViewAsType(source, R.id.topView, "field 'topView'", TopView.class);
    target.cardNo = Utils.findRequiredViewAsType(source, R.id.card_no, "field 'cardNo'", TextView.class);
    target.userName = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'userName'", EditText.class);
    target.zhengjianNo = Utils.findRequiredViewAsType(source, R.id.zhengjian_no, "field 'zhengjianNo'", EditText.class);
    target.phoneNo = Utils.findRequiredViewAsType(source, R.id.phone_no, "field 'phoneNo'", EditText.class);
    View view;
    // next_step is bound only for its click, not to a field. The view is kept so unbind can remove
    // its listener.
    view = Utils.findRequiredView(source, R.id.next_step, "method 'onViewClicked'");
    nextStepView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The tapped view is not passed on, because the target method takes no arguments.
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ConsumerAuthenticationActivity target = this.target;
    // Setting target to null first makes any later unbind call fail fast.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topView = null;
    target.cardNo = null;
    target.userName = null;
    target.zhengjianNo = null;
    target.phoneNo = null;

    // Detaching the listener frees the anonymous listener, which holds the activity.
    nextStepView.setOnClickListener(null);
    nextStepView = null;
  }
}
