/*
 * Connects the views of CardInfoActivity's layout to the activity's fields and sends clicks on
 * seven views to its one onViewClicked handler, through ButterKnife's Unbinder contract. The
 * constructor finds each view by id in source, casts it and assigns it to the target. unbind later
 * clears those fields and removes every listener it set. The seven private View fields keep the
 * clicked views, so unbind can still reach them after the target's fields are cleared.
 */
package com.norrovan.chanpay.qianketong.ui.activity.auth;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norrovan.chanpay.qianketong.R;
import com.norrovan.chanpay.qianketong.ui.view.StepLineView;
import com.norrovan.chanpay.qianketong.ui.view.TimeView.DatePickerView;
import com.norrovan.chanpay.qianketong.ui.view.TopView;

/**
 * Each View field below exists only so unbind can detach the click listener from that view.
 */
public class CardInfoActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound; unbind sets it to null, which is how a second unbind call is
   * detected.
   */
  private CardInfoActivity target;

  private View viewStartDay;

  private View viewEndDay;

  private View viewCardZ;

  private View viewCardF;

  private View viewBtnNext;

  private View viewBackAdd;

  private View viewOkAdd;

  /**
   * Runs on the UI thread, with source being the inflated root that holds every id used below;
   * ButterKnife's findRequiredView and castView fail with the description string when an id is
   * absent or the view has another type.
   */
  @UiThread
  public CardInfoActivity_ViewBinding(final CardInfoActivity target, View source) {
    this.target = target;

    View view;
    target.topView = Utils.findRequiredViewAsType(source, R.id.top_view, "field 'topView'", TopView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", EditText.class);
    target.shenCard = Utils.findRequiredViewAsType(source, R.id.shen_card, "field 'shenCard'", EditText.class);
    // The description names both the field and the method, so a lookup failure says which binding
    // needed this view.
    view = Utils.findRequiredView(source, R.id.start_day, "field 'startDay' and method 'onViewClicked'");
    target.startDay = Utils.castView(view, R.id.start_day, "field 'startDay'", TextView.class);
    viewStartDay = view;
    // DebouncingOnClickListener ignores further clicks until its re-enable has run on the main
    // thread, so a fast double tap reaches onViewClicked once; the activity tells these views
    // apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked_view) {
        target.onViewClicked(clicked_view);
      }
    });
    view = Utils.findRequiredView(source, R.id.end_day, "field 'endDay' and method 'onViewClicked'");
    target.endDay = Utils.castView(view, R.id.end_day, "field 'endDay'", TextView.class);
    viewEndDay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked_view) {
        target.onViewClicked(clicked_view);
      }
    });
    view = Utils.findRequiredView(source, R.id.card_z, "field 'cardZ' and method 'onViewClicked'");
    target.cardZ = Utils.castView(view, R.id.card_z, "field 'cardZ'", ImageView.class);
    viewCardZ = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked_view) {
        target.onViewClicked(clicked_view);
      }
    });
    view = Utils.findRequiredView(source, R.id.card_f, "field 'cardF' and method 'onViewClicked'");
    target.cardF = Utils.castView(view, R.id.card_f, "field 'cardF'", ImageView.class);
    viewCardF = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked_view) {
        target.onViewClicked(clicked_view);
      }
    });
    target.year_timeAndDatePickerView = Utils.findRequiredViewAsType(source, R.id.year_timeAndDatePickerView, "field 'year_timeAndDatePickerView'", DatePickerView.class);
    target.month_timeAndDatePickerView = Utils.findRequiredViewAsType(source, R.id.month_timeAndDatePickerView, "field 'month_timeAndDatePickerView'", DatePickerView.class);
    target.day_timeAndDatePickerView = Utils.findRequiredViewAsType(source, R.id.day_timeAndDatePickerView, "field 'day_timeAndDatePickerView'", DatePickerView.class);
    target.selectYear = Utils.findRequiredViewAsType(source, R.id.select_year, "field 'selectYear'", FrameLayout.class);
    target.selectTitle = Utils.findRequiredViewAsType(source, R.id.select_title, "field 'selectTitle'", TextView.class);
    target.stepview = Utils.findRequiredViewAsType(source, R.id.stepview, "field 'stepview'", StepLineView.class);
    // commit, back_add and ok_add bind a method but no field on the activity, so the found view is
    // kept only here for unbind.
    view = Utils.findRequiredView(source, R.id.commit, "method 'onViewClicked'");
    viewBtnNext = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked_view) {
        target.onViewClicked(clicked_view);
      }
    });
    view = Utils.findRequiredView(source, R.id.back_add, "method 'onViewClicked'");
    viewBackAdd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked_view) {
        target.onViewClicked(clicked_view);
      }
    });
    view = Utils.findRequiredView(source, R.id.ok_add, "method 'onViewClicked'");
    viewOkAdd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked_view) {
        target.onViewClicked(clicked_view);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CardInfoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topView = null;
    target.name = null;
    target.shenCard = null;
    target.startDay = null;
    target.endDay = null;
    target.cardZ = null;
    target.cardF = null;
    target.year_timeAndDatePickerView = null;
    target.month_timeAndDatePickerView = null;
    target.day_timeAndDatePickerView = null;
    target.selectYear = null;
    target.selectTitle = null;
    target.stepview = null;

    // Removing the listeners drops the anonymous listeners' references to the activity, which
    // would otherwise live as long as the views.
    viewStartDay.setOnClickListener(null);
    viewStartDay = null;
    viewEndDay.setOnClickListener(null);
    viewEndDay = null;
    viewCardZ.setOnClickListener(null);
    viewCardZ = null;
    viewCardF.setOnClickListener(null);
    viewCardF = null;
    viewBtnNext.setOnClickListener(null);
    viewBtnNext = null;
    viewBackAdd.setOnClickListener(null);
    viewBackAdd = null;
    viewOkAdd.setOnClickListener(null);
    viewOkAdd = null;
  }
}
