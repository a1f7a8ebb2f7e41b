/*
 * Second step of cardholder authentication: it shows the masked phone number, lets the user resend
 * a verification code and submits the typed code for one transaction. It reads the
 * TransactionQuery and the name, ID number and phone from Intent extras, which
 * ConsumerAuthenticationActivity sets before starting it. A Handler-driven countdown locks the
 * resend button between requests. Typing enables the next button, and the end of a request enables
 * it again. On a CODE_SUCCESS reply to the code submission it opens
 * ConsumerAuthenticationSuccessActivity and finishes both authentication screens, while a 03000002
 * code on either request sends the user to StartActivity and clears the activity stack.
 */
package com.norrovan.chanpay.qianketong.ui.activity.order;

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
import com.norrovan.chanpay.qianketong.common.base.ActivityStack;
import com.norrovan.chanpay.qianketong.common.base.BaseLayoutActivity;
import com.norrovan.chanpay.qianketong.common.bean.CommonData;
import com.norrovan.chanpay.qianketong.common.bean.TransactionQuery;
import com.norrovan.chanpay.qianketong.common.uitls.AppState;
import com.norrovan.chanpay.qianketong.common.uitls.DialogUtils;
import com.norrovan.chanpay.qianketong.common.uitls.ToastUtils;
import com.norrovan.chanpay.qianketong.threelib.retrofit.NetWorks;
import com.norrovan.chanpay.qianketong.ui.activity.StartActivity;
import com.norrovan.chanpay.qianketong.ui.view.TopView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class AuthenticationActivity extends BaseLayoutActivity implements View.OnClickListener {
    private EditText authCodeInput;
    private TextView phoneNoText;
    private Button sendCodeButton;
    private Button nextButton;
    private TransactionQuery transactionQuery;
    /**
     * Created anew by each submitTransaction call and dismissed by that call's subscriber on error
     * or completion.
     */
    protected Dialog loadingDialog4=null;
    /**
     * tickCountdown moves it from 60 down to 0, one step per second, and resets it to 60 on the
     * tick after 0, so the next countdown starts full.
     */
    private int countdownSeconds = 60; // 用于重发验证码的倒计时
    /**
     * Every message it handles advances the countdown by one tick. All posts use what value 1, and
     * handleMessage does not check it.
     */
    private Handler countdownHandler = new CountdownHandler(this);

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        // Registers the screen with ActivityStack so that the finishActivity and finishAllActivity
        // calls in this flow can close it.
        ActivityStack.getInstance().addActivity(this);
        setContentView(R.layout.activity_authentication);
        initDialog();
    }

    private void initDialog() {
        Intent intent = getIntent();
        // The transaction is read from the "transactionQuery" extra only while the field is still
        // null; both request methods repeat this lazy read.
        if(null == transactionQuery){
            transactionQuery = (TransactionQuery) intent.getSerializableExtra("transactionQuery");
        }
        TopView topView = (TopView) findViewById(R.id.top_view);
        topView.setOnclick(this);
        phoneNoText = (TextView) findViewById(R.id.phone_no);
        String phoneNo=getIntent().getStringExtra("idTel");
        // Masks the middle four digits of an 11-digit run, for example 13800001111 becomes
        // 138****1111. A number with no such run is shown unchanged.
        phoneNoText.setText("您的手机"+phoneNo.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));
        authCodeInput = (EditText) findViewById(R.id.authentication_num);
        authCodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The button is enabled while any text remains and disabled once the field is
                // empty.
                if(charSequence.length() > 0){
                    nextButton.setEnabled(true);
                }else {
                    nextButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        sendCodeButton = (Button) findViewById(R.id.authentication_btn);
        sendCodeButton.setOnClickListener(this);
        nextButton = (Button) findViewById(R.id.next_step);
        nextButton.setOnClickListener(this);
        // The screen opens with the resend button locked, showing "60s", and the first tick
        // arrives one second later.
        sendCodeButton.setEnabled(false);
        sendCodeButton.setText(countdownSeconds+"s");
        countdownHandler.sendEmptyMessageDelayed(1, 1000);

        // No request is made here. The toast follows from ConsumerAuthenticationActivity starting
        // this screen only after its own code request returned CODE_SUCCESS.
        ToastUtils.showToast(this, "验证码已发送，请注意查收！");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                ActivityStack.getInstance().finishActivity(AuthenticationActivity.this);
                break;
            case R.id.authentication_btn:
                // The request is fired and the countdown starts at once without waiting for the
                // reply, so the button stays locked for the full interval whatever the reply is.
                requestAuthority();
                sendCodeButton.setEnabled(false);
                sendCodeButton.setText(countdownSeconds+"s");
                countdownHandler.sendEmptyMessageDelayed(1, 1000);
                break;
            case R.id.next_step:
                // Disabled so the code cannot be submitted twice while the request is in flight;
                // the subscriber's onCompleted turns it back on.
                nextButton.setEnabled(false);
                submitTransaction();
                break;
        }
    }

    /**
     * 重新获取验证码
     */
    private void requestAuthority() {
        // Sends the same six fields ConsumerAuthenticationActivity sent for the first code, taken
        // from the transaction and the Intent extras, to get a new code.
        try {
            Map<String, String> map = new HashMap<String, String>();
            Intent intent = getIntent();
            if(null == transactionQuery){
                transactionQuery = (TransactionQuery) intent.getSerializableExtra("transactionQuery");
            }
            map.put("sysTrace", transactionQuery.getSysTrace());
            map.put("rrn", transactionQuery.getRrn());
            map.put("transDate", transactionQuery.getTransDate());
            map.put("name", intent.getStringExtra("accountName"));
            map.put("idCardNo", intent.getStringExtra("idNum"));
            map.put("phone", intent.getStringExtra("idTel"));
            NetWorks.AuthorityInfo(map, AuthenticationActivity.this, new Subscriber() {
                // Errors on the resend request show no toast and leave the next button as it is.
                @Override
                public void onError(Throwable e) {
                }

                @Override
                public void onNext(Object baseResult) {
                    handleResult((CommonData) baseResult);
                }

                @Override
                public void onCompleted() {
                    nextButton.setEnabled(true);
                }

                public void handleResult(CommonData baseResult) {
                    // The server message is always shown first; on success a second toast confirms
                    // the code was sent.
                    ToastUtils.showToast(AuthenticationActivity.this, baseResult.getMessage());
                    if (AppState.CODE_SUCCESS.equals(baseResult.getCode())) {
                        ToastUtils.showToast(AuthenticationActivity.this, "验证码已发送，请注意查收！");
                    }
                    // 03000002 sets StartActivity.loginStatus to 1, opens StartActivity and
                    // finishes every activity held by ActivityStack.
                    if (baseResult.getCode().equals("03000002")) {
                        StartActivity.loginStatus = 1;
                        Intent loginIntent = new Intent(AuthenticationActivity.this, StartActivity.class);
                        startActivity(loginIntent);
                        ActivityStack.getInstance().finishAllActivity();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void submitTransaction() {
         loadingDialog4= DialogUtils.showLoadingDialog(this,"正在鉴权...");
        Map<String, String> map = new HashMap<String, String>();
        Intent intent = getIntent();
        if(null == transactionQuery){
            transactionQuery = (TransactionQuery) intent.getSerializableExtra("transactionQuery");
        }
        map.put("sysTrace", transactionQuery.getSysTrace());
        // "message" carries the code typed by the user, together with the three fields that
        // identify the transaction.
        map.put("message", authCodeInput.getText().toString());
        map.put("rrn", transactionQuery.getRrn());
        map.put("transDate", transactionQuery.getTransDate());

        NetWorks.TransactionUpdateT0(map, AuthenticationActivity.this, new Subscriber() {
            @Override
            public void onError(Throwable e) {
                if (loadingDialog4 != null && loadingDialog4.isShowing()) {
                    loadingDialog4.dismiss();
                }
            }

            @Override
            public void onNext(Object baseResult) {
                handleResult((CommonData) baseResult);
            }

            @Override
            public void onCompleted() {
                nextButton.setEnabled(true);
                if (loadingDialog4 != null && loadingDialog4.isShowing()) {
                    loadingDialog4.dismiss();
                }
            }

            public void handleResult(CommonData baseResult) {
                ToastUtils.showToast(AuthenticationActivity.this, baseResult.getMessage());
                if (AppState.CODE_SUCCESS.equals(baseResult.getCode())) {
                    // Both the form screen, found by class, and this screen are removed, so
                    // neither authentication step stays behind the result screen.
                    Intent intent = new Intent(AuthenticationActivity.this, ConsumerAuthenticationSuccessActivity.class);
                    startActivity(intent);
                    ActivityStack.getInstance().finishActivityByClass(ConsumerAuthenticationActivity.class);
                    ActivityStack.getInstance().finishActivity(AuthenticationActivity.this);
                }
                if (baseResult.getCode().equals("03000002")) {
                    StartActivity.loginStatus = 1;
                    Intent loginIntent = new Intent(AuthenticationActivity.this, StartActivity.class);
                    startActivity(loginIntent);
                    ActivityStack.getInstance().finishAllActivity();
                }
            }
        });
    }

    /**
     * 处理重发验证码的60s倒计时
     */
    private void tickCountdown(){
        // The button text runs 60s, 59s … 0s. The tick after "0s" resets the counter and enables
        // the button, so one lock lasts about 61 seconds.
        if(countdownSeconds <= 0){
            countdownSeconds = 60;
            sendCodeButton.setText("重获验证码");
            sendCodeButton.setEnabled(true);
        }else {
            countdownSeconds--;
            sendCodeButton.setText(countdownSeconds+"s");
            countdownHandler.sendEmptyMessageDelayed(1, 1000);
        }
    }

    /**
     * Static and holding only a WeakReference, so a pending delayed message does not keep a
     * finished activity reachable; once the activity is collected, ticks are dropped.
     */
    private static class CountdownHandler extends Handler{
        private WeakReference<AuthenticationActivity> activityWeakReference;

        public CountdownHandler(AuthenticationActivity activity){
            this.activityWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            AuthenticationActivity activity = activityWeakReference.get();
            if(null != activity){
                activity.tickCountdown();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes through ActivityStack, the same path as the top bar's back button in onClick.
        ActivityStack.getInstance().finishActivity(AuthenticationActivity.this);
    }
}
