/*
 * Collects a new merchant's details, requests an SMS verification code and submits the
 * registration. onClick is the hub for the whole screen. Text fields take focus and the system
 * keyboard when tapped, while the password field uses a KeyboardHelper keyboard instead. The area
 * and category rows open picker activities, and onActivityResult stores their picks in cityCodeSel
 * and merchantMcc. Submit checks every field and both picks before register() posts the request,
 * and a success opens a dialog whose ok_ button returns through onClick to StartActivity. The
 * send-code button starts a countdown run by countdownHandler; sendSmsCode's onError resets it and
 * onDestroy clears it.
 */
package com.norrovan.chanpay.qianketong.ui.fragment.start;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import subscriber.ApiSubscriber;

import com.norrovan.chanpay.qianketong.R;
import com.norrovan.chanpay.qianketong.common.base.BaseFragment;
import com.norrovan.chanpay.qianketong.common.bean.CityCodeSel;
import com.norrovan.chanpay.qianketong.common.bean.CommonData;
import com.norrovan.chanpay.qianketong.common.bean.MerchantMCC;
import com.norrovan.chanpay.qianketong.common.bean.Register;
import com.norrovan.chanpay.qianketong.common.uitls.AppState;
import com.norrovan.chanpay.qianketong.common.util.DialogUtil;
import com.norrovan.chanpay.qianketong.common.uitls.StringUtils;
import com.norrovan.chanpay.qianketong.common.uitls.ToastUtils;
import com.norrovan.chanpay.qianketong.threelib.retrofit.NetWorks;
import com.norrovan.chanpay.qianketong.threelib.retrofit.rsa.GsonUtil;
import com.norrovan.chanpay.qianketong.ui.activity.MerchantAearActivity;
import com.norrovan.chanpay.qianketong.ui.activity.MerchantMccActivity;
import com.norrovan.chanpay.qianketong.ui.activity.StartActivity;
import com.norrovan.chanpay.qianketong.ui.view.DefineKeyboard.SelfEditText;
import com.norrovan.chanpay.qianketong.ui.view.DefineKeyboard.KeyboardHelper;
import com.norrovan.chanpay.qianketong.ui.view.TopView;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 注册
 */

