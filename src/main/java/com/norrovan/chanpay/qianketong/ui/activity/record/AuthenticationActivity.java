/*
 * Second step of consumer authentication. It shows the masked phone number, runs a 60-second
 * countdown before a new SMS code can be requested, and submits the code the user types. The
 * transaction, name, ID number and phone arrive as intent extras from
 * ConsumerAuthenticationActivity, which has already requested the first code. A static Handler
 * posts a message every second and calls updateCountdown until the count runs out. A confirmed
 * code opens the success screen and closes both this screen and the previous form through
 * AppManager.
 */
package com.norrovan.chanpay.qianketong.ui.activity.record;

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

import butterknife.BindView;
import butterknife.OnClick;

import com.norrovan.chanpay.qianketong.R;
import com.norrovan.chanpay.qianketong.common.base.AppManager;
import com.norrovan.chanpay.qianketong.common.base.BaseActivity;
import com.norrovan.chanpay.qianketong.common.bean.CommonData;
import com.norrovan.chanpay.qianketong.common.bean.TransactionQuery;
import com.norrovan.chanpay.qianketong.common.uitls.FrequencyLimiter;
import com.norrovan.chanpay.qianketong.threelib.jpush.AnalyticsHelper;
import com.norrovan.chanpay.qianketong.threelib.retrofit.CommDataObserver;
import com.norrovan.chanpay.qianketong.threelib.retrofit.NetWorks;
import com.norrovan.chanpay.qianketong.ui.view.TopView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 消费鉴权
 */
