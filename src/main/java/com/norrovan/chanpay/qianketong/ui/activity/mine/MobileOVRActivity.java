/*
 * Verifies the user's mobile number with an SMS code. The send button requests a code for the
 * number shown in phoneView and starts a countdown on the button once the server answers. The
 * submit button checks that a code was typed and then sends the number and code for verification.
 * On success it sets the mobile-verified flag in AppState and closes through AppManager. Every
 * exit, including the back key and both TopView buttons, goes through onBackPressed, which removes
 * the activity via AppManager.
 */
package com.norrovan.chanpay.qianketong.ui.activity.mine;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.norrovan.chanpay.qianketong.R;
import com.norrovan.chanpay.qianketong.common.base.AppManager;
import com.norrovan.chanpay.qianketong.common.base.BaseActivity;
import com.norrovan.chanpay.qianketong.common.bean.CommonData;
import com.norrovan.chanpay.qianketong.common.uitls.AppState;
import com.norrovan.chanpay.qianketong.common.uitls.StringUtils;
import com.norrovan.chanpay.qianketong.threelib.jpush.AnalyticsHelper;
import com.norrovan.chanpay.qianketong.threelib.retrofit.CommDataObserver;
import com.norrovan.chanpay.qianketong.threelib.retrofit.NetWorks;
import com.norrovan.chanpay.qianketong.ui.view.CountDownButton;
import com.norrovan.chanpay.qianketong.ui.view.TopView;
import com.norrovan.chanpay.qianketong.ui.view.ViewClickListener;

import java.util.HashMap;
import java.util.Map;

/**
 * 功    能：手机号短信验证码认证
 */
public class MobileOVRActivity extends BaseActivity {

    private Button sendSmsButton;
    private TextView phoneView;
    private EditText codeEdit;
    private Button submitButton;

    /**
     * Started only after a code is sent, and released in onDestroy.
     */
    private CountDownButton countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_ovr);

        initLoadingDialog();
    }

    private void initLoadingDialog() {
        TopView topView = (TopView) findViewById(R.id.topView);
        // The back and ok buttons of TopView share one listener, and both lead to onBackPressed.
        topView.setOnclick(this.clickListener);
        topView.setOkSubmitOnclick(this.clickListener);

        sendSmsButton = (Button) findViewById(R.id.btn_sms_new);
        sendSmsButton.setOnClickListener(this.clickListener);
        phoneView = (TextView) findViewById(R.id.phone_nu_new);
        codeEdit = (EditText) findViewById(R.id.authentication_num_new);
        submitButton = (Button) findViewById(R.id.btn_new);
        submitButton.setOnClickListener(this.clickListener);

        // The count of 60, the label format, the idle text and the two colors are passed unchanged
        // to CountDownButton; nothing counts until start is called.
        countDownTimer = new CountDownButton(60,"%sS","获取验证码","#E60012","#222222");
        countDownTimer.attachTo(sendSmsButton);
    }

    /**
     * super is not called; the screen is closed by AppManager.removeActivity instead of the
     * default back handling.
     */
    @Override
    public void onBackPressed() {
        AppManager.getInstance().removeActivity(this);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // The back key is consumed on both press and release, and only the release triggers
            // onBackPressed, so one press closes once.
            if (event.getAction() == KeyEvent.ACTION_UP) {
                onBackPressed();
            }
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    /**
     * Routes clicks by id: back and ok_submit fall through to onBackPressed, btn_sms_new sends a
     * code, btn_new verifies, and any other id is ignored.
     */
    private ViewClickListener clickListener = new ViewClickListener() {
        @Override
        public void doClick(View view) {
            int id = view.getId();
            if (id != R.id.back && id != R.id.ok_submit) {
                if (id == R.id.btn_sms_new) {

                    sendVerifyCode();
                    return;

                } else if (id != R.id.btn_new) {
                    return;
                } else {
                    // An empty code is rejected locally, with no request sent.
                    if (StringUtils.isEmpty(codeEdit.getText().toString())) {
                        showToast(
                                "验证码为空");
                        return;
                    }

                    authenticate();

                    return;
                }

            }

            onBackPressed();
        }
    };


    private void sendVerifyCode() {

        Map<String, String> params = new HashMap<>();
        params.put("businessType", "4");
        // The number is read from the displayed text at the moment of sending.
        params.put("mobile", phoneView.getText().toString());

        executeRequest(NetWorks.GetVerifyCode(params, new CommDataObserver(this) {
            @Override
            public void onSuccess(Object result) {
                handleCodeSent((CommonData) result);
            }


            public void handleCodeSent(CommonData data) {

                showToast("验证码已发送，请注意查收！");
                // The countdown starts only after the server confirms the code was sent, so a
                // failed request leaves the button usable.
                countDownTimer.start();
            }


        }));

    }


    private void authenticate() {

        Map<String, String> params = new HashMap<>();
        params.put("mobile", phoneView.getText().toString());
        // The number is read again from the view, so it is the one currently shown, paired with
        // the typed code.
        params.put("verifyCode", codeEdit.getText().toString());

        executeRequest(NetWorks.Authenticate(params, new CommDataObserver(this) {
            @Override
            public void onSuccess(Object result) {
                handleAuthResult((CommonData) result);
            }


            public void handleAuthResult(CommonData data) {
                // Analytics records the server message, while the user sees a fixed success text.
                AnalyticsHelper.onCountEventWithError("appAuthMobile", data.getMessage());
                showToast("认证成功！");
                // userBaseInfo may be null. It is updated in place so other screens reading AppState
                // see the new flag without reloading.
                if (AppState.userBaseInfo != null) {
                    AppState.userBaseInfo.setIsMobileAuth("1");
                }
                // The screen is closed only after verification succeeds; a failure leaves it open
                // for another attempt.
                AppManager.getInstance().removeActivity(MobileOVRActivity.this);
            }


        }));



    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releasing the countdown here stops it from acting on the button after the screen is
        // gone.
        countDownTimer.release();
    }
}
