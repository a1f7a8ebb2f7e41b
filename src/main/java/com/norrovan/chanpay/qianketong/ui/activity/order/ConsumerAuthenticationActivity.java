/*
 * First step of cardholder authentication for one transaction: it shows the transaction's card
 * number in groups of four and collects the holder's name, 18-character ID number and phone. The
 * TransactionQuery comes from the "listObject" extra, which ConsumerAuthenticationListActivity
 * sets. When validateInput passes, submitAuthority sends the transaction identifiers and the
 * entered details with NetWorks.AuthorityInfo while a reusable loading dialog is shown. On
 * CODE_SUCCESS it passes the transaction and the entered values to AuthenticationActivity for the
 * code step, and a 03000002 code sends the user to StartActivity and clears the activity stack.
 */
package com.norrovan.chanpay.qianketong.ui.activity.order;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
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
import com.norrovan.chanpay.qianketong.common.uitls.StringUtils;
import com.norrovan.chanpay.qianketong.common.uitls.ToastUtils;
import com.norrovan.chanpay.qianketong.threelib.retrofit.NetWorks;
import com.norrovan.chanpay.qianketong.ui.activity.StartActivity;
import com.norrovan.chanpay.qianketong.ui.view.TopView;

import java.util.HashMap;
import java.util.Map;

