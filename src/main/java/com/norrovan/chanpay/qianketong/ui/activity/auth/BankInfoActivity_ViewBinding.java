/*
 * Binds BankInfoActivity's annotated fields to layout views and routes clicks on five views to
 * onViewClicked, and unbind undoes both.
 */
package com.norrovan.chanpay.qianketong.ui.activity.auth;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norrovan.chanpay.qianketong.R;
import com.norrovan.chanpay.qianketong.ui.view.StepLineView;
import com.norrovan.chanpay.qianketong.ui.view.TopView;

public class BankInfoActivity_ViewBinding implements Unbinder {
  /**
   * Cleared in unbind, so a second unbind can be detected.
   */
  private BankInfoActivity target;

  /**
   * The clickable views are kept so that unbind can detach their listeners.
   */
  private View viewBankIm;

  private View viewAreaS;

  private View viewBankS;

  private View viewSubmit;

  private View viewEdit;

  @UiThread
  public BankInfoActivity_ViewBinding(final BankInfoActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup is required. A missing id or a wrong view type fails binding at once, with the
    // description string naming the field.
    target.topView = Utils.findRequiredViewAsType(source, R.id.topView, "field 'topView'", TopView.class);
    target.jiesuanka = Utils.findRequiredViewAsType(source, R.id.jiesuanka, "field 'jiesuanka'", EditText.class);
    target.phoneNu = Utils.findRequiredViewAsType(source, R.id.phone_nu, "field 'phoneNu'", EditText.class);
    target.areaName = Utils.findRequiredViewAsType(source, R.id.address_s, "field 'areaName'", TextView.class);
    target.bankName = Utils.findRequiredViewAsType(source, R.id.bank_name, "field 'bankName'", TextView.class);
    // bank_im is both a field and a click target, so it is found once and then cast.
    view = Utils.findRequiredView(source, R.id.bank_im, "field 'bankIm' and method 'onViewClicked'");
    target.bankIm = Utils.castView(view, R.id.bank_im, "field 'bankIm'", ImageView.class);
    viewBankIm = view;
    // DebouncingOnClickListener drops rapid repeat clicks before forwarding them to the activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.stepview = Utils.findRequiredViewAsType(source, R.id.stepview, "field 'stepview'", StepLineView.class);
    // area_s, bank_s, submit and edit are click targets only, with no field.
    view = Utils.findRequiredView(source, R.id.area_s, "method 'onViewClicked'");
    viewAreaS = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bank_s, "method 'onViewClicked'");
    viewBankS = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.submit, "method 'onViewClicked'");
    viewSubmit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.edit, "method 'onViewClicked'");
    viewEdit = view;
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
    BankInfoActivity target = this.target;
    // Unbinding twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields stops the activity from holding views after unbind.
    target.topView = null;
    target.jiesuanka = null;
    target.phoneNu = null;
    target.areaName = null;
    target.bankName = null;
    target.bankIm = null;
    target.stepview = null;

    // Removing the listeners stops the views from referencing the activity.
    viewBankIm.setOnClickListener(null);
    viewBankIm = null;
    viewAreaS.setOnClickListener(null);
    viewAreaS = null;
    viewBankS.setOnClickListener(null);
    viewBankS = null;
    viewSubmit.setOnClickListener(null);
    viewSubmit = null;
    viewEdit.setOnClickListener(null);
    viewEdit = null;
  }
}
