/*
 * Links a terminal row's seven TextViews to TerminalDetailListAdapter.ViewHolder by id and
 * releases them again. Construction looks up each id under the row root. unbind clears the holder
 * reference and all seven fields, and throws if it is called after that.
 */
package com.norrovan.chanpay.qianketong.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norrovan.chanpay.qianketong.R;

public class TerminalDetailListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private TerminalDetailListAdapter.ViewHolder target;

  @UiThread
  public TerminalDetailListAdapter$ViewHolder_ViewBinding(TerminalDetailListAdapter.ViewHolder target, View source) {
    this.target = target;
    // Each lookup throws, naming the field, when the id is missing or is not a TextView, so the
    // layout must define all seven ids.
    target.userCode = Utils.findRequiredViewAsType(source, R.id.userCode, "field 'userCode'", TextView.class);
    target.termId = Utils.findRequiredViewAsType(source, R.id.termId, "field 'termId'", TextView.class);
    target.sn = Utils.findRequiredViewAsType(source, R.id.sn, "field 'sn'", TextView.class);
    target.contacts = Utils.findRequiredViewAsType(source, R.id.contacts, "field 'contacts'", TextView.class);
    target.tel = Utils.findRequiredViewAsType(source, R.id.tel, "field 'tel'", TextView.class);
    target.addr = Utils.findRequiredViewAsType(source, R.id.addr, "field 'addr'", TextView.class);
    target.applyStatus = Utils.findRequiredViewAsType(source, R.id.applyStatus, "field 'applyStatus'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TerminalDetailListAdapter.ViewHolder target = this.target;
    if(target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    } else {
      // Nulling the target first makes any later unbind fail the null check above.
      this.target = null;
      target.userCode = null;
      target.termId = null;
      target.sn = null;
      target.contacts = null;
      target.tel = null;
      target.addr = null;
      target.applyStatus = null;
    }
  }
}
