/*
 * Binds the top bar and the transaction ListView of ConsumerAuthenticationListActivity from the
 * given source view. unbind() clears them once, and a second call throws.
 */
package com.norrovan.chanpay.qianketong.ui.activity.record;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norrovan.chanpay.qianketong.R;
import com.norrovan.chanpay.qianketong.ui.view.TopView;

public class ConsumerAuthenticationListActivity_ViewBinding implements Unbinder {
  private ConsumerAuthenticationListActivity target;

  @UiThread
  public ConsumerAuthenticationListActivity_ViewBinding(ConsumerAuthenticationListActivity target,
      View source) {
    this.target = target;

    target.topView = Utils.findRequiredViewAsType(source, R.id.topView, "field 'topView'", TopView.class);
    // No click listeners are bound here. The activity sets its own item listener on this ListView.
    target.codeTotalList = Utils.findRequiredViewAsType(source, R.id.code_total_list, "field 'codeTotalList'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ConsumerAuthenticationListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Setting target to null first is what makes a repeated unbind throw.
    this.target = null;

    target.topView = null;
    target.codeTotalList = null;
  }
}
