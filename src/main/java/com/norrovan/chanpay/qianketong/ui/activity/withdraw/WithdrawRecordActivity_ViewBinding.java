/*
 * Binds a WithdrawRecordActivity to its layout. The constructor finds the required views by id,
 * stores them in the activity's fields, and sets a click listener on five views that forwards to
 * onViewClicked; unbind nulls the fields and removes those listeners. The three tab views are both
 * fields and click sources, while lines and search only get a listener. unbind works once after
 * construction, and a second call throws IllegalStateException.
 */
package com.norrovan.chanpay.qianketong.ui.activity.withdraw;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norrovan.chanpay.qianketong.R;
import com.norrovan.chanpay.qianketong.ui.view.RefreshLayout;
import com.norrovan.chanpay.qianketong.ui.view.TopView;

public class WithdrawRecordActivity_ViewBinding implements Unbinder {
  private WithdrawRecordActivity target;

  /**
   * The five click views are kept here only so unbind can detach their listeners after the
   * activity's fields are cleared.
   */
  private View tvPosClickView;

  private View tvCodeClickView;

  private View tvJiFenClickView;

  private View linesClickView;

  private View searchClickView;

  @UiThread
  public WithdrawRecordActivity_ViewBinding(WithdrawRecordActivity target, View source) {
    this.target = target;

    target.topView = Utils.findRequiredViewAsType(source, R.id.topView, "field 'topView'", TopView.class);
    View view;
    // One lookup serves both the field and the listener; the description names both, so a missing
    // view reports what needed it.
    view = Utils.findRequiredView(source, R.id.tv_pos, "field 'tvPos' and method 'onViewClicked'");
    target.tvPos = Utils.castView(view, R.id.tv_pos, "field 'tvPos'", TextView.class);
    tvPosClickView = view;
    // DebouncingOnClickListener filters rapid repeat clicks before onViewClicked runs; the
    // activity adds its own FrequencyLimiter check on top.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // posL, codeL and jiFenL are plain Views, so no cast is done.
    target.posL = Utils.findRequiredView(source, R.id.pos_l, "field 'posL'");
    view = Utils.findRequiredView(source, R.id.tv_code, "field 'tvCode' and method 'onViewClicked'");
    target.tvCode = Utils.castView(view, R.id.tv_code, "field 'tvCode'", TextView.class);
    tvCodeClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.codeL = Utils.findRequiredView(source, R.id.code_l, "field 'codeL'");
    view = Utils.findRequiredView(source, R.id.tv_jifen, "field 'tvJiFen' and method 'onViewClicked'");
    target.tvJiFen = Utils.castView(view, R.id.tv_jifen, "field 'tvJiFen'", TextView.class);
    tvJiFenClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.jiFenL = Utils.findRequiredView(source, R.id.jifen_l, "field 'jiFenL'");
    target.startDay = Utils.findRequiredViewAsType(source, R.id.start_day, "field 'startDay'", TextView.class);
    target.startYear = Utils.findRequiredViewAsType(source, R.id.start_year, "field 'startYear'", TextView.class);
    target.days = Utils.findRequiredViewAsType(source, R.id.days, "field 'days'", TextView.class);
    target.endDay = Utils.findRequiredViewAsType(source, R.id.end_day, "field 'endDay'", TextView.class);
    target.endYear = Utils.findRequiredViewAsType(source, R.id.end_year, "field 'endYear'", TextView.class);
    target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", ListView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.life_circle_list_refresh, "field 'swipeRefreshLayout'", RefreshLayout.class);
    // lines and search have no field in the activity, only a listener.
    view = Utils.findRequiredView(source, R.id.lines, "method 'onViewClicked'");
    linesClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.search, "method 'onViewClicked'");
    searchClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WithdrawRecordActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topView = null;
    target.tvPos = null;
    target.posL = null;
    target.tvCode = null;
    target.codeL = null;
    target.tvJiFen = null;
    target.jiFenL = null;
    target.startDay = null;
    target.startYear = null;
    target.days = null;
    target.endDay = null;
    target.endYear = null;
    target.list = null;
    target.swipeRefreshLayout = null;

    // Setting each listener to null removes the anonymous listener, which holds the activity
    // captured from the constructor.
    tvPosClickView.setOnClickListener(null);
    tvPosClickView = null;
    tvCodeClickView.setOnClickListener(null);
    tvCodeClickView = null;
    tvJiFenClickView.setOnClickListener(null);
    tvJiFenClickView = null;
    linesClickView.setOnClickListener(null);
    linesClickView = null;
    searchClickView.setOnClickListener(null);
    searchClickView = null;
  }
}
