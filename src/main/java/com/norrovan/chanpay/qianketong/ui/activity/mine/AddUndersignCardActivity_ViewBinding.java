/*
 * Binds the add-card screen's widgets onto the activity's fields and routes clicks from four views
 * to the activity's one onViewClicked handler. The constructor looks up each view by id in the
 * given root and casts it to the field's type. It also keeps the clickable views in private fields
 * so unbind can detach their listeners later. unbind is meant to run once after construction: it
 * clears the target's fields and the listeners, and a second call throws.
 */
package com.norrovan.chanpay.qianketong.ui.activity.mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norrovan.chanpay.qianketong.R;
import com.norrovan.chanpay.qianketong.ui.view.ContentAndSpaceEditText;
import com.norrovan.chanpay.qianketong.ui.view.TopView;

public class AddUndersignCardActivity_ViewBinding implements Unbinder {
  private AddUndersignCardActivity target;

  /**
   * Click-wired views are held here rather than read back from the target, because unbind nulls
   * the target's fields before it detaches listeners.
   */
  private View authenticationBtnView;
  private View jianSheShouZeView;
  private View nextStepView;
  /**
   * The date row has no field on the target, so this reference is the only way unbind can reach
   * its listener.
   */
  private View expDtView;

  @UiThread
  public AddUndersignCardActivity_ViewBinding(AddUndersignCardActivity target, View source) {
    this.target = target;

    target.topView = Utils.findRequiredViewAsType(source, R.id.top_view, "field 'topView'", TopView.class);
    View view;
    target.cardName = Utils.findRequiredViewAsType(source, R.id.card_name, "field 'cardName'", TextView.class);
    target.cardNo = Utils.findRequiredViewAsType(source, R.id.card_no, "field 'cardNo'", ContentAndSpaceEditText.class);
    target.iphoneNo = Utils.findRequiredViewAsType(source, R.id.iphone_no, "field 'iphoneNo'", EditText.class);
    target.authenticationNum = Utils
        .findRequiredViewAsType(source, R.id.authentication_num, "field 'authenticationNum'", EditText.class);
    // One lookup serves both the field and the listener, and the description string names both, so
    // an error for a missing id says which member needed it.
    view = Utils.findRequiredView(source, R.id.authentication_btn, "field 'authenticationBtn' and method 'onViewClicked'");
    target.authenticationBtn = Utils.castView(view, R.id.authentication_btn, "field 'authenticationBtn'",
        Button.class);
    authenticationBtnView = view;
    // All four listeners call the same onViewClicked, which has to tell the views apart by id; the
    // debouncing base class filters rapid repeat taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.expDt = Utils.findRequiredViewAsType(source, R.id.expDt, "field 'expDt'", TextView.class);
    view = Utils.findRequiredView(source, R.id.jianshe_shouze, "field 'jianshe_shouze' and method 'onViewClicked'");
    target.jianshe_shouze = Utils.castView(view, R.id.jianshe_shouze, "field 'jianshe_shouze'", TextView.class);
    jianSheShouZeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.next_step, "field 'nextStep' and method 'onViewClicked'");
    target.nextStep = Utils.castView(view, R.id.next_step, "field 'nextStep'", Button.class);
    nextStepView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.llJainshe = Utils.findRequiredViewAsType(source, R.id.ll_jainshe, "field 'llJainshe'", LinearLayout.class);
    target.check_xuan = Utils.findRequiredViewAsType(source, R.id.check_xuan, "field 'check_xuan'", CheckBox.class);
    // Only a click handler is bound for this id; the row itself is not stored on the target.
    view = Utils.findRequiredView(source, R.id.ll_expDt, "method 'onViewClicked'");
    expDtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    AddUndersignCardActivity target = this.target;
    // Nulling target first makes a second unbind fail at once instead of running the clearing
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topView = null;
    target.cardName = null;
    target.cardNo = null;
    target.iphoneNo = null;
    target.authenticationNum = null;
    target.authenticationBtn = null;
    target.expDt = null;
    target.jianshe_shouze = null;
    target.nextStep = null;
    target.llJainshe = null;
    target.check_xuan = null;

    // The anonymous listeners capture the activity, so removing them keeps the views from holding
    // it after unbind.
    authenticationBtnView.setOnClickListener(null);
    authenticationBtnView = null;
    jianSheShouZeView.setOnClickListener(null);
    jianSheShouZeView = null;
    nextStepView.setOnClickListener(null);
    nextStepView = null;
    expDtView.setOnClickListener(null);
    expDtView = null;
  }
}
