/*
 * The constructor looks up each id in source and writes the view into the activity's matching
 * field. It also keeps the clicked views so that unbind can take their listeners off later. A
 * lookup throws when an id is absent or the view has another type, and its message names the field
 * or method. unbind reverses both halves: the activity's fields go back to null and each stored
 * view loses its listener.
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
import com.norrovan.chanpay.qianketong.ui.view.AreaPickerView;
import com.norrovan.chanpay.qianketong.ui.view.StepLineView;
import com.norrovan.chanpay.qianketong.ui.view.TopView;

/**
 * Butter Knife binding for TerminalInfoActivity: fills its view fields and sends clicks on seven
 * views to onViewClicked. unbind may run only once.
 */
public class TerminalInfoActivity_ViewBinding implements Unbinder {
  /**
   * Also serves as the bound flag: non-null from construction until unbind.
   */
  private TerminalInfoActivity target;

  /**
   * These view fields exist only so unbind can remove the click listener set on each view.
   */
  private View viewAreasSelsect;

  private View viewBtnScan;

  private View viewBtnNext;

  private View viewBackAdd;

  private View viewOkAdd;

  private View viewBtnSms;

  private View viewCardPeople;

  @UiThread
  public TerminalInfoActivity_ViewBinding(final TerminalInfoActivity target, View source) {
    this.target = target;

    // One local is reused for each clicked view before it is stored in its own field.
    View view;
    target.provincePickerView = Utils.findRequiredViewAsType(source, R.id.pr, "field 'provincePickerView'", AreaPickerView.class);
    target.cityPickerView = Utils.findRequiredViewAsType(source, R.id.city, "field 'cityPickerView'", AreaPickerView.class);
    target.areaPickerView = Utils.findRequiredViewAsType(source, R.id.area, "field 'areaPickerView'", AreaPickerView.class);
    // card_people is both a field and a click source, so it is found as a plain View first and
    // then cast to ImageView for the field.
    view = Utils.findRequiredView(source, R.id.card_people, "field 'cardPeople' and method 'onViewClicked'");
    target.cardPeople = Utils.castView(view, R.id.card_people, "field 'cardPeople'", ImageView.class);
    viewCardPeople = view;
    // DebouncingOnClickListener lets one click through and ignores further ones until the main
    // thread has handled it, so a quick double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.smsNu = Utils.findRequiredViewAsType(source, R.id.sms_nu, "field 'smsNu'", EditText.class);
    target.selectArea = Utils.findRequiredViewAsType(source, R.id.select_area, "field 'selectArea'", FrameLayout.class);
    target.topView = Utils.findRequiredViewAsType(source, R.id.top_view, "field 'topView'", TopView.class);
    target.stepview = Utils.findRequiredViewAsType(source, R.id.stepview, "field 'stepview'", StepLineView.class);
    target.detailsArea = Utils.findRequiredViewAsType(source, R.id.details_area, "field 'detailsArea'", EditText.class);
    target.areaN = Utils.findRequiredViewAsType(source, R.id.area_n, "field 'areaN'", TextView.class);
    // The remaining six ids are click-only; the activity holds no field for them.
    view = Utils.findRequiredView(source, R.id.areas_selsect, "method 'onViewClicked'");
    viewAreasSelsect = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_scan, "method 'onViewClicked'");
    viewBtnScan = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_next, "method 'onViewClicked'");
    viewBtnNext = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.back_add, "method 'onViewClicked'");
    viewBackAdd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ok_add, "method 'onViewClicked'");
    viewOkAdd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_sms, "method 'onViewClicked'");
    viewBtnSms = view;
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
    TerminalInfoActivity target = this.target;
    // A second unbind throws here before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so the binding drops the activity even if a later step throws.
    this.target = null;

    // Each view field on the activity is nulled so the activity no longer holds those views.
    target.provincePickerView = null;
    target.cityPickerView = null;
    target.areaPickerView = null;
    target.cardPeople = null;
    target.smsNu = null;
    target.selectArea = null;
    target.topView = null;
    target.stepview = null;
    target.detailsArea = null;
    target.areaN = null;

    // Listeners are removed before the references are dropped, so the views stop calling into the
    // activity.
    viewAreasSelsect.setOnClickListener(null);
    viewAreasSelsect = null;
    viewBtnScan.setOnClickListener(null);
    viewBtnScan = null;
    viewBtnNext.setOnClickListener(null);
    viewBtnNext = null;
    viewBackAdd.setOnClickListener(null);
    viewBackAdd = null;
    viewOkAdd.setOnClickListener(null);
    viewOkAdd = null;
    viewBtnSms.setOnClickListener(null);
    viewBtnSms = null;
    viewCardPeople.setOnClickListener(null);
    viewCardPeople = null;
  }
}
