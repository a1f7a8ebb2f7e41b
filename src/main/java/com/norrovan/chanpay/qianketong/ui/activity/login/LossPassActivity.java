/*
 * Runs the forgot-password screen. The user enters a phone number, asks for an SMS code and types
 * the new password twice on the custom keyboard, and a reset request is then sent.
 * `initLoadingDialog` looks up every view and routes clicks through the single `clickListener`.
 * The two password fields skip the system soft input: touch and focus events go to
 * `showPasswordKeyboard` and `hidePasswordKeyboard`, which share the one `keyboard` field. The SMS
 * countdown starts only after a successful code request and is stopped in `onDestroy`.
 */
package com.norrovan.chanpay.qianketong.ui.activity.login;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.norrovan.chanpay.qianketong.R;
import com.norrovan.chanpay.qianketong.common.base.BaseActivity;
import com.norrovan.chanpay.qianketong.common.bean.CommonData;
import com.norrovan.chanpay.qianketong.common.uitls.StringUtils;
import com.norrovan.chanpay.qianketong.threelib.retrofit.CommDataObserver;
import com.norrovan.chanpay.qianketong.threelib.retrofit.NetWorks;
import com.norrovan.chanpay.qianketong.ui.view.DefineKeyboard.KeyboardHelper;
import com.norrovan.chanpay.qianketong.ui.view.DefineKeyboard.SelfEditText;
import com.norrovan.chanpay.qianketong.ui.view.TopView;
import com.norrovan.chanpay.qianketong.ui.view.CountDownButton;
import com.norrovan.chanpay.qianketong.ui.view.ViewClickListener;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 遗忘密码
 */
public class LossPassActivity extends BaseActivity {
    /**
     * The phone and code fields use the system soft input; the two `SelfEditText` password fields
     * use the custom keyboard.
     */
    private EditText phoneEdit, authCodeEdit;
    private SelfEditText newPassEdit, okPassEdit;
    private Button submitButton, smsButton;
    private CountDownButton smsCountdown;
    /**
     * Holds the most recently created `KeyboardHelper` so that `hidePasswordKeyboard` can close
     * it; it is null until a password field is first shown.
     */
    private KeyboardHelper keyboard;

    /**
     * One listener serves the top bar back button, the SMS button, both plain text fields and the
     * submit button, and dispatches on the view id.
     */
    private ViewClickListener clickListener = new ViewClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.phone_nu:
                    // The field is made focusable before `requestFocus`, because `requestFocus`
                    // does nothing on a view that cannot take focus; the system keyboard is then
                    // opened for it.
                    phoneEdit.setFocusable(true);
                    phoneEdit.setFocusableInTouchMode(true);
                    phoneEdit.requestFocus();
                    openInput(phoneEdit);
                    break;

                case R.id.authentication_num:
                    authCodeEdit.setFocusable(true);
                    authCodeEdit.setFocusableInTouchMode(true);
                    authCodeEdit.requestFocus();
                    openInput(authCodeEdit);
                    break;

                case R.id.new_pass:
                    showPasswordKeyboard(newPassEdit);
                    break;

                case R.id.ok_new_pass:
                    showPasswordKeyboard(okPassEdit);
                    break;

                case R.id.btn_sms://请求验证码
                    if (validatePhone()) {
                        requestSmsCode();
                    }
                    break;

                case R.id.back:
                    finish();
                    break;

