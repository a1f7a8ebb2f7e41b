/*
 * Collects a merchant's sign-up details, requests an SMS verification code and submits the
 * registration. onClick routes every tap: text fields get focus and the system keyboard, the
 * password field gets a custom keyboard, two selector screens are launched for a result, and
 * submit checks the fields in order before doRegister runs. The SMS button starts a 60-second
 * countdown that CountdownHandler drives through tickCountdown, and the SMS error path shares
 * countdownSeconds with it. The MCC and city picked on the selector screens are kept in
 * merchantMcc and cityCodeSel, and submit requires both. A successful reply opens a dialog whose
 * OK button returns to login.
 */
package com.norrovan.chanpay.qianketong.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.norrovan.chanpay.qianketong.R;
import com.norrovan.chanpay.qianketong.common.base.BaseActivity;
import com.norrovan.chanpay.qianketong.common.bean.CityCodeSel;
import com.norrovan.chanpay.qianketong.common.bean.CommonData;
import com.norrovan.chanpay.qianketong.common.bean.MerchantMCC;
import com.norrovan.chanpay.qianketong.common.bean.Register;
import com.norrovan.chanpay.qianketong.common.uitls.AppState;
import com.norrovan.chanpay.qianketong.common.uitls.StringUtils;
import com.norrovan.chanpay.qianketong.threelib.retrofit.NetWorks;
import com.norrovan.chanpay.qianketong.threelib.retrofit.rsa.GsonUtil;
import com.norrovan.chanpay.qianketong.ui.activity.login.LoginActivity;
import com.norrovan.chanpay.qianketong.ui.view.DefineKeyboard.SelfEditText;
import com.norrovan.chanpay.qianketong.ui.view.DefineKeyboard.KeyboardHelper;
import com.norrovan.chanpay.qianketong.ui.view.TopView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    private EditText nameInput;
    private EditText phoneInput;
    private EditText merchantNameInput;
    private SelfEditText passwordInput;
    private EditText verifyCodeInput;
    private Button authCodeButton;
    private Button submitButton;

    /**
     * Set only by onActivityResult from the selector screens. Submit refuses to send while either
     * this field or cityCodeSel is null.
     */
    private MerchantMCC merchantMcc;
    private CityCodeSel cityCodeSel;
    private TextView mccNameView;
    private TextView provinceNameView;

    protected Dialog progressDialog = null;
    /**
     * Created on each successful registration. The ok_ case cancels it, so that case can only be
     * reached after a success.
     */
    protected Dialog successDialog = null;

    /**
     * Remaining seconds shown on the SMS button. tickCountdown decrements it, and it goes back to
     * 60 when the countdown ends or the SMS request fails.
     */
    private int countdownSeconds = 60;
    /**
     * Holds this activity only weakly, so queued countdown messages do not keep a destroyed
     * activity reachable.
     */
    private Handler countdownHandler = new CountdownHandler(this);

    /**
     * Captured in onCreate and passed to KeyboardHelper when the password keyboard is first built.
     */
    private View decorView;
    /**
     * Null until the first tap on the password field, then reused. hidePasswordKeyboard checks for
     * null before using it.
     */
    private KeyboardHelper passwordKeyboard;

    @Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        decorView = getWindow().getDecorView();
        initLoadingDialog();
    }

    /**
     * Looks up each view and registers this activity as its click listener. Nothing here creates a
     * dialog.
     */
    private void initLoadingDialog() {
        ((TopView)findViewById(R.id.home_top)).setOnclick(this);
        nameInput = (EditText)findViewById(R.id.name_s);
        nameInput.setOnClickListener(this);

        authCodeButton = (Button)findViewById(R.id.authentication_btn);
        authCodeButton.setOnClickListener(this);

        phoneInput = (EditText)findViewById(R.id.phone_nu);
        phoneInput.setOnClickListener(this);

        merchantNameInput = (EditText)findViewById(R.id.mar_name);
        merchantNameInput.setOnClickListener(this);

        verifyCodeInput = (EditText)findViewById(R.id.authentication_num);
        verifyCodeInput.setOnClickListener(this);

        passwordInput = (SelfEditText)findViewById(R.id.pass_s);
        passwordInput.setOnClickListener(this);
        // Disabling selection and long-press, and returning false from onCreateActionMode below,
        // keeps the text-selection menu from opening on the password field.
        passwordInput.setTextIsSelectable(false);
        passwordInput.setLongClickable(false);
        passwordInput.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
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

        // On losing focus, the custom keyboard is hidden and the field becomes unfocusable, so it
        // regains focus only through the pass_s click case. On gaining focus, the system keyboard
        // is hidden so only the custom one shows.
        passwordInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(v.equals(passwordInput)){
                    if(!hasFocus){
                        hidePasswordKeyboard();
                        passwordInput.setFocusable(false);
                    }else{
                        closeInput(passwordInput);
                        passwordInput.setFocusable(true);
                    }
                }
            }
        });

        (findViewById(R.id.mcc_s)).setOnClickListener(this);
        (findViewById(R.id.province_s)).setOnClickListener(this);

        submitButton = (Button)findViewById(R.id.submit_pass);
        submitButton.setOnClickListener(this);

        mccNameView = (TextView)findViewById(R.id.mcc_name);
        provinceNameView = (TextView)findViewById(R.id.province_name);

    }

    @Override
    public void onClick(View v){
        // Each text-field case makes its view focusable before requestFocus, because requestFocus
        // fails on a view that cannot take focus. It then asks for the system keyboard.
        switch (v.getId()){
            case R.id.back:
                startActivity(new Intent(RegisterActivity.this,LoginActivity.class));
                finish();
                break;
            case R.id.name_s:
                nameInput.setFocusable(true);
                nameInput.setFocusableInTouchMode(true);
                nameInput.requestFocus();
                openInput(nameInput);
                break;
            case R.id.phone_nu:
                phoneInput.setFocusable(true);
                phoneInput.setFocusableInTouchMode(true);
                phoneInput.requestFocus();
                openInput(phoneInput);
                break;
            case R.id.mar_name:
                merchantNameInput.setFocusable(true);
                merchantNameInput.setFocusableInTouchMode(true);
                merchantNameInput.requestFocus();
                openInput(merchantNameInput);
                break;
            // Only an 11-character phone number is accepted. The button is disabled and set to
            // "60s" before any reply arrives; a failed request stops the countdown. The first tick
            // comes after 1000 ms.
            case R.id.authentication_btn:
                if (isPhoneValid()) {
                    sendSmsCode();
                    authCodeButton.setEnabled(false);
					authCodeButton.setText(countdownSeconds + "s");
					countdownHandler.sendEmptyMessageDelayed(1, 1000);
                }
                break;
            case R.id.authentication_num:
                verifyCodeInput.setFocusable(true);
                verifyCodeInput.setFocusableInTouchMode(true);
                verifyCodeInput.requestFocus();
                openInput(verifyCodeInput);
                break;
            case R.id.pass_s:
                // The system keyboard is closed first so that only the custom password keyboard is
                // on screen.
                closeInput(passwordInput);
                passwordInput.setFocusable(true);
                passwordInput.setFocusableInTouchMode(true);
                passwordInput.requestFocus();
                // The keyboard is built once and reused. The isShowing check keeps a repeated tap
                // from showing it again.
                if (passwordKeyboard == null) {
                    passwordKeyboard = new KeyboardHelper(this, decorView, passwordInput);
                }
                if (!passwordKeyboard.isShowing()) {
                    passwordKeyboard.show();
                }
                break;
            case R.id.mcc_s:
                // Both selector screens use request code 101. onActivityResult tells their replies
                // apart by the type extra instead.
                launchPage(MerchantMccActivity.class);
                break;
            case R.id.province_s:
                launchPage(MerchantAearActivity.class);
                break;
            case R.id.submit_pass:
                // The checks run in a fixed order and stop at the first failure, so each tap shows
                // one message. The password rules are checked last, by isPasswordValid, which
                // shows its own message.
                if (StringUtils.isEmpty(nameInput.getText().toString())) {
                    showToast("姓名为空");
                    return;
                }
                if (StringUtils.isEmpty(phoneInput.getText().toString())) {
                    showToast("手机号码为空");
                    return;
                }
                if (StringUtils.isEmpty(merchantNameInput.getText().toString())) {
                    showToast("商户名称为空");
                    return;
                }
                if (StringUtils.isEmpty(verifyCodeInput.getText().toString())) {
                    showToast("验证码为空");
                    return;
                }
                if (null == cityCodeSel) {
                    showToast("地区码为空");
                    return;
                }
                if (null == merchantMcc) {
                    showToast("商户类别码为空");
                    return;
                }
                if (isPasswordValid()) {
                    doRegister();
                }
                break;
            case R.id.ok_:
                // Reached from the OK button of the success dialog, which createSuccessDialog
                // wires to this listener.
                successDialog.cancel();
                startActivity(new Intent(RegisterActivity.this,LoginActivity.class));
                finish();
                break;
        }
    }

    /**
     * Requires at least 8 characters and rejects a password that is all digits or all letters. For
     * example, 12345678 and abcdefgh are refused, while abc12345 passes.
     */
    private boolean isPasswordValid() {
        String password = passwordInput.getPasses();
        if (StringUtils.isEmpty(password)) {
            showToast("请输入登录密码！");
            return false;
        }
        if (password.length() < 8) {
            showToast("登录密码不能少于8位！");
            return false;
        }
        //不能是纯数字或纯字母
        Pattern pattern1 = Pattern.compile("[0-9]*");
        // matches() needs the whole string to fit the pattern. A single letter among the digits is
        // enough to pass this check.
        if (pattern1.matcher(password).matches()) {
            showToast("输入的密码不能是纯数字,必须是数字与字母结合！");
            return false;
        }
        Pattern pattern2 = Pattern.compile("[a-zA-Z]*");
        if (pattern2.matcher(password).matches()) {
            showToast("输入的密码不能是纯字母,必须是数字与字母结合！");
            return false;
        }
        return true;
    }

    private boolean isPhoneValid() {
        // The trimmed text is only length-checked, not checked for digits. sendSmsCode and
        // doRegister send the trimmed text as well.
        String phone = phoneInput.getText().toString().trim();
        // Spaces around the number are dropped before counting, so 11 characters padded with
        // spaces still pass.
        if (phone.length() != 11) {
            showToast("请输入11位手机号码！");
            return false;
        }
        return true;
    }

    /**
     * Sends the trimmed phone number with business type 01. By this point the click handler has
     * already disabled the button and started the countdown.
     */
    private void sendSmsCode() {
        try {
            Map<String, String> map = new HashMap<String, String>();
            map.put("businessType", "01");//业务类型（商户注册01）
            map.put("mobile", phoneInput.getText().toString().trim());

            // An error stops the countdown and is shown. A reply counts as sent only when its code
            // equals AppState.channelCode, and any other reply shows the server message.
            io.reactivex.observers.DisposableObserver callback = new io.reactivex.observers.DisposableObserver() {
                @Override
                public void onNext(Object result) {
                    handleResult((CommonData) result);
                }
                @Override
                public void onComplete() {
                }
                @Override
                public void onError(Throwable cause) {
                    countdownHandler.removeMessages(1);
                    countdownSeconds = 60;
                    authCodeButton.setText("重获验证码");
                    authCodeButton.setEnabled(true);
                    showNetworkError(cause);
                }
                public void handleResult(CommonData result) {
                    if (AppState.channelCode.equals(result.getCode())) {
                        showToast("验证码已发送，请注意查收！");
                    } else {
                        showToast(result.getMessage());
                    }
                }
            };
            executeRequest(NetWorks.SmsSend(map, callback));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the form fields together with the chosen MCC and city code. Both merchantMcc and
     * cityCodeSel are dereferenced here, so the submit checks must run first.
     */
    private void doRegister() {
        try {
            // The progress message is hidden in onComplete.
            showProgressMessage("正在注册...");
            Map<String, String> map = new HashMap<String, String>();
            map.put("businessType", "01");
            map.put("name", nameInput.getText().toString());
            map.put("mcc", merchantMcc.getMcc());
            map.put("merchPname", merchantNameInput.getText().toString());
            map.put("mobile", phoneInput.getText().toString().trim());
            map.put("loginPwd", passwordInput.getPasses());
            map.put("cityCode", cityCodeSel.getCityCode());
            map.put("verifyCode", verifyCodeInput.getText().toString());

            io.reactivex.observers.DisposableObserver callback = new io.reactivex.observers.DisposableObserver() {
                @Override
                public void onNext(Object result) {
                    handleResult((CommonData) result);
                }

                @Override
                public void onComplete() {
                    hideProgress();
                }

                @Override
                public void onError(Throwable cause) {
                    showNetworkError(cause);
                }

                public void handleResult(CommonData result) {
                    // A success here means code "00", whereas sendSmsCode compares the code
                    // against AppState.channelCode.
                    if (result.getCode().equals("00")) {
                        // Converts the reply to Register and stores its merchant id in
                        // AppState.accessToken.
                        AppState.accessToken = ((Register) GsonUtil.gsonToObject(result, Register.class)).getMerchId();
                        successDialog = new Dialog(RegisterActivity.this, R.style.CustomDialog);
                        successDialog.setContentView(createSuccessDialog());
                        successDialog.show();
                        // Touches outside the dialog do not dismiss it. Its OK button leads back
                        // to login.
                        successDialog.setCanceledOnTouchOutside(false);
                    } else {
                        showToast(result.getMessage());
                    }
                }
            };
            executeRequest(NetWorks.Register(map, callback));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inflates the success layout and sends its OK button through onClick as the ok_ case.
     */
    private View createSuccessDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_register_user, null);
        view.findViewById(R.id.ok_).setOnClickListener(this);
        return view;
    }

    @Override
    protected void onDestroy() {
        // Removes any queued tick so tickCountdown does not run after the activity is destroyed.
        countdownHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Static, and holds the activity only through a weak reference. If the activity has been
     * collected, the tick is dropped.
     */
    private static class CountdownHandler extends Handler {
        private WeakReference<RegisterActivity> activityRef;

        public CountdownHandler(RegisterActivity activity) {
            this.activityRef = new WeakReference<RegisterActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            RegisterActivity activity = activityRef.get();
            if (activity != null) {
                activity.tickCountdown();
            }
        }
    }

    /**
     * Each tick shows one second less and schedules the next. Trace: the click shows 60s, the
     * ticks show 59s down to 0s, and the tick after 0s resets the count to 60, shows 重获验证码 and
     * enables the button again, about 61 seconds after the click.
     */
    private void tickCountdown() {
        if (countdownSeconds <= 0) {    // should stop
            countdownSeconds = 60;
            authCodeButton.setText("重获验证码");
            authCodeButton.setEnabled(true);
        } else {
            --countdownSeconds;
            authCodeButton.setText(countdownSeconds + "s");
            countdownHandler.sendEmptyMessageDelayed(1, 1000);
        }
    }

    /**
     * Every page started here uses request code 101.
     */
    private void launchPage(Class page) {
        Intent intent = new Intent(RegisterActivity.this, page);
        startActivityForResult(intent, 101);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            if (bundle.getString("type").equals("1")) {
                cityCodeSel = (CityCodeSel) bundle.get("cityCodeSel");
                provinceNameView.setText(cityCodeSel.getCityName());
            } else if (bundle.getString("type").equals("3")){
                merchantMcc = (MerchantMCC) bundle.get("merchantMCC");
                mccNameView.setText(merchantMcc.getMccName());
            }
        }
    }

    /**
     * Does nothing before the keyboard has been built or while it is hidden.
     */
    private void hidePasswordKeyboard() {
        if (passwordKeyboard != null && passwordKeyboard.isShowing()) {
            passwordKeyboard.hide();
        }
    }

    /**
     * SHOW_IMPLICIT marks this as an implicit request, not one the user asked for explicitly.
     */
    public void openInput(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Uses the view's window token, so any view in this window can close the keyboard. Flag 0 adds
     * no extra condition.
     */
    public void closeInput(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