public class RegisterFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Kept across onCreateView calls, so inflation, field lookups and listener wiring happen only
     * once per fragment instance.
     */
    private View rootView;
    /**
     * progressDialog is created in register() and dismissed by its callbacks; successDialog stays
     * null until a registration succeeds and is cancelled from the ok_ click.
     */
    protected Dialog progressDialog = null, successDialog = null;
    private EditText nameInput, merchantNameInput, phoneInput, verifyCodeInput;
    private SelfEditText passwordInput;
    private Button submitButton, sendCodeButton;
    private TextView mccNameText, provinceNameText;
    /**
     * Null until the password field is first tapped, then reused so only one helper is bound to
     * rootView and passwordInput.
     */
    private KeyboardHelper passwordKeyboard;
    /**
     * Both stay null until a picker returns; submit refuses to send while either is null.
     */
    private CityCodeSel cityCodeSel;
    private MerchantMCC merchantMcc;
    /**
     * Seconds left before the code can be requested again; onClick, countdownHandler and the SMS
     * onError all read or reset it, each time back to 60.
     */
    private int countdown = 60;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reusing the cached view keeps typed text and picked values when the fragment's view is
        // created again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_register, container, false);
            initViews();
        }
        // The cached view may still be attached to its previous container, and Android refuses to
        // add a child that already has a parent, so it is detached first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    private void initViews() {
        ((TopView) rootView.findViewById(R.id.top_view)).setOnclick(this);

        nameInput = (EditText) rootView.findViewById(R.id.name_s);
        nameInput.setOnClickListener(this);

        sendCodeButton = (Button) rootView.findViewById(R.id.authentication_btn);
        sendCodeButton.setOnClickListener(this);

        phoneInput = (EditText) rootView.findViewById(R.id.phone_nu);
        phoneInput.setOnClickListener(this);

        merchantNameInput = (EditText) rootView.findViewById(R.id.mar_name);
        merchantNameInput.setOnClickListener(this);

        verifyCodeInput = (EditText) rootView.findViewById(R.id.authentication_num);
        verifyCodeInput.setOnClickListener(this);

        passwordInput = (SelfEditText) rootView.findViewById(R.id.pass_s);
        passwordInput.setOnClickListener(this);
        // No selection, long press or action mode, so the password text can't be selected or
        // copied through the context menu; returning false from onCreateActionMode stops that menu
        // from opening.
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
        // Losing focus hides the custom keyboard and makes the field unfocusable again, so the
        // next tap has to go through the pass_s case in onClick; gaining focus hides the system
        // keyboard so only the custom one shows.
        passwordInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (view.equals(passwordInput)) {
                    if (!hasFocus) {
                        hideKeyboard();
                        passwordInput.setFocusable(false);
                    } else {
                        hideSoftInput(passwordInput);
                        passwordInput.setFocusable(true);
                    }
                }
            }
        });
        rootView.findViewById(com.norrovan.chanpay.qianketong.R.id.mcc_s).setOnClickListener(this);
        rootView.findViewById(com.norrovan.chanpay.qianketong.R.id.province_s).setOnClickListener(this);

        submitButton = (Button) rootView.findViewById(com.norrovan.chanpay.qianketong.R.id.submit_pass);
        submitButton.setOnClickListener(this);

        mccNameText = (TextView) rootView.findViewById(R.id.mcc_name);
        provinceNameText = (TextView) rootView.findViewById(R.id.province_name);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                ((StartActivity) getActivity()).initDialog();
                break;
            case R.id.submit_pass:
                // Checks run in a fixed order: name, phone, merchant name, code, area, category,
                // then password. The first failure shows its own toast and returns, so only one
                // message appears per tap.
                if (StringUtils.isEmpty(nameInput.getText().toString())) {
                    ToastUtils.show(getActivity(), "\u59d3\u540d\u4e3a\u7a7a");
                    return;
                }
                if (StringUtils.isEmpty(phoneInput.getText().toString())) {
                    ToastUtils.show(getActivity(), "\u624b\u673a\u53f7\u7801\u4e3a\u7a7a");
                    return;
                }
                if (StringUtils.isEmpty(merchantNameInput.getText().toString())) {
                    ToastUtils.show(getActivity(), "\u5546\u6237\u540d\u79f0\u4e3a\u7a7a");
                    return;
                }
                if (StringUtils.isEmpty(verifyCodeInput.getText().toString())) {
                    ToastUtils.show(getActivity(), "\u9a8c\u8bc1\u7801\u4e3a\u7a7a");
                    return;
                }
                if (cityCodeSel == null) {
                    ToastUtils.show(getActivity(), "\u5730\u533a\u7801\u4e3a\u7a7a");
                    return;
                }
                if (merchantMcc == null) {
                    ToastUtils.show(getActivity(), "\u5546\u6237\u7c7b\u522b\u7801\u4e3a\u7a7a");
                    return;
                }
                if (validatePassword()) {
                    register();
                }
                break;
            case R.id.name_s:
                // The field is made focusable before focus is requested, then the system keyboard
                // is asked for; the other three text fields follow the same three steps.
                nameInput.setFocusable(true);
                nameInput.setFocusableInTouchMode(true);
                nameInput.requestFocus();
                showSoftInput4(nameInput);
                break;
            case R.id.phone_nu:
                phoneInput.setFocusable(true);
                phoneInput.setFocusableInTouchMode(true);
                phoneInput.requestFocus();
                showSoftInput4(phoneInput);
                break;
            case R.id.mar_name:
                merchantNameInput.setFocusable(true);
                merchantNameInput.setFocusableInTouchMode(true);
                merchantNameInput.requestFocus();
                showSoftInput4(merchantNameInput);

                break;
            case R.id.authentication_num:
                verifyCodeInput.setFocusable(true);
                verifyCodeInput.setFocusableInTouchMode(true);
                verifyCodeInput.requestFocus();
                showSoftInput4(verifyCodeInput);
                break;
            //地区
            case R.id.province_s:
                // The request codes passed here don't reach onActivityResult, which tells the
                // pickers apart only by the "type" extra.
                openPickerActivity(MerchantAearActivity.class, 2);
                break;
            case R.id.mcc_s:
                openPickerActivity(MerchantMccActivity.class, 0);
                break;
            case R.id.pass_s:
                // The system keyboard is hidden first so it doesn't cover the custom one, which is
                // built once and shown only when not already visible.
                hideSoftInput(passwordInput);
                passwordInput.setFocusable(true);
                passwordInput.setFocusableInTouchMode(true);
                passwordInput.requestFocus();
                if (passwordKeyboard == null) {
                    passwordKeyboard = new KeyboardHelper(getActivity(), rootView, passwordInput);
                }
                if (!passwordKeyboard.isShowing()) {
                    passwordKeyboard.show();
                }
                break;
            case R.id.ok_:
                // ok_ is the button inflated by buildSuccessView for the success dialog, which
                // sends its clicks to this method.
                successDialog.cancel();
                ((StartActivity) getActivity()).initDialog();
                break;
            case R.id.authentication_btn:
                // The request runs asynchronously, so the button is disabled and the countdown
                // starts at once. Trace: the button shows "60s", then one tick per second shows
                // "59s" down to "0s"; the tick after that, about 61 s in, finds countdown at 0,
                // sets it back to 60 and enables the button.
                if (validatePhone()) {
                    sendSmsCode();
                    sendCodeButton.setEnabled(false);
                    sendCodeButton.setText(countdown + "s");
                    countdownHandler.sendEmptyMessageDelayed(1, 1000);
                }
                break;
        }
    }

    /**
     * The password comes from SelfEditText.getPasses(). It must be non-empty, at least 8
     * characters, not all digits and not all ASCII letters: "12345678" and "abcdefgh" fail,
     * "abcd1234" passes, and so does "abcdefg!" because it is not letters only.
     */
    private boolean validatePassword() {
        String passes = passwordInput.getPasses();
        if (StringUtils.isEmpty(passes)) {
            ToastUtils.show(getContext(), "\u8bf7\u8f93\u5165\u767b\u5f55\u5bc6\u7801\uff01");
            return false;
        }
        if (passes.length() < 8) {
            ToastUtils.show(getContext(), "\u767b\u5f55\u5bc6\u7801\u4e0d\u80fd\u5c11\u4e8e8\u4f4d\uff01");
            return false;
        }
        // matches() tests the whole string, so a single letter anywhere stops this pattern from
        // matching; the empty case was already rejected above.
        Pattern patternN = Pattern.compile("[0-9]*"); //正则表达式
        Matcher matcherN = patternN.matcher(passes);
        if (matcherN.matches()) {
            ToastUtils.show(getContext(), "\u8f93\u5165\u7684\u5bc6\u7801\u4e0d\u80fd\u662f\u7eaf\u6570\u5b57,\u5fc5\u987b\u662f\u6570\u5b57\u4e0e\u5b57\u6bcd\u7ed3\u5408\uff01");
            return false;
        }
        Pattern patternL = Pattern.compile("[a-zA-Z]*"); //正则表达式
        Matcher matcherL = patternL.matcher(passes);
        if (matcherL.matches()) {
            ToastUtils.show(getContext(), "\u8f93\u5165\u7684\u5bc6\u7801\u4e0d\u80fd\u662f\u7eaf\u5b57\u6bcd,\u5fc5\u987b\u662f\u6570\u5b57\u4e0e\u5b57\u6bcd\u7ed3\u5408\uff01");
            return false;
        }
        return true;
    }

    private boolean validatePhone() {
        // Only the trimmed length is checked, so any 11 characters pass, digits or not.
        if (phoneInput.getText().toString().trim().length() != 11) {
            ToastUtils.show(getContext(), "\u8bf7\u8f93\u516511\u4f4d\u624b\u673a\u53f7\u7801\uff01");
            return false;
        }
        return true;
    }


    /**
     * Sends businessType "01" and the trimmed mobile number; the reply arrives in the
     * ApiSubscriber callbacks below.
     */
    private void sendSmsCode() {
        try {
            Map<String, String> map = new HashMap<>();
            map.put("businessType", "01");
            map.put("mobile", phoneInput.getText().toString().trim());
            NetWorks.SmsSend(map, getContext(), new ApiSubscriber() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    // A failed request stops the pending tick and re-enables the button right
                    // away, so the user can retry without waiting out the countdown.
                    countdownHandler.removeMessages(1);
                    countdown = 60;
                    sendCodeButton.setText("\u91cd\u83b7\u9a8c\u8bc1\u7801");
                    sendCodeButton.setEnabled(true);
                    ToastUtils.show(getActivity(), "\u9a8c\u8bc1\u7801\u53d1\u9001\u5931\u8d25");
                }

                @Override
                public void onNext(Object result) {
                    handleSmsResult((CommonData) result);
                }

                public void handleSmsResult(CommonData data) {
                    // The server's message is shown on every reply, and a second toast follows
                    // only when the code equals AppState.successCode; a non-success code leaves
                    // the countdown running.
                    ToastUtils.show(getActivity(), data.getMessage());
                    if (AppState.successCode.equals(data.getCode())) {
                        ToastUtils.show(getActivity(), "\u9a8c\u8bc1\u7801\u5df2\u53d1\u9001\uff0c\u8bf7\u6ce8\u610f\u67e5\u6536\uff01");
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void register() {
        try {
            // The loading dialog opens before the request and closes in onCompleted or onError,
            // whichever callback arrives.
            progressDialog = DialogUtil.showLoadingDialog(getContext(), "\u6b63\u5728\u6ce8\u518c...");
            Map<String, String> map = new HashMap<>();
            map.put("businessType", "01");
            map.put("name", nameInput.getText().toString());
            map.put("mcc", merchantMcc.getMcc());
            map.put("merchPname", merchantNameInput.getText().toString());
            map.put("mobile", phoneInput.getText().toString().trim());
            // The password sent is the same getPasses() value that validatePassword() checked.
            map.put("loginPwd", passwordInput.getPasses());
            map.put("cityCode", cityCodeSel.getCityCode());
            map.put("verifyCode", verifyCodeInput.getText().toString());

            NetWorks.Register(map, getContext(), new ApiSubscriber() {
                @Override
                public void onCompleted() {
                    if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();
                }

                @Override
                public void onError(Throwable e) {
                    if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();
                    ToastUtils.show(getActivity(), "\u6ce8\u518c\u5931\u8d25");
                }

                @Override
                public void onNext(Object result) {
                    handleRegisterResult((CommonData) result);
                }

                public void handleRegisterResult(CommonData data) {
                    // Only the code "00" counts as success here. The payload is decoded by
                    // GsonUtil.gsonToObject from code+message+data plus the data and sign fields,
                    // and the merchant id it returns is stored in AppState.merchantId.
                    if (data.getCode().equals("00")) {
                        Register result = (Register) GsonUtil.gsonToObject(data.getCode() + data.getMessage() + data.getData(), data.getData(), data.getSign(), Register.class);
                        AppState.merchantId = result.getMerchId();

                        successDialog = new Dialog(getActivity(), R.style.CustomDialog);
                        successDialog.setContentView(buildSuccessView());
                        successDialog.show();
                        // Touching outside won't close the dialog, so it is meant to be closed
                        // through its ok_ button, which also calls StartActivity.initDialog().
                        successDialog.setCanceledOnTouchOutside(false);
                    } else {
                        // On failure the server's message is the only feedback; the form keeps its
                        // values for another attempt.
                        ToastUtils.show(getActivity(), data.getMessage());
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 创建注册成功Dialog的内容视图
     */
    private View buildSuccessView() {
        // Inflated without a parent because the dialog supplies the window; the ok_ click is
        // routed to this fragment's onClick.
        View successView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_register_user, null);
        successView.findViewById(R.id.ok_).setOnClickListener(this);
        return successView;
    }

    private void openPickerActivity(Class activityClass, int requestCode) {
        Intent intent = new Intent(getActivity(), activityClass);
        // Every picker starts with request code 101; onActivityResult then relies on the "type"
        // extra to know which value came back.
        startActivityForResult(intent, 101);
    }

    private void hideKeyboard() {
        // The custom keyboard is hidden only if it has been created and is showing, so it is safe
        // to call before the password field is ever tapped.
        if (passwordKeyboard != null && passwordKeyboard.isShowing()) {
            passwordKeyboard.hide();
        }
    }

    //隐藏键盘
    public void hideSoftInput(View view) {
        // The view's window token tells the input method service which window's keyboard to close.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    //显示键盘
    public void showSoftInput4(View v) {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT asks for the keyboard as an implicit request rather than forcing it open.
        imm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * The no-argument Handler uses the Looper of the thread that builds the fragment, so ticks run
     * there and can update sendCodeButton. Message 1 is one tick, and each tick posts the next one
     * a second later until countdown reaches 0.
     */
    Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if (countdown <= 0) {
                    countdown = 60;
                    sendCodeButton.setText("\u91cd\u83b7\u9a8c\u8bc1\u7801");
                    sendCodeButton.setEnabled(true);
                } else {
                    countdown--;
                    sendCodeButton.setText(countdown + "s");
                    sendEmptyMessageDelayed(1, 1000);
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        // Removes pending ticks so the handler doesn't keep updating the button after the fragment
        // is destroyed.
        countdownHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK replies are read. Type "1" carries a CityCodeSel under "cityCodeSel" and
        // shows its city name; type "3" carries a MerchantMCC under "merchantMCC" and shows its
        // category name. Any other type leaves both fields unchanged.
        if (resultCode == Activity.RESULT_OK) {
            Bundle bundle = data.getExtras();
            if (bundle.getString("type").equals("1")) {
                this.cityCodeSel = (CityCodeSel) bundle.get("cityCodeSel");
                provinceNameText.setText(cityCodeSel.getCityName());
            } else if (bundle.getString("type").equals("3")) {
                this.merchantMcc = (MerchantMCC) bundle.get("merchantMCC");
                mccNameText.setText(merchantMcc.getMccName());
            }
        }
    }

}