                case R.id.btn_pass:
                    // The SMS code is only checked for being non-empty, and the phone number is
                    // not validated again on this path; `submitNewPassword` sends whatever trimmed
                    // phone text is present.
                    if (StringUtils.isEmpty(authCodeEdit.getText().toString())) {
                        showToast("验证码为空");
                        return;
                    }
                    if (validateNewPassword()) {
                        submitNewPassword();
                    }
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loss_pass);
        initLoadingDialog();
    }

    /**
     * Binds every view, attaches the shared listener, prepares both password fields and binds the
     * countdown helper to the SMS button.
     */
    private void initLoadingDialog() {
        ((TopView) findViewById(R.id.top_view)).setOnclick(clickListener);
        //请求验证码倒计时按钮
        smsButton = (Button) findViewById(R.id.btn_sms);
        smsButton.setOnClickListener(clickListener);
        phoneEdit = (EditText) findViewById(R.id.phone_nu);
        phoneEdit.setOnClickListener(clickListener);
        authCodeEdit = (EditText) findViewById(R.id.authentication_num);
        authCodeEdit.setOnClickListener(clickListener);

        newPassEdit = (SelfEditText) findViewById(R.id.new_pass);
        setupPasswordField(newPassEdit);
        okPassEdit = (SelfEditText) findViewById(R.id.ok_new_pass);
        setupPasswordField(okPassEdit);
        submitButton = (Button) findViewById(R.id.btn_pass);
        submitButton.setOnClickListener(clickListener);
        //请求验证码倒计时
        smsCountdown = new CountDownButton(60, "%sS", "获取验证码", "#E60012", "#222222");
        smsCountdown.bind(smsButton);
    }

    /**
     * Turns off selection and long press, and returns false from `onCreateActionMode`, which
     * cancels the action mode so no copy or paste menu appears.
     */
    private void setupPasswordField(SelfEditText passwordField) {
        //禁止长按获取
        passwordField.setTextIsSelectable(false);
        passwordField.setLongClickable(false);
        passwordField.setCustomSelectionActionModeCallback(
                new ActionMode.Callback() {
                    @Override
                    public boolean onCreateActionMode(ActionMode mode,
                                                      Menu menu) {
                        return false;
                    }

                    @Override
                    public boolean onActionItemClicked(ActionMode mode,
                                                       MenuItem item) {
                        return false;
                    }

                    @Override
                    public boolean onPrepareActionMode(ActionMode mode,
                                                       Menu menu) {
                        return false;
                    }

                    @Override
                    public void onDestroyActionMode(ActionMode mode) {
                    }
                });
        //登录密码输入框触摸，切换软键盘
        passwordField.setOnTouchListener((v, event) -> onPasswordTouch(passwordField, v, event));
        //密码输入框获取或失却焦点，切换软键盘
        passwordField.setOnFocusChangeListener((v, hasFocus) -> onPasswordFocusChange(passwordField, v, hasFocus));
    }

    /**
     * 密码输入框触摸，切换软键盘
     */
    private boolean onPasswordTouch(SelfEditText et, View v, MotionEvent event) {
        // Only ACTION_UP opens the keyboard. Returning true consumes every touch event, so the
        // view's own touch handling, such as opening the system keyboard, does not run.
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                showPasswordKeyboard(et);
                break;

            default:
                break;
        }
        return true;
    }

    /**
     * 密码输入框获取或失却焦点，切换软键盘
     */
    private void onPasswordFocusChange(SelfEditText et, View v, boolean hasFocus) {
        if (v.equals(et)) {
            if (!hasFocus) {
                // On blur the custom keyboard is hidden and the field is made unfocusable, so it
                // regains focus only through `showPasswordKeyboard`.
                hidePasswordKeyboard();
                et.setFocusable(false);
            } else {
                // On focus any system soft input is closed so that only the custom keyboard is
                // visible.
                closeInput(et);
                et.setFocusable(true);
            }
        }
    }

    /**
     * 密码输入框获取焦点，切换软键盘
     */
    private void showPasswordKeyboard(SelfEditText et) {
        // Order matters here: close the system input, make the field focusable, and request focus,
        // which fires `onPasswordFocusChange` with `hasFocus` true. Only then is the previous
        // custom keyboard hidden and a new one shown.
        closeInput(et);
        et.setFocusable(true);
        et.setFocusableInTouchMode(true);
        et.requestFocus();
        // A new KeyboardHelper is created on every call, after the one already shown is hidden.
        hidePasswordKeyboard();
        keyboard = new KeyboardHelper(this, null, et);
        keyboard.showKeyboard();
    }

    /**
     * 密码输入框失却焦点，切换软键盘
     */
    private void hidePasswordKeyboard() {
        // Does nothing before the first keyboard exists or when the current one is already hidden.
        if (keyboard != null && keyboard.isShowing()) {
            keyboard.hideKeyboard();
        }
    }

    /**
     * 验证重置密码
     */
    private boolean validateNewPassword() {
        // Passwords are read with `getPasses` from the custom field, not with `getText`.
        String newPass = newPassEdit.getPasses();
        if (StringUtils.isEmpty(newPass)) {
            showToast("请输入新登录密码！");
            return false;
        }
        // Examples: "abc12" fails on length. "123456" matches [0-9]* and fails. "abcdef" matches
        // [a-zA-Z]* and fails. "abc123" passes. A string mixing letters with symbols, such as
        // "abc!@#", passes both pattern checks.
        if (newPass.length() < 6) {
            showToast("新登录密码不能少于6位！");
            return false;
        }
        if (Pattern.compile("[0-9]*").matcher(newPass).matches()) {
            showToast("输入的新密码不能是纯数字,必须是数字与字母结合！");
            return false;
        }
        if (Pattern.compile("[a-zA-Z]*").matcher(newPass).matches()) {
            showToast("输入的新密码不能是纯字母,必须是数字与字母结合！");
            return false;
        }
        String sureNewPass = okPassEdit.getPasses();
        if (StringUtils.isEmpty(sureNewPass)) {
            showToast("请再次输入新登录密码！");
            return false;
        }
        // The confirmation is compared only after the first password has passed every rule.
        if (!newPass.equals(sureNewPass)) {
            showToast("两次输入的新密码不一致！");
            return false;
        }
        return true;
    }

    /**
     * 验证手机号码
     */
    private boolean validatePhone() {
        // Only the length after trim is checked, not the characters. requestSmsCode sends the
        // trimmed text.
        if (phoneEdit.getText().toString().trim().length() != 11) {
            showToast("请输入11位手机号码！");
            return false;
        }
        return true;
    }

    /**
     * 请求验证码接口
     */
    private void requestSmsCode() {
        // This screen sends `businessType` "3"; the code-login screen sends "2" to the same
        // endpoint.
        Map<String, String> map = new HashMap<String, String>();
        map.put("businessType", "3");
        map.put("mobile", phoneEdit.getText().toString().trim());
        // The countdown and the toast run only in `handleResult`, which is reached from
        // `onSuccess`, so a failed request leaves the SMS button unchanged.
        executeRequest(NetWorks.GetVerifyCode(map, new CommDataObserver(this) {

            @Override
            public void onSuccess(Object o) {
                handleResult((CommonData) o);
            }

            public void handleResult(CommonData item) {
                showToast("验证码已发送，请注意查收！");
                smsCountdown.startCountDown();
            }

        }));
    }

    /**
     * 提交重置密码
     */
    private void submitNewPassword() {
        Map<String, String> map = new HashMap<String, String>();
        // The code is sent untrimmed while the mobile number is trimmed, matching what
        // `validatePhone` measured.
        map.put("verifyCode", authCodeEdit.getText().toString());
        map.put("mobile", phoneEdit.getText().toString().trim());
        map.put("newPassword", newPassEdit.getPasses());
        executeRequest(NetWorks.Reset(map, new CommDataObserver(this) {

            @Override
            public void onSuccess(Object o) {
                handleResult((CommonData) o);
            }

            public void handleResult(CommonData item) {
                showToast("修改成功，返回登录!");
                // After a successful reset the screen closes.
                finish();
            }

        }));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown bound to `smsButton` when the activity is destroyed.
        smsCountdown.stopCountDown();
    }

    /**
     * 弹出软键盘
     */
    public void openInput(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT asks for the keyboard without forcing it.
        imm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * 收起软键盘
     */
    public void closeInput(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flag 0 hides the soft input for the window that holds `v`.
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }
}