public class AuthenticationActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.topView)
    TopView topView;
    @BindView(R.id.phone_no)
    TextView phoneNo;
    @BindView(R.id.authentication_num)
    EditText authenticationNum;
    @BindView(R.id.authentication_btn)
    Button authenticationBtn;
    @BindView(R.id.next_step)
    Button nextStep;
    protected Dialog loadingDialog2 = null;
    /**
     * Seconds left on the resend countdown. updateCountdown sets it back to 60 once it has counted
     * down to 0.
     */
    private int number = 60;

    /**
     * The Handler is created during field initialisation, so it uses the looper of the thread that
     * builds the activity, which is the main thread.
     */
    private Handler handler = new CountdownHandler(this);

    /**
     * The transaction is read lazily from the "transactionQuery" extra. Each method that uses it
     * repeats the null check and reads the extra again if needed.
     */
    private TransactionQuery transactionQuery;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authentication);
        initLoadingDialog();
    }

    private void initLoadingDialog() {
        Intent intent = getIntent();
        if (transactionQuery == null) {
            transactionQuery = (TransactionQuery) intent.getSerializableExtra("transactionQuery");
        }

        topView.setOnclick(this);

        String cardNo = getIntent().getStringExtra("idTel");
        // Keeps the first three and last four digits of an 11-digit run. For example,
        // "13800001111" becomes "138****1111", and the result is then prefixed with "您的手机".
        cardNo = "您的手机" + cardNo.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
        phoneNo.setText(cardNo);
        authenticationNum.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // The button is enabled whenever the field holds any text.
                if (s.length() > 0) {
                    nextStep.setEnabled(true);
                } else nextStep.setEnabled(false);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        // The countdown starts as soon as the screen opens, because the previous screen has just
        // triggered the first SMS.
        authenticationBtn.setEnabled(false);
        authenticationBtn.setText(number + "s");
        // The message `what` value is 1, but CountdownHandler ignores it and treats every message
        // as one tick.
        handler.sendEmptyMessageDelayed(1, 1000);
        showToast("验证码已发送，请注意查收！");
    }

    @OnClick({R.id.authentication_btn, R.id.next_step})
    public void onViewClicked(View view) {
        // A click for which FrequencyLimiter.shouldThrottle returns true for this view id is
        // dropped before any work is done.
        if (FrequencyLimiter.shouldThrottle(view.getId()))
            return;

        switch (view.getId()) {
            case R.id.authentication_btn:
                // Sends the same AuthorityInfo request the previous screen made, using the stored
                // extras. The countdown below starts whether or not the request succeeds.
                sendAuthCode();
                authenticationBtn.setEnabled(false);

                // The button stays disabled until the countdown ends, and updateCountdown resets
                // number to 60 at that point, so the text here reads "60s".
                authenticationBtn.setText(number + "s");
                handler.sendEmptyMessageDelayed(1, 1000);

                break;
            case R.id.next_step:
                confirmAuthentication();
                break;

            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            finish();
        }
    }

    /**
     * 发送鉴权信息
     */
    private void sendAuthCode() {
        // If building the request throws, for example because the transaction extra is absent, the
        // exception is printed and no request is sent.
        try {
            Map<String, String> args = new HashMap<>();
            Intent intent = getIntent();
            if (transactionQuery == null) transactionQuery = (TransactionQuery) intent.getSerializableExtra("transactionQuery");
            args.put("sysTrace", this.transactionQuery.getSysTrace());
            args.put("rrn", this.transactionQuery.getRrn());
            args.put("transDate", this.transactionQuery.getTransDate());
            args.put("name", intent.getStringExtra(("accountName")));
            args.put("idCardNo", intent.getStringExtra(("idNum")));
            args.put("phone", intent.getStringExtra("idTel"));
            executeRequest(NetWorks.AuthorityInfo(args, new CommDataObserver<CommonData>(this) {

                @Override
                public void onSuccess(CommonData o) {
                    handleSendCodeResult(o);
                }

                public void handleSendCodeResult(CommonData data) {
                    showToast("验证码已发送，请注意查收！");
                }
            }));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 消费鉴权
     */
    private void confirmAuthentication() {
        Map<String, String> args = new HashMap<>();
        Intent intent = getIntent();
        if (transactionQuery == null) transactionQuery = (TransactionQuery) intent.getSerializableExtra("transactionQuery");
        args.put("sysTrace", this.transactionQuery.getSysTrace());
        // "message" carries the SMS code exactly as typed, without trimming.
        args.put("message", authenticationNum.getText().toString());
        args.put("rrn", this.transactionQuery.getRrn());
        args.put("transDate", this.transactionQuery.getTransDate());
        executeRequest(NetWorks.TransactionUpdateT0(args, new CommDataObserver<CommonData>(this) {
            @Override
            public void onSuccess(CommonData data) {
                handleConfirmResult(data);
            }

            public void handleConfirmResult(CommonData data) {
                // Records an analytics event that carries the server's message, then shows that
                // message to the user.
                AnalyticsHelper.onCountEventWithError("appAuthConsumeMsgCode", data.getMessage());
                showToast(data.getMessage());
                openActivity(ConsumerAuthenticationSuccessActivity.class);
                // Closes the form screen as well, so going back from the success screen skips both
                // authentication steps.
                AppManager.getInstance().finishActivity(ConsumerAuthenticationActivity.class);
                AppManager.getInstance().finishActivity(AuthenticationActivity.this);
            }
        }));
    }

    /**
     * 倒计时每秒刷新一次，结束后恢复按钮
     */
    private void updateCountdown() {
        // unbind() sets this field to null, so a tick after unbinding ends the loop without
        // posting another message.
        if (authenticationBtn != null) {
            // Trace of the countdown: the text reads "60s" at the start, "59s" after one second,
            // and so on down to "0s" at sixty seconds. The next tick resets number and re-enables
            // the button.
            if (number <= 0) {
                number = 60;
                authenticationBtn.setText("重获验证码");
                authenticationBtn.setEnabled(true);
            } else {
                --number;
                authenticationBtn.setText(number + "s");
                handler.sendEmptyMessageDelayed(1, 1000);
            }
        }
    }

    /**
     * 只持有弱引用，避免泄漏页面
     */
    private static class CountdownHandler extends Handler {
        /**
         * Only a weak reference to the activity is held. If the activity has been collected, the
         * tick is dropped and no further tick is scheduled.
         */
        private WeakReference<AuthenticationActivity> activityRef;

        public CountdownHandler(AuthenticationActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            AuthenticationActivity activity = activityRef.get();
            if (activity != null) {
                activity.updateCountdown();
            }
        }
    }
}
