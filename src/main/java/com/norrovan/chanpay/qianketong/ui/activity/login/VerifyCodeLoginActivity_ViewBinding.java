/*
 * Wires a login screen's views into a VerifyCodeLoginActivity and removes that wiring again. The
 * constructor looks up each view by id inside source, casts it where the activity holds a typed
 * field, and attaches a debouncing click listener to eight of them. All eight listeners forward to
 * the single target.onViewClicked, so that method must tell the clicks apart by view id.
 * References to the clicked views are kept in this object so that unbind can later remove their
 * listeners; unbind may run only once, after the constructor.
 */
package com.norrovan.chanpay.qianketong.ui.activity.login;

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
import com.norrovan.chanpay.qianketong.ui.view.DefineKeyboard.SelfEditText;

public class VerifyCodeLoginActivity_ViewBinding implements Unbinder {
  /**
   * Activity receiving the bindings; unbind sets it to null, and a null value marks the bindings
   * as already released.
   */
  private VerifyCodeLoginActivity target;

  /**
   * Kept only so unbind can detach the listener set on this view; the other seven View fields
   * below serve the same purpose.
   */
  private View llClearView;

  private View btnSmsView;

  private View btnLoginView;

  private View loginVView;

  private View lockTologinView;

  private View yinsiShouzeView;

  private View userAgreeView;

  private View loginLossView;

  /**
   * Every lookup is required: Butterknife's Utils throws if an id is absent from source, and the
   * quoted description names the field or method in that error.
   */
  @UiThread
  public VerifyCodeLoginActivity_ViewBinding(final VerifyCodeLoginActivity target, View source) {
    this.target = target;

    View view;
    target.userName = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'userName'", EditText.class);
    target.userMsgcode = Utils.findRequiredViewAsType(source, R.id.user_msgcode, "field 'userMsgcode'", EditText.class);
    target.llAccounts = Utils.findRequiredViewAsType(source, R.id.ll_accounts, "field 'llAccounts'", LinearLayout.class);
    // Views bound to both a field and a click use findRequiredView then castView, so the same View
    // instance is stored in the activity field and in llClearView.
    view = Utils.findRequiredView(source, R.id.ll_clear, "field 'llClear' and method 'onViewClicked'");
    target.llClear = Utils.castView(view, R.id.ll_clear, "field 'llClear'", LinearLayout.class);
    llClearView = view;
    // DebouncingOnClickListener ignores further clicks on any debounced view until the main thread
    // re-enables them, so a quick double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.userPassword = Utils.findRequiredViewAsType(source, R.id.user_password, "field 'userPassword'", SelfEditText.class);
    target.llClearPass = Utils.findRequiredViewAsType(source, R.id.ll_clear_pass, "field 'llClearPass'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_sms, "field 'btnSms' and method 'onViewClicked'");
    target.btnSms = Utils.castView(view, R.id.btn_sms, "field 'btnSms'", Button.class);
    btnSmsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.checkXuan = Utils.findRequiredViewAsType(source, R.id.check_xuan, "field 'checkXuan'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.btn_login, "field 'btnLogin' and method 'onViewClicked'");
    target.btnLogin = Utils.castView(view, R.id.btn_login, "field 'btnLogin'", Button.class);
    btnLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_v, "field 'loginV' and method 'onViewClicked'");
    target.loginV = Utils.castView(view, R.id.login_v, "field 'loginV'", TextView.class);
    loginVView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvCodemsg = Utils.findRequiredViewAsType(source, R.id.tv_codemsg, "field 'tvCodemsg'", TextView.class);
    view = Utils.findRequiredView(source, R.id.lock_tologin, "field 'lockTologin' and method 'onViewClicked'");
    target.lockTologin = Utils.castView(view, R.id.lock_tologin, "field 'lockTologin'", TextView.class);
    lockTologinView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // These last three views get a listener but no activity field, so unbind only detaches their
    // listeners.
    view = Utils.findRequiredView(source, R.id.yinsi_shouze, "method 'onViewClicked'");
    yinsiShouzeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.user_agree, "method 'onViewClicked'");
    userAgreeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_loss, "method 'onViewClicked'");
    loginLossView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Order matters: target is read, checked and set to null before anything is cleared, so a second
   * call throws IllegalStateException instead of touching released views. Each activity field and
   * each listener set in the constructor is then cleared.
   */
  @Override
  @CallSuper
  public void unbind() {
    VerifyCodeLoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.userName = null;
    target.userMsgcode = null;
    target.llAccounts = null;
    target.llClear = null;
    target.userPassword = null;
    target.llClearPass = null;
    target.btnSms = null;
    target.checkXuan = null;
    target.btnLogin = null;
    target.loginV = null;
    target.tvCodemsg = null;
    target.lockTologin = null;

    // Setting the listener to null drops the anonymous listener, which captures target, before the
    // View reference itself is released.
    llClearView.setOnClickListener(null);
    llClearView = null;
    btnSmsView.setOnClickListener(null);
    btnSmsView = null;
    btnLoginView.setOnClickListener(null);
    btnLoginView = null;
    loginVView.setOnClickListener(null);
    loginVView = null;
    lockTologinView.setOnClickListener(null);
    lockTologinView = null;
    yinsiShouzeView.setOnClickListener(null);
    yinsiShouzeView = null;
    userAgreeView.setOnClickListener(null);
    userAgreeView = null;
    loginLossView.setOnClickListener(null);
    loginLossView = null;
  }
}
