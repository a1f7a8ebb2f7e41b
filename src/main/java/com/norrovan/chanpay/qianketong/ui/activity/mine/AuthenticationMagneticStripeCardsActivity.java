/*
 * Runs the verification-code step of bank card authentication. Card number, holder name, ID number
 * and phone come from the launching Intent, and the phone is masked for display. A 60-second
 * resend countdown is driven by CountdownHandler calling tickCountdown; countdownSeconds, the two
 * buttons and the what=1 messages are shared by the countdown, the click handler and the network
 * callbacks. Resend posts the card fields with bankCardType "01", and next posts them plus the
 * typed code with "02". A confirmation success opens ConsumerAuthenticationSuccessActivity and
 * closes the card screens, while code 03000002 from either call returns to StartActivity and
 * closes every activity.
 */
package com.norrovan.chanpay.qianketong.ui.activity.mine;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import rx.Subscriber;

import com.norrovan.chanpay.qianketong.R;
import com.norrovan.chanpay.qianketong.common.base.BaseLayoutActivity;
import com.norrovan.chanpay.qianketong.common.base.ActivityStack;
import com.norrovan.chanpay.qianketong.common.bean.CommonData;
import com.norrovan.chanpay.qianketong.common.uitls.AppState;
import com.norrovan.chanpay.qianketong.common.uitls.DialogUtils;
import com.norrovan.chanpay.qianketong.common.uitls.ToastUtils;
import com.norrovan.chanpay.qianketong.threelib.retrofit.NetWorks;
import com.norrovan.chanpay.qianketong.ui.activity.StartActivity;
import com.norrovan.chanpay.qianketong.ui.activity.record.ConsumerAuthenticationActivity;
import com.norrovan.chanpay.qianketong.ui.activity.record.ConsumerAuthenticationSuccessActivity;
import com.norrovan.chanpay.qianketong.ui.view.TopView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class AuthenticationMagneticStripeCardsActivity extends BaseLayoutActivity implements View.OnClickListener {
    private TextView phoneText;
    private EditText authCodeInput;
    private Button nextButton, resendButton;
    /**
     * Loading dialog for the confirmation request. It is created in confirmAuthority and dismissed
     * in its onError or onCompleted, and each of these first checks that it is non-null and
     * showing.
     */
    protected Dialog loadingDialog3=null;
    /**
     * Seconds left before resend is allowed. It counts down from 60 to 0 in tickCountdown and is
     * set back to 60 only when the countdown ends or the send request fails, so each click on the
     * enabled resend button starts from 60.
     */
    private int countdownSeconds=60;
    /**
     * Created with the activity on the main thread, so tickCountdown runs on the UI thread and may
     * touch the views directly; only message what=1 is used.
     */
    private Handler timerHandler = new CountdownHandler(this);
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Registered so ActivityStack can later close it by instance, by class, or together with
        // all others.
        ActivityStack.getInstance().addActivity(this);
        setContentView(R.layout.activity_authentication_magnetic_stripe_cards);
        initDialog();
    }
    //每秒驱动一次验证码倒计时，弱引用避免持有Activity
    private static class CountdownHandler extends Handler {
        /**
         * When the activity has been collected, get() returns null and the tick is dropped;
         * because no further message is posted, this also ends the countdown.
         */
        private WeakReference<AuthenticationMagneticStripeCardsActivity> activityRef;

        public CountdownHandler(AuthenticationMagneticStripeCardsActivity activity) {
            this.activityRef = new WeakReference<AuthenticationMagneticStripeCardsActivity>(activity);
        }
        @Override
        public void handleMessage(Message message) {
            AuthenticationMagneticStripeCardsActivity activity = activityRef.get();
            if (activity != null) {
                activity.tickCountdown();
            }
        }
    }
    private void initDialog() {
        ((TopView) findViewById(R.id.top_view)).setOnclick(this);
        phoneText = (TextView) findViewById(R.id.phone_no);
        // The same idTel extra is shown here and sent as idTel in both requests.
        String phoneNum = getIntent().getStringExtra("idTel");
        if (phoneNum == null) phoneNum = ""; // opened without the card screen's extras
        // Masks the middle four digits of the first run of 11 digits, e.g. 13800001111 becomes
        // 138****1111; a value without 11 consecutive digits is shown unchanged.
        phoneText.setText("您的手机" + phoneNum.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));
        authCodeInput = (EditText) findViewById(R.id.authentication_num);
        // Enables next whenever the field holds at least one character and disables it when the
        // field is emptied; no length or digit check is made. nextButton is assigned below, before
        // any text can be typed.
        authCodeInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                if(charSequence.length()>0){
                    nextButton.setEnabled(true);
                }else{
                    nextButton.setEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        resendButton = (Button) findViewById(R.id.authentication_btn);
        resendButton.setOnClickListener(this);
        nextButton = (Button) findViewById(R.id.next_step);
        nextButton.setOnClickListener(this);

        // Starts the first countdown without sending a request from this screen; only the resend
        // button calls requestVerifyCode. The button reads 60s now and 59s after the first tick.
        resendButton.setEnabled(false);
        resendButton.setText(countdownSeconds+"s");
        timerHandler.sendEmptyMessageDelayed(1, 1000);
        ToastUtils.show(this, "验证码已发送，请注意查收！");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back:
                onBackPressed();
                break;
            // Reachable only after the countdown has ended, because the button is disabled while
            // it runs. The request is sent and a fresh 60-second countdown starts at once, without
            // waiting for the reply.
            case R.id.authentication_btn:
                requestVerifyCode();
                resendButton.setEnabled(false);
                resendButton.setText(countdownSeconds+"s");
                timerHandler.sendEmptyMessageDelayed(1, 1000);
                break;
            case R.id.next_step:
                // Disabled while the confirmation is in flight so a second tap cannot post it
                // again; the confirmation callbacks enable it again.
                nextButton.setEnabled(false);
                confirmAuthority();
                break;
        }
    }

    /**
     * Posts the send-code request. On failure the countdown is cancelled and resend is enabled
     * right away; onCompleted enables next whether or not a code has been typed.
     */
    private void requestVerifyCode() {
        try {
            Map<String, String> mapJson=new HashMap<>();
            Intent intent = getIntent();
            mapJson.put("bankCardType", "01");
            // Spaces are stripped from the card number, e.g. "6222 0000 1111" is sent as
            // "622200001111".
            mapJson.put("bankCardNo", intent.getStringExtra("accountNo").replaceAll(" ", ""));
            mapJson.put("bankCardName", intent.getStringExtra("accountName"));
            mapJson.put("idType", "0");
            mapJson.put("idNum", intent.getStringExtra("idNum"));
            mapJson.put("idTel", intent.getStringExtra("idTel"));

            NetWorks.MagneticCardAuthorityController(mapJson, this, new Subscriber() {
                @Override
                public void onError(Throwable e) {
                    // Removes the pending tick so tickCountdown stops, then resets the counter so
                    // the next click starts a full 60-second countdown.
                    timerHandler.removeMessages(1);
                    countdownSeconds = 60;
                    resendButton.setText("重获验证码");
                    resendButton.setEnabled(true);
                    ToastUtils.show(AuthenticationMagneticStripeCardsActivity.this, "验证码发送失败，请重试！");
                }

                @Override
                public void onNext(Object o) {
                    handleResult((CommonData) o);
                }

                @Override
                public void onCompleted() {
                    nextButton.setEnabled(true);
                }

                // The server message is always toasted first, and AppState.SUCCESS_CODE adds a
                // second toast. Code 03000002 sets StartActivity.loginStatus to 1, opens
                // StartActivity and finishes every activity on ActivityStack, this one included.
                public void handleResult(CommonData commonData) {
                    ToastUtils.show(AuthenticationMagneticStripeCardsActivity.this, commonData.getMessage());
                    if (AppState.SUCCESS_CODE.equals(commonData.getCode())) {
                        ToastUtils.show(AuthenticationMagneticStripeCardsActivity.this, "验证码已发送，请注意查收！");
                    }
                    if(commonData.getCode().equals("03000002")){
                        StartActivity.loginStatus=1;
                        Intent intent1=new Intent(AuthenticationMagneticStripeCardsActivity.this,StartActivity.class);
                        startActivity(intent1);
                        ActivityStack.getInstance().finishAllActivities();
                    }
            }});
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Posts the typed code with the same card and identity fields, using bankCardType "02", while
     * a loading dialog is shown.
     */
    private void confirmAuthority() {
        try {
            loadingDialog3=DialogUtils.showLoadingDialog(this,"正在鉴权...");
            Map<String, String> mapJson=new HashMap<>();
            Intent intent = getIntent();
            mapJson.put("bankCardType", "02");
            mapJson.put("bankCardNo", intent.getStringExtra("accountNo").replaceAll(" ", ""));
            mapJson.put("bankCardName", intent.getStringExtra("accountName"));
            mapJson.put("idType", "0");
            mapJson.put("idNum", intent.getStringExtra("idNum"));
            mapJson.put("idTel", intent.getStringExtra("idTel"));
            mapJson.put("mobileMessage", authCodeInput.getText().toString());

            NetWorks.MagneticCardAuthorityControllerAuthorityConfirm(mapJson, this, new Subscriber() {
                @Override
                public void onError(Throwable e) {
                    nextButton.setEnabled(true);
                    if (loadingDialog3 != null && loadingDialog3.isShowing()) {
                        loadingDialog3.dismiss();
                    }
                }

                @Override
                public void onNext(Object o) {
                    handleResult((CommonData) o);
                }

                @Override
                public void onCompleted() {
                    nextButton.setEnabled(true);
                    if (loadingDialog3 != null && loadingDialog3.isShowing()) {
                        loadingDialog3.dismiss();
                    }
                }

                // On AppState.SUCCESS_CODE the success screen is started before the earlier
                // screens are finished, so the user lands on it. ConsumerAuthenticationActivity
                // and MagneticStripeCardsActivity instances are closed by class, and this screen
                // is closed by instance.
                public void handleResult(CommonData commonData) {
                    ToastUtils.show(AuthenticationMagneticStripeCardsActivity.this, commonData.getMessage());
                    if (AppState.SUCCESS_CODE.equals(commonData.getCode())) {
                        Intent intent = new Intent(AuthenticationMagneticStripeCardsActivity.this, ConsumerAuthenticationSuccessActivity.class);
                        startActivity(intent);
                        ActivityStack.getInstance().finishActivitiesOfClass(ConsumerAuthenticationActivity.class);
                        ActivityStack.getInstance().finishActivitiesOfClass(MagneticStripeCardsActivity.class);
                        ActivityStack.getInstance().finishActivity(AuthenticationMagneticStripeCardsActivity.this);
                    }
                    if(commonData.getCode().equals("03000002")){
                        StartActivity.loginStatus=1;
                        Intent intent = new Intent(AuthenticationMagneticStripeCardsActivity.this, StartActivity.class);
                        startActivity(intent);
                        ActivityStack.getInstance().finishAllActivities();
                    }
                }});
        }catch (Exception e){
            e.printStackTrace();
        }

    }
    /**
     * Called once per second by CountdownHandler. Starting from 60 it posts 60 more ticks, showing
     * 59s down to 0s. The 61st tick finds 0, resets the counter to 60 and enables resend as 重获验证码
     * without posting again, which ends the loop.
     */
    private void tickCountdown() {
        if (countdownSeconds <= 0) {
            countdownSeconds = 60;
            resendButton.setText("重获验证码");
            resendButton.setEnabled(true);
        } else {
            countdownSeconds -= 1;
            resendButton.setText(countdownSeconds + "s");
            timerHandler.sendEmptyMessageDelayed(1, 1000);
        }
    }
    @Override
    public void onBackPressed() {
        // Finishes through ActivityStack instead of calling super, so the stack drops this
        // instance; the TopView back button also routes here.
        ActivityStack.getInstance().finishActivity(this);
    }
}
