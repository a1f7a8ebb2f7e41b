/*
 * Lets a user reset the login password by phone: the user enters an 11-character phone number,
 * requests an SMS code, types the code with the system keyboard and the new password twice on a
 * custom PasswordKeyboard, then submits. clickListener routes taps; requestVerifyCode and
 * resetPassword send parameter maps through NetWorks and react in rx Subscribers. A successful
 * code request starts a countdown that CountdownHandler drives through tickCountdown, which shares
 * countdownSeconds and smsButton with it. The two password fields hold back the system input
 * method and text selection so that typing goes through PasswordKeyboard, whose latest instance is
 * kept in keyboard.
 */
package com.norrovan.chanpay.qianketong.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import rx.Subscriber;

import com.norrovan.chanpay.qianketong.R;
import com.norrovan.chanpay.qianketong.common.base.BaseLayoutActivity;
import com.norrovan.chanpay.qianketong.common.bean.CommonData;
import com.norrovan.chanpay.qianketong.common.uitls.AppState;
import com.norrovan.chanpay.qianketong.common.uitls.DialogUtils;
import com.norrovan.chanpay.qianketong.common.uitls.StringUtils;
import com.norrovan.chanpay.qianketong.common.uitls.ToastUtils;
import com.norrovan.chanpay.qianketong.threelib.retrofit.NetWorks;
import com.norrovan.chanpay.qianketong.ui.view.DefineKeyboard.SelfEditText;
import com.norrovan.chanpay.qianketong.ui.view.DefineKeyboard.PasswordKeyboard;
import com.norrovan.chanpay.qianketong.ui.view.OnViewClickListener;
import com.norrovan.chanpay.qianketong.ui.view.TopViewNew;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class LossPassActivity extends BaseLayoutActivity {
    /**
     * Loading dialog shown while resetPassword's request runs; its Subscriber dismisses it on
     * completion or error.
     */
    protected Dialog progressDialog = null;
    private SelfEditText newPassEdit, confirmPassEdit;
    private EditText authCodeEdit; // 验证码
    private Button smsButton, submitButton;
    private PasswordKeyboard keyboard;
    /**
     * Bound to R.id.phone_nu; its trimmed text is checked by validatePhone and sent as "mobile" in
     * both requests.
     */
    private EditText progressDialog2;//手机号码
    /**
     * Seconds left before a new code can be requested; tickCountdown counts it down from 60 and
     * sets it back to 60 once it reaches 0.
     */
    private int countdownSeconds = 60;
    /**
     * One listener serves the top bar's back view, the phone and code fields, both password fields
     * and both buttons, dispatching on view id.
     */
    private OnViewClickListener clickListener = new OnViewClickListener() {
        @Override
        public void onViewClick(View view) {
            switch (view.getId()) {
                case R.id.back:
                    finish();
                    break;
                case R.id.phone_nu:
                    // The field is made focusable before requestFocus, since a view that is not
                    // focusable cannot take focus, and only then is the system input method asked
                    // to open for it.
                    progressDialog2.setFocusable(true);
                    progressDialog2.setFocusableInTouchMode(true);
                    progressDialog2.requestFocus();
                    openInput(progressDialog2);
                    break;
                case R.id.authentication_num:
                    authCodeEdit.setFocusable(true);
                    authCodeEdit.setFocusableInTouchMode(true);
                    authCodeEdit.requestFocus();
                    openInput(authCodeEdit);
                    break;
                case R.id.btn_sms:
                    if (validatePhone()) {
                        requestVerifyCode();
                        // Disabled at once so repeated taps cannot send several requests; the
                        // Subscriber re-enables it on error or a failed response, and the
                        // countdown does so after success.
                        smsButton.setEnabled(false);
                    }
                    break;
                case R.id.new_pass:
                    showKeyboard(newPassEdit);
                    break;
                case R.id.ok_new_pass:
                    showKeyboard(confirmPassEdit);
                    break;
                case R.id.btn_pass:
                    // Checks run in order: code not empty, then the password rules; the first
                    // failing check shows its toast and stops submission.
                    if (StringUtils.isEmpty(authCodeEdit.getText().toString())) {
                        ToastUtils.show(LossPassActivity.this, "验证码为空");
                        return;
                    }
                    if (!validateNewPassword()) {
                        return;
                    }
                    resetPassword();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_loss_pass);
        initDialog();
    }

    /**
     * Binds every view this screen uses and attaches clickListener; the password fields get their
     * touch and focus handling through setupPasswordEdit instead.
     */
    private void initDialog() {
        ((TopViewNew) findViewById(R.id.top_view)).setOnclick(clickListener);
        smsButton = (Button) findViewById(R.id.btn_sms);
        smsButton.setOnClickListener(clickListener);
        progressDialog2 = (EditText) findViewById(R.id.phone_nu);
        progressDialog2.setOnClickListener(clickListener);
        authCodeEdit = (EditText) findViewById(R.id.authentication_num);
        authCodeEdit.setOnClickListener(clickListener);
        newPassEdit = (SelfEditText) findViewById(R.id.new_pass);
        setupPasswordEdit(newPassEdit);
        confirmPassEdit = (SelfEditText) findViewById(R.id.ok_new_pass);
        setupPasswordEdit(confirmPassEdit);
        submitButton = (Button) findViewById(R.id.btn_pass);
        submitButton.setOnClickListener(clickListener);
    }

    private void setupPasswordEdit(final SelfEditText editText) {
        // Turning off selection and long-click, plus an action-mode callback whose
        // onCreateActionMode returns false, keeps the copy and paste menu from starting on a
        // password field.
        editText.setTextIsSelectable(false);
        editText.setLongClickable(false);
        editText.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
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
        // Touches and focus changes go to handlers that open the custom keyboard in place of the
        // system one.
        editText.setOnTouchListener((v, event) -> handlePasswordTouch(editText, v, event));
        editText.setOnFocusChangeListener((v, hasFocus) -> handlePasswordFocus(editText, v, hasFocus));
    }

    /**
     * Returns true for every event, so the EditText's own touch handling (cursor placement, system
     * input method) never runs; the keyboard opens only on ACTION_UP, once per tap.
     */
    private boolean handlePasswordTouch(SelfEditText editText, View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                showKeyboard(editText);
                break;
        }
        return true;
    }

    private void handlePasswordFocus(SelfEditText editText, View v, boolean hasFocus) {
        // Losing focus hides the custom keyboard and makes the field unfocusable again; gaining
        // focus closes the system input method so both keyboards are not shown together.
        if (v.equals(editText)) {
            if (!hasFocus) {
                hideKeyboard();
                editText.setFocusable(false);
            } else {
                closeInput(editText);
                editText.setFocusable(true);
            }
        }
    }

    /**
     * Closes the system IME first, then focuses the field, hides the keyboard already shown and
     * opens a new PasswordKeyboard bound to it.
     */
    private void showKeyboard(SelfEditText v) {
        closeInput(v);
        v.setFocusable(true);
        v.setFocusableInTouchMode(true);
        v.requestFocus();
        hideKeyboard();
        // Each call builds a new PasswordKeyboard bound to v; keyboard holds only the newest one,
        // which is why the previous one is hidden just before.
        keyboard = new PasswordKeyboard(this, null, v);
        keyboard.show();
    }

    private void hideKeyboard() {
        if (keyboard != null && keyboard.isShowing()) keyboard.hide();
    }

    /**
     * Reads both passwords through getPasses. Accepts a value of 6 or more characters that is
     * neither only digits nor only ASCII letters and equals the confirmation: "123456" fails as
     * all digits, "abcdef" as all letters, "abc123" passes if typed the same twice.
     */
    private boolean validateNewPassword() {
        String newPassword = newPassEdit.getPasses();
        if (StringUtils.isEmpty(newPassword)) {
            ToastUtils.show(this, "请输入新登录密码！");
            return false;
        }

        if (newPassword.length() < 6) {
            ToastUtils.show(this, "新登录密码不能少于6位！");
            return false;
        }

        // matches() must cover the whole string, so [0-9]* flags only all-digit passwords; the
        // length check above already rules out the empty string.
        Pattern num = Pattern.compile("[0-9]*");
        if (num.matcher(newPassword).matches()) {
            ToastUtils.show(this, "输入的新密码不能是纯数字,必须是数字与字母结合！");
            return false;
        }

        Pattern word = Pattern.compile("[a-zA-Z]*");
        if (word.matcher(newPassword).matches()) {
            ToastUtils.show(this, "输入的新密码不能是纯字母,必须是数字与字母结合！");
            return false;
        }
        String oldNewPassword = confirmPassEdit.getPasses();
        if (StringUtils.isEmpty(oldNewPassword)) {
            ToastUtils.show(this, "请再次输入新登录密码！");
            return false;
        }
        if (!newPassword.equals(oldNewPassword)) {
            ToastUtils.show(this, "两次输入的新密码不一致！");
            return false;
        }
        return true;
    }

    private boolean validatePhone() {
        // Only the trimmed length is checked: exactly 11 characters passes, whatever the
        // characters are.
        if (progressDialog2.getText().toString().trim().length() != 11) {
            ToastUtils.show(this, "请输入11位手机号码！");
            return false;
        } else return true;
    }

    /**
     * Asks the server to send a code to the entered number, with businessType sent as "3"; onNext
     * casts each result to CommonData.
     */
    private void requestVerifyCode() {
        try {
            Map<String, String> param = new HashMap<>();
            param.put("businessType", "3");
            param.put("mobile", progressDialog2.getText().toString().trim());
            NetWorks.GetVerifyCode(param, this, new Subscriber() {
                @Override
                public void onNext(Object o) {
                    onResult((CommonData) o);
                }

                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    smsButton.setEnabled(true);
                }

                public void onResult(CommonData subscribe) {
                    // On success the button shows "60s" and the first tick is queued one second
                    // later; otherwise the server message is shown and the button is enabled for
                    // another try.
                    if (AppState.CODE_SUCCESS.equals(subscribe.getCode())) {
                        ToastUtils.show(LossPassActivity.this, "验证码已发送，请注意查收！");
                        smsButton.setEnabled(false);
                        smsButton.setText(countdownSeconds + "s");
                        countdownHandler.sendEmptyMessageDelayed(1, 1000);
                    } else {
                        ToastUtils.show(LossPassActivity.this, subscribe.getMessage());
                        smsButton.setEnabled(true);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a loading dialog, then sends the code as typed, the trimmed number and the new
     * password from getPasses; a response code of "00" counts as success and closes the screen.
     */
    private void resetPassword() {
        try {
            progressDialog = DialogUtils.showLoadingDialog(this, "正在重置密码...");
            Map<String, String> param = new HashMap<>();
            param.put("verifyCode", authCodeEdit.getText().toString());
            param.put("mobile", progressDialog2.getText().toString().trim());
            param.put("newPassword", newPassEdit.getPasses());
            NetWorks.Reset(param, this, new Subscriber() {
                @Override
                public void onNext(Object o) {
                    onResult((CommonData) o);
                }

                @Override
                public void onCompleted() {
                    // Dismissed on both completion and error, so the dialog goes away whichever
                    // way the stream ends.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }

                public void onResult(CommonData subscribe) {
                    if (subscribe.getCode().equals("00")) {
                        ToastUtils.show(LossPassActivity.this, "修改成功，返回登录!");
                        finish();
                    } else {
                        ToastUtils.show(LossPassActivity.this, subscribe.getMessage());
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private Handler countdownHandler = new CountdownHandler(LossPassActivity.this);

    /**
     * Holds the activity only weakly, so queued delayed messages do not keep a finished activity
     * in memory; if it is gone the tick is skipped and no further message is queued.
     */
    private static class CountdownHandler extends Handler {
        private WeakReference<LossPassActivity> activityRef;

        public CountdownHandler(LossPassActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            LossPassActivity activity = activityRef.get();
            if (activity != null) {
                activity.tickCountdown();
            }
        }
    }

    /**
     * Each tick either decrements and requeues itself after 1000 ms, or at 0 restores the button.
     * From a success showing "60s", ticks show 59 down to "0s" and the 61st tick re-enables the
     * button, about 61 seconds later.
     */
    private void tickCountdown() {
        if (countdownSeconds <= 0) {
            countdownSeconds = 60;
            smsButton.setText("重获验证码");
            smsButton.setEnabled(true);
        } else {
            countdownSeconds--;
            smsButton.setText(countdownSeconds + "s");
            countdownHandler.sendEmptyMessageDelayed(1, 1000);
        }
    }

    /**
     * 打开输入法键盘
     *
     * @param mEditText 输入框
     */
    public void openInput(View mEditText) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(mEditText, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * 关闭键盘
     */
    public void closeInput(View mEditText) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides whatever input method is attached to the field's window, found through its window
        // token; flags 0 adds no extra conditions.
        imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
    }
}
