/*
 * Connects a WithdrawDetailsCodeActivity to its layout. The constructor finds ten required views
 * by id in the source view, casts each to its field's type (TopView or TextView) and assigns it.
 * unbind nulls those same ten fields. unbind can run only once after construction, because it
 * clears the stored target and a repeat call throws IllegalStateException.
 */
package com.norrovan.chanpay.qianketong.ui.activity.withdraw;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norrovan.chanpay.qianketong.R;
import com.norrovan.chanpay.qianketong.ui.view.TopView;

public class WithdrawDetailsCodeActivity_ViewBinding implements Unbinder {
  private WithdrawDetailsCodeActivity target;

  @UiThread
  public WithdrawDetailsCodeActivity_ViewBinding(WithdrawDetailsCodeActivity target,
      View source) {
    this.target = target;

    // A missing id or a view of the wrong type throws here, with the quoted field text in the
    // message, so the layout must contain every one of these ids.
    target.topView = Utils.findRequiredViewAsType(source, R.id.topView, "field 'topView'", TopView.class);
    target.tvAccountname = Utils.findRequiredViewAsType(source, R.id.tv_accountname, "field 'tvAccountname'", TextView.class);
    target.tvBankname = Utils.findRequiredViewAsType(source, R.id.tv_bankname, "field 'tvBankname'", TextView.class);
    target.tvBankno = Utils.findRequiredViewAsType(source, R.id.tv_bankno, "field 'tvBankno'", TextView.class);
    target.jiesuanType = Utils.findRequiredViewAsType(source, R.id.jiesuan_type, "field 'jiesuanType'", TextView.class);
    target.qingsuanJine = Utils.findRequiredViewAsType(source, R.id.qingsuan_jine, "field 'qingsuanJine'", TextView.class);
    target.daozhangJine = Utils.findRequiredViewAsType(source, R.id.daozhang_jine, "field 'daozhangJine'", TextView.class);
    target.shouxufei = Utils.findRequiredViewAsType(source, R.id.shouxufei, "field 'shouxufei'", TextView.class);
    target.jiaoyiTime = Utils.findRequiredViewAsType(source, R.id.jiaoyi_time, "field 'jiaoyiTime'", TextView.class);
    target.jiaoyiStatu = Utils.findRequiredViewAsType(source, R.id.jiaoyi_statu, "field 'jiaoyiStatu'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WithdrawDetailsCodeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so the null check above catches any later call.
    this.target = null;

    target.topView = null;
    target.tvAccountname = null;
    target.tvBankname = null;
    target.tvBankno = null;
    target.jiesuanType = null;
    target.qingsuanJine = null;
    target.daozhangJine = null;
    target.shouxufei = null;
    target.jiaoyiTime = null;
    target.jiaoyiStatu = null;
  }
}
