/*
 * Collects a magnetic stripe card number, holder name, ID number and phone, and runs a two-step
 * authentication with a countdown SMS button. The SMS button and the add button both pass through
 * onViewClicked, which throttles repeat clicks and checks the form with validateInputs. A valid
 * SMS tap calls sendSmsCode, and the countdown starts only when the server reports success. A
 * valid add tap with a 6-character code calls submitAuthentication, which opens the success screen
 * and closes this one. The top view's back control finishes the activity through onClick.
 */
package com.norrovan.chanpay.qianketong.ui.activity.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.norrovan.chanpay.qianketong.R;
import com.norrovan.chanpay.qianketong.common.base.BaseActivity;
import com.norrovan.chanpay.qianketong.common.bean.CommonData;
import com.norrovan.chanpay.qianketong.common.uitls.FrequencyLimiter;
import com.norrovan.chanpay.qianketong.common.uitls.StringUtils;
import com.norrovan.chanpay.qianketong.threelib.jpush.AnalyticsHelper;
import com.norrovan.chanpay.qianketong.threelib.retrofit.CommDataObserver;
import com.norrovan.chanpay.qianketong.threelib.retrofit.NetWorks;
import com.norrovan.chanpay.qianketong.ui.activity.record.ConsumerAuthenticationSuccessActivity;
import com.norrovan.chanpay.qianketong.ui.view.CountDownButton;
import com.norrovan.chanpay.qianketong.ui.view.TopView;

import java.util.HashMap;
import java.util.Map;

public class MagneticStripeCardsActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.top_view)
    TopView topView;
    @BindView(R.id.card_no)
    EditText cardNo;
    @BindView(R.id.card_user_name)
    EditText cardUserName;
    @BindView(R.id.credential_type)
    TextView credentialType;
    @BindView(R.id.card_type_no)
    EditText cardTypeNo;
    @BindView(R.id.iphone_no)
    EditText iphoneNo;
    @BindView(R.id.authentication_num)
    EditText authenticationNum;
    @BindView(R.id.btn_sms)
    Button btnSms;

    /**
     * Created in onCreate and attached to btnSms; started after a successful SMS request and
     * cancelled in onDestroy.
     */
    private CountDownButton smsCounter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_magnetic_stripe_cards);
        initLoadingDialog();
        // The countdown is built with 60 and the "%sS" format, so the button's counting text is
        // drawn from that pattern.
        smsCounter = new CountDownButton(60, "%sS", "获取验证码", "#E60012", "#222222");
        smsCounter.attach(btnSms);

    }

    private void initLoadingDialog() {
        // Registers this activity as the top view's listener, so the back control reaches onClick.
        topView.setOnclick(this);
    }

    @Override
    public void onClick(View v) {
        // Only the back id is handled; any other id that reaches this listener is ignored.
        switch (v.getId()){
            case R.id.back:
                this.finish();
                break;
            default:
                break;
        }
    }

    /**
     * Checks run in order and stop at the first failure, so only one toast is shown per tap.
     */
    private boolean validateInputs() {
        if (StringUtils.isEmpty(cardNo.getText().toString().trim())) {
            showToast("卡号不能为空！");
            return false;
        }
        if (StringUtils.isEmpty(cardUserName.getText().toString().trim())) {
            showToast("姓名不能为空！");
            return false;
        }

        // Lengths are measured after trimming, so an 18-character ID with surrounding spaces still
        // passes.
        if (cardTypeNo.getText().toString().trim().length() != 18) {
            showToast("身份证号码必须是18位！");
            return false;
        }

        if (iphoneNo.getText().toString().trim().length() != 11) {
            showToast("请输入11位手机号码！");
            return false;
        }
        return true;
    }

    @OnClick({R.id.btn_sms, R.id.add})
    public void onViewClicked(View view) {
        // When FrequencyLimiter reports a throttle for this view id, the whole click is dropped
        // before any validation or request.
        if (FrequencyLimiter.shouldThrottle(view.getId())){
            return;
        }
        switch (view.getId()) {
            case R.id.btn_sms:
                if (validateInputs()) {
                    sendSmsCode();
                }
                break;
            case R.id.add:
                if (validateInputs()) {
                    // The SMS code is checked only on submit, after the other fields pass, and it
                    // must be exactly 6 characters.
                    if (authenticationNum.getText().toString().trim().length() != 6) {
                        showToast("请输入验证码！");
                        return;
                    }
                    submitAuthentication();
                }
                break;
        }
    }

    /**
     * Requests an SMS code for the entered card and identity details; exceptions while building or
     * sending the request are printed and the screen stays as it is.
     */
    private void sendSmsCode() {

        try {
            Map<String, String> parameters = new HashMap<>();
            parameters.put("bankCardType", "02");
            // Spaces are stripped from the card number, so "6222 0000 1111" is sent as
            // "622200001111".
            parameters.put("bankCardNo", cardNo.getText().toString().replaceAll(" ", ""));
            parameters.put("bankCardName", cardUserName.getText().toString());
            parameters.put("idType", "0");
            parameters.put("idNum", cardTypeNo.getText().toString());
            parameters.put("idTel", iphoneNo.getText().toString());
            executeRequest(NetWorks.MagneticCardAuthorityController(parameters, new CommDataObserver(this) {
                @Override
                public void onSuccess(Object o) {
                    MagneticStripeCardsActivity.this.showToast("验证码已发送，请注意查收！");
                    // The countdown starts only in the success callback, so a failed request
                    // leaves the button available for another tap.
                    MagneticStripeCardsActivity.this.smsCounter.start();
                }
            }));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the same card and identity fields as sendSmsCode, plus the entered SMS code under
     * "mobileMessage".
     */
    private void submitAuthentication() {

        try {
            Map<String, String> parameters = new HashMap<>();
            parameters.put("bankCardType", "02");
            parameters.put("bankCardNo", cardNo.getText().toString().replaceAll(" ", ""));
            parameters.put("bankCardName", cardUserName.getText().toString());
            parameters.put("idType", "0");
            parameters.put("idNum", cardTypeNo.getText().toString());
            parameters.put("idTel", iphoneNo.getText().toString());
            parameters.put("mobileMessage", authenticationNum.getText().toString());
            executeRequest(NetWorks.MagneticCardAuthorityControllerAuthorityConfirm(parameters, new CommDataObserver(this) {
                @Override
                public void onSuccess(Object o) {
                    // The observer hands back a plain Object, which this callback expects to be a
                    // CommonData.
                    CommonData result = (CommonData) o;
                    AnalyticsHelper.onCountEventWithError("appAuthMagneticStripe", result.getMessage());
                    MagneticStripeCardsActivity.this.showToast(result.getMessage());
                    // After a successful confirmation, the success screen is opened and this
                    // activity is finished, so back does not return to the form.
                    MagneticStripeCardsActivity.this.openActivity(ConsumerAuthenticationSuccessActivity.class);
                    MagneticStripeCardsActivity.this.finish();
                }
            }));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the countdown so it stops once the screen is gone.
        smsCounter.cancel();
    }
}
