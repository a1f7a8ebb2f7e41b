/*
 * Binds and releases the twelve views of OrderDetailsCodeActivity. The constructor looks up each
 * view by id inside the given source view and writes it straight into the activity's fields, which
 * therefore cannot be private. unbind first clears target and then nulls every view field. Because
 * target is already null after the first call, a second call to unbind throws
 * IllegalStateException.
 */
package com.norrovan.chanpay.qianketong.ui.activity.record;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norrovan.chanpay.qianketong.R;
import com.norrovan.chanpay.qianketong.ui.view.TopView;

public class OrderDetailsCodeActivity_ViewBinding implements Unbinder {
  /**
   * Set only by the constructor and cleared by unbind; a null value marks the bindings as already
   * released.
   */
  private OrderDetailsCodeActivity target;

  @UiThread
  public OrderDetailsCodeActivity_ViewBinding(OrderDetailsCodeActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is absent from source or the view has another type;
    // the quoted field name appears in that error message.
    target.topView = Utils.findRequiredViewAsType(source, R.id.top_view, "field 'topView'", TopView.class);
    target.orderNo = Utils.findRequiredViewAsType(source, R.id.order_no, "field 'orderNo'", TextView.class);
    target.shishouJine = Utils.findRequiredViewAsType(source, R.id.shishou_jine, "field 'shishouJine'", TextView.class);
    target.jiaoyiJine = Utils.findRequiredViewAsType(source, R.id.jiaoyi_jine, "field 'jiaoyiJine'", TextView.class);
    target.shouxufei = Utils.findRequiredViewAsType(source, R.id.shouxufei, "field 'shouxufei'", TextView.class);
    target.jiaoyiPingzheng = Utils.findRequiredViewAsType(source, R.id.jiaoyi_pingzheng, "field 'jiaoyiPingzheng'", TextView.class);
    target.jiaoyiType = Utils.findRequiredViewAsType(source, R.id.jiaoyi_type, "field 'jiaoyiType'", TextView.class);
    target.jiaoyiStatu = Utils.findRequiredViewAsType(source, R.id.jiaoyi_statu, "field 'jiaoyiStatu'", TextView.class);
    target.tss = Utils.findRequiredViewAsType(source, R.id.tss, "field 'tss'", TextView.class);
    target.jiaoyiDesp = Utils.findRequiredViewAsType(source, R.id.jiaoyi_desp, "field 'jiaoyiDesp'", TextView.class);
    target.jiesuanType = Utils.findRequiredViewAsType(source, R.id.jiesuan_type, "field 'jiesuanType'", TextView.class);
    target.jiaoyiTime = Utils.findRequiredViewAsType(source, R.id.jiaoyi_time, "field 'jiaoyiTime'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderDetailsCodeActivity target = this.target;
    // Guards against a second unbind, which would otherwise silently do nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so the guard above trips on any later call.
    this.target = null;

    target.topView = null;
    target.orderNo = null;
    target.shishouJine = null;
    target.jiaoyiJine = null;
    target.shouxufei = null;
    target.jiaoyiPingzheng = null;
    target.jiaoyiType = null;
    target.jiaoyiStatu = null;
    target.tss = null;
    target.jiaoyiDesp = null;
    target.jiesuanType = null;
    target.jiaoyiTime = null;
  }
}
