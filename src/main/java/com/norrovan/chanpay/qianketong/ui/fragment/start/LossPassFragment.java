/*
 * Password-reset screen in which the user enters a phone number, requests an SMS code, types the
 * new password twice on a custom keyboard and submits. One shared click listener dispatches by
 * view id: btn_sms runs validatePhone then requestVerifyCode, whose success starts a countdown on
 * countdownHandler; btn_pass checks the code is non-empty, then runs validatePasswords and
 * resetPassword. The password fields never show the system keyboard; touching them opens a
 * KeyboardHelper, and at most one is kept in passwordKeyboard. The countdown value, the loading
 * dialog and the current custom keyboard are fields shared between these callbacks.
 */
package com.norrovan.chanpay.qianketong.ui.fragment.start;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import subscriber.ApiSubscriber;

import com.norrovan.chanpay.qianketong.R;
import com.norrovan.chanpay.qianketong.common.base.BaseFragment;
import com.norrovan.chanpay.qianketong.common.bean.CommonData;
import com.norrovan.chanpay.qianketong.common.uitls.AppState;
import com.norrovan.chanpay.qianketong.common.util.DialogUtil;
import com.norrovan.chanpay.qianketong.common.uitls.StringUtils;
import com.norrovan.chanpay.qianketong.common.uitls.ToastUtils;
import com.norrovan.chanpay.qianketong.threelib.retrofit.NetWorks;
import com.norrovan.chanpay.qianketong.ui.activity.StartActivity;
import com.norrovan.chanpay.qianketong.ui.view.DefineKeyboard.SelfEditText;
import com.norrovan.chanpay.qianketong.ui.view.DefineKeyboard.KeyboardHelper;
import com.norrovan.chanpay.qianketong.ui.view.TopViewNew;
import com.norrovan.chanpay.qianketong.ui.view.OnViewClickListener;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LossPassFragment extends BaseFragment {

    private EditText phoneEdit;

    private SelfEditText newPassEdit;
    private SelfEditText confirmPassEdit;
    private Button submitButton;
    /**
     * Replaced each time a password field is opened; showPasswordKeyboard dismisses the previous
     * instance first.
     */
    private KeyboardHelper passwordKeyboard;

    private EditText authCodeEdit;
    private Button smsButton;
    /**
     * Created by resetPassword and dismissed by that request's onCompleted or onError.
     */
    protected Dialog loadingDialog = null;
    /**
     * Seconds left before the SMS button is re-enabled; shown by the success handler, decremented
     * by countdownHandler, and reset to 60 once it reaches zero.
     */
    private int countdown = 60;

    private OnViewClickListener clickListener = new OnViewClickListener() {
        @Override
        public void onViewClick(View v) {
            switch (v.getId()) {
                case R.id.phone_nu:
                    // requestFocus does nothing on a view that is not focusable, so the flags are
                    // set before it.
                    phoneEdit.setFocusable(true);
                    phoneEdit.setFocusableInTouchMode(true);
                    phoneEdit.requestFocus();
                    showSoftInput3(phoneEdit);
                    break;
                case R.id.authentication_num:
                    authCodeEdit.setFocusable(true);
                    authCodeEdit.setFocusableInTouchMode(true);
                    authCodeEdit.requestFocus();
                    showSoftInput3(authCodeEdit);
                    break;
                case R.id.new_pass:
                    showPasswordKeyboard(newPassEdit);
                    break;
                case R.id.ok_new_pass:
                    showPasswordKeyboard(confirmPassEdit);
                    break;
                case R.id.btn_pass:
                    /**
                     * 提交
                     * */
                    if (StringUtils.isEmpty(authCodeEdit.getText().toString())) {
                        ToastUtils.show(getActivity(), "验证码为空");
                        break;
                    }
                    if (validatePasswords()) {
                        resetPassword();
                    }
                    break;
                case R.id.btn_sms:
                    /**
                     * 验证码
                     * */
                    if (validatePhone()) {
                        requestVerifyCode();
                        // Disabled at once so repeated taps cannot send more requests while one is
                        // pending; onError or a failure response enables it again.
                        smsButton.setEnabled(false);
                    }
                    break;
                case R.id.back:
                    ((StartActivity) getActivity()).initDialog();
                    phoneEdit.setText("");
                    authCodeEdit.setText("");
                    break;
                default:
                    break;
            }
        }
    };

    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached, so when the fragment's view is recreated the same widgets
        // and typed text come back.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_loss_pass, container, false);
            initViews();
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        // A view can have only one parent, so the cached root is detached from its previous
        // container before it is returned.
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    private void initViews() {
        TopViewNew topViewNew = (TopViewNew) rootView.findViewById(R.id.top_view);
        topViewNew.setOnclick(clickListener);
        smsButton = (Button) rootView.findViewById(R.id.btn_sms);
        smsButton.setOnClickListener(clickListener);
        phoneEdit = (EditText) rootView.findViewById(R.id.phone_nu);
        phoneEdit.setOnClickListener(clickListener);
        authCodeEdit = (EditText) rootView.findViewById(R.id.authentication_num);
        authCodeEdit.setOnClickListener(clickListener);
        newPassEdit = (SelfEditText) rootView.findViewById(R.id.new_pass);
        setupPasswordField(newPassEdit);
        confirmPassEdit = (SelfEditText) rootView.findViewById(R.id.ok_new_pass);
        setupPasswordField(confirmPassEdit);
        submitButton = (Button) rootView.findViewById(R.id.btn_pass);
        submitButton.setOnClickListener(clickListener);
    }

    /**
     * Blocks text selection, long press and the copy/paste action mode on a password field, and
     * routes touches to the custom keyboard.
     */
    private void setupPasswordField(SelfEditText editText) {
        editText.setTextIsSelectable(false);
        editText.setLongClickable(false);
        editText.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                // Returning false cancels the action mode, so no copy or paste menu appears.
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {

            }
        });

        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        showPasswordKeyboard(editText);
                        break;
                    default:
                        break;
                }
                // Every touch is consumed, so the default handling that would place the cursor or
                // open the system keyboard never runs; only ACTION_UP opens the custom keyboard.
                return true;
            }
        });
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (v.equals(editText)) {
                    // Losing focus hides the custom keyboard and makes the field non-focusable, so
                    // the next touch must go through showPasswordKeyboard again; gaining focus
                    // hides the system keyboard.
                    if (!hasFocus) {
                        hidePasswordKeyboard();
                        editText.setFocusable(false);
                    } else {
                        hideSoftInput(editText);
                        editText.setFocusable(true);
                    }
                }
            }
        });
    }

    private void showPasswordKeyboard(SelfEditText editText) {
        // Hides the system keyboard, focuses the field, and replaces any open custom keyboard with
        // a new one bound to this field.
        hideSoftInput(editText);
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();

        hidePasswordKeyboard();
        passwordKeyboard = new KeyboardHelper(getActivity(), null, editText);
        passwordKeyboard.show();
    }

    private void hidePasswordKeyboard() {
        if (passwordKeyboard != null && passwordKeyboard.isShowing()) {
            passwordKeyboard.dismiss();
        }
    }

    /**
     * 检验密码是否合法
     */
    private boolean validatePasswords() {
        String pwd = newPassEdit.getPasses();
        if (StringUtils.isEmpty(pwd)) {
            ToastUtils.show(getActivity(), "请输入新登录密码！");
            return false;
        } else if (pwd.length() < 6) {
            ToastUtils.show(getActivity(), "新登录密码不能少于6位！");
            return false;
        } else {
            // matches() tests the whole string, so "123456" is rejected as digits only and
            // "abcdef" below as letters only, while "abc123" passes both; only strings made wholly
            // of digits or wholly of ASCII letters are refused.
            Pattern p = Pattern.compile("[0-9]*");
            Matcher m = p.matcher(pwd);
            if (m.matches()) {
                ToastUtils.show(getActivity(), "输入的新密码不能是纯数字,必须是数字与字母结合！");
                return false;
            } else {
                String regex = "[a-zA-Z]*";
                Pattern pa = Pattern.compile(regex);
                Matcher ma = pa.matcher(pwd);
                if (ma.matches()) {
                    ToastUtils.show(getActivity(), "输入的新密码不能是纯字母,必须是数字与字母结合！");
                    return false;
                }
            }
            // The confirmation field is read only after the new password has passed every earlier
            // check.
            String okpwd = confirmPassEdit.getPasses();
            if (StringUtils.isEmpty(okpwd)) {
                ToastUtils.show(getContext(), "请再次输入新登录密码！");
                return false;
            } else if (!pwd.equals(okpwd)) {
                ToastUtils.show(getContext(), "两次输入的新密码不一致！");
                return false;
            } else {
                return true;
            }
        }
    }

    private boolean validatePhone() {
        // Only the trimmed length is checked: exactly 11 characters, with no test that they are
        // digits.
        int length = phoneEdit.getText().toString().trim().length();
        if (length != 11) {
            ToastUtils.show(getContext(), "请输入11位手机号码！");
            return false;
        } else {
            return true;
        }
    }

    private void requestVerifyCode() {
        try {
            Map<String, String> map = new HashMap<>();
            map.put("businessType", "3");
            map.put("mobile", phoneEdit.getText().toString().trim());
            // The result arrives through the subscriber; onNext hands the response to
            // handleVerifyCode.
            NetWorks.GetVerifyCode(map, this.getContext(), new ApiSubscriber() {
                @Override
                public void onNext(Object o) {
                    CommonData commonData = (CommonData) o;
                    handleVerifyCode(commonData);
                }

                @Override
                public void onError(Throwable e) {
                    // A failed request enables the button again so the user can retry.
                    smsButton.setEnabled(true);
                }

                @Override
                public void onCompleted() {
                }

                public void handleVerifyCode(CommonData commonData) {
                    // On success the button shows "60s" and the first tick is queued one second
                    // later; on failure the server message is shown and the button is enabled.
                    if (AppState.successCode.equals(commonData.getCode())) {
                        ToastUtils.show(getActivity(), "验证码已发送，请注意查收！");
                        smsButton.setEnabled(false);
                        smsButton.setText(countdown + "s");
                        countdownHandler.sendEmptyMessageDelayed(1, 1000);
                    } else {
                        ToastUtils.show(getActivity(), commonData.getMessage());
                        smsButton.setEnabled(true);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /***
     * 重置密码
     **/
    private void resetPassword() {
        // The dialog is shown before the request is built.
        try {
            loadingDialog = DialogUtil.showLoadingDialog(getContext(), "正在重置密码...");
            Map<String, String> map = new HashMap<>();
            map.put("verifyCode", authCodeEdit.getText().toString());
            map.put("mobile", phoneEdit.getText().toString().trim());
            // Only the new password is sent; validatePasswords has already required the
            // confirmation to equal it.
            map.put("newPassword", newPassEdit.getPasses());

            NetWorks.Reset(map, getContext(), new ApiSubscriber() {
                @Override
                public void onNext(Object o) {
                    CommonData response = (CommonData) o;
                    handleResetResult(response);
                }

                @Override
                public void onCompleted() {
                    // The loading dialog is closed here on normal completion and in onError on
                    // failure.
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }

                public void handleResetResult(CommonData commonData) {
                    // Success for this request is the literal code "00"; the user is then sent
                    // back to StartActivity's dialog.
                    if (commonData.getCode().equals("00")) {
                        ToastUtils.show(getContext(), "修改成功，返回登录!");
                        ((StartActivity) getActivity()).initDialog();
                    } else {
                        ToastUtils.show(getActivity(), commonData.getMessage());
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles only message 1, each tick rescheduling itself one second later until countdown runs
     * out; the no-argument constructor binds to the looper of the thread that creates the
     * fragment.
     */
    Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // Trace from 60: ticks show 59 down to 0, and the next tick finds 0, resets to 60
                // and enables the button, so it stays disabled for about 61 seconds after success.
                if (countdown <= 0) {
                    countdown = 60;
                    smsButton.setText("重获验证码");
                    smsButton.setEnabled(true);
                } else {
                    countdown--;
                    smsButton.setText(countdown + "s");
                    sendEmptyMessageDelayed(1, 1000);
                }
            }
        }
    };


    /*调出软键盘
    * */
    public void showSoftInput3(View view) {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT asks for the keyboard as an indirect request, which the system may
        // decline.
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }
    //隐藏软键盘
    public void hideSoftInput(View view) {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the field's window token, so it acts only while the field is attached to a window.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