public class ConsumerAuthenticationActivity extends
        BaseLayoutActivity implements View.OnClickListener {
    private TextView cardNoText;
    private EditText userNameInput;
    private EditText idNumInput;
    private EditText phoneInput;
    private Button nextButton;
    private TransactionQuery transactionQuery;
    /**
     * Built on the first submission and shown again on later ones, so one dialog instance serves
     * every request from this screen.
     */
    protected Dialog loadingDialog5=null;
    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        ActivityStack.getInstance().addActivity(this);
        setContentView(R.layout.activity_consumer_authentication);
        initDialog();
    }

    private void initDialog() {
        TopView topView = (TopView) findViewById(R.id.top_view);
        topView.setOnclick(this);
        cardNoText = (TextView) findViewById(R.id.card_no);
        userNameInput = (EditText) findViewById(R.id.user_name);
        idNumInput = (EditText) findViewById(R.id.zhengjian_no);
        phoneInput = (EditText) findViewById(R.id.phone_no);
        nextButton = (Button) findViewById(R.id.next_step);
        nextButton.setOnClickListener(this);

        Intent intent = getIntent();
        transactionQuery = (TransactionQuery) intent.getSerializableExtra("listObject");
        // The card number is formatted once, when the screen opens.
        String cardNo = transactionQuery.getCardNo();
        cardNo = formatCardNo(cardNo);
        cardNoText.setText(cardNo);
    }

    /**
     * Recursively puts a space before each block of up to four characters. "1234567890123" gives "
     * 1234 5678 9012 3", a string of four or fewer characters gives a space plus that string, and
     * "" gives " ".
     */
    private String formatCardNo(String cardNo) {
        StringBuilder builder = new StringBuilder();
        if (cardNo.length() > 4) {
            builder.append(" ").append(cardNo.substring(0, 4)).append(formatCardNo(cardNo.substring(4, cardNo.length())));
        } else {
            builder.append(" ").append(cardNo);
        }
        return builder.toString();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                ActivityStack.getInstance().finishActivity(ConsumerAuthenticationActivity.this);
                break;
            case R.id.next_step:
                // validateInput returns true when a check fails, so the request is sent only when
                // it returns false. The button stays disabled until the subscriber reports an
                // error or completion.
                if (!validateInput()) {
                    nextButton.setEnabled(false);
                    submitAuthority();
                }
                break;
            default:
                break;
        }
    }

    private void submitAuthority() {
        try {
            // Creates the dialog only the first time, and otherwise re-shows it unless it is
            // already visible.
            if (null==loadingDialog5) {
                 loadingDialog5 = DialogUtils.showLoadingDialog(this, "正在请求中...");
            } else {
                if(!loadingDialog5.isShowing()) {
                    loadingDialog5.show();
                }
            }
            // The first three fields identify the transaction. The last three are the user's
            // entries exactly as typed, without trimming.
            Map<String, String> map = new HashMap<String, String>();
            map.put("sysTrace", transactionQuery.getSysTrace());
            map.put("rrn", transactionQuery.getRrn());
            map.put("transDate", transactionQuery.getTransDate());
            map.put("name", userNameInput.getText().toString());
            map.put("idCardNo", idNumInput.getText().toString());
            map.put("phone", phoneInput.getText().toString());
            NetWorks.AuthorityInfo(map,
                    ConsumerAuthenticationActivity.this,
                    new Subscriber() {

                        @Override
                        public void onError(Throwable e) {
                            nextButton.setEnabled(true);
                            if(null!=loadingDialog5&&loadingDialog5.isShowing()) {
                                loadingDialog5.dismiss();
                            }
                        }

                        @Override
                        public void onNext(Object baseResult) {
                            handleResult((CommonData) baseResult);
                        }

                        @Override
                        public void onCompleted() {
                            nextButton.setEnabled(true);
                            if(null!=loadingDialog5&&loadingDialog5.isShowing()) {
                                loadingDialog5.dismiss();
                            }
                        }

                        public void handleResult(CommonData baseResult) {
                            ToastUtils.showToast(
                                    ConsumerAuthenticationActivity.this,
                                    baseResult.getMessage());
                            if (AppState.CODE_SUCCESS.equals(baseResult.getCode())) {
                                Intent intent = new Intent(
                                        ConsumerAuthenticationActivity.this,
                                        AuthenticationActivity.class);
                                // The extras are copied before the inputs are cleared below;
                                // moving the clearing above these lines would hand empty strings
                                // to AuthenticationActivity.
                                intent.putExtra("transactionQuery",
                                        transactionQuery);
                                intent.putExtra("accountName",userNameInput.getText().toString());
                                intent.putExtra("idNum",idNumInput.getText().toString());
                                intent.putExtra("idTel",phoneInput.getText().toString());
                                // Clearing the form means the fields are empty when the user comes
                                // back to this screen.
                                userNameInput.setText("");
                                phoneInput.setText("");
                                idNumInput.setText("");
                                startActivityForResult(intent, 102);
                            }
                            // 03000002 sets StartActivity.loginStatus to 1, opens StartActivity
                            // and finishes every activity held by ActivityStack.
                            if (baseResult.getCode().equals(
                                    "03000002")) {
                                StartActivity.loginStatus = 1;
                                Intent loginIntent = new Intent(
                                        ConsumerAuthenticationActivity.this,
                                        StartActivity.class);
                                startActivity(loginIntent);
                                ActivityStack.getInstance().finishAllActivity();
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs the checks in a fixed order and toasts only the first one that fails: name non-empty,
     * ID exactly 18 characters after trimming, phone non-empty, then phone exactly 11 characters
     * and accepted by StringUtils.isPhoneNumber. A 17-character ID or a 10-digit phone returns
     * true, and only input that passes all four returns false.
     */
    private boolean validateInput() {
        if (StringUtils.isEmpty(userNameInput.getText().toString())) {
            ToastUtils.showToast(ConsumerAuthenticationActivity.this, "姓名不能为空!");
            return true;
        }
        if (idNumInput.getText().toString().trim().length() != 18) {
            ToastUtils.showToast(ConsumerAuthenticationActivity.this, "身份证号码必须是18位！");
            return true;
        }
        if (StringUtils.isEmpty(phoneInput.getText().toString())) {
            ToastUtils.showToast(ConsumerAuthenticationActivity.this, "手机号不能为空!");
            return true;
        }
        if (phoneInput.getText().toString().length() == 11&&StringUtils.isPhoneNumber(phoneInput.getText().toString())) {
            return false;
        } else {
            ToastUtils.showToast(ConsumerAuthenticationActivity.this, "请输入正确的手机号");
            return true;
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes through ActivityStack, the same path as the top bar's back button.
        ActivityStack.getInstance().finishActivity(ConsumerAuthenticationActivity.this);
    }
}
