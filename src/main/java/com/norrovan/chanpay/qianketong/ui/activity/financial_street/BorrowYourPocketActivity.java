/*
 * Screen that asks a merchant for an authentication number, requires agreement to a disclaimer,
 * and passes both to the loan SDK. Typing in the field enables the next button. The agreement box
 * can be ticked by hand, or it is ticked when the HTML agreement screen returns RESULT_OK for
 * request 101. On next, the SDK is initialised with the key id, login id, auth number and a
 * signature from signRequest. Its result listener saves the auth number and closes the screen on
 * status 1.
 */
package com.norrovan.chanpay.qianketong.ui.activity.financial_street;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.norrovan.chanpay.qianketong.R;
import com.norrovan.chanpay.qianketong.common.uitls.EncryptUtil;
import com.norrovan.chanpay.qianketong.common.util.ToastUtil;
import com.norrovan.chanpay.qianketong.common.util.UserSession;
import com.norrovan.chanpay.qianketong.store.prefs.PreferenceUtil;
import com.norrovan.chanpay.qianketong.ui.activity.html.HtmlWithCheckActivity;
import com.norrovan.chanpay.qianketong.ui.view.TopView;
import com.linkpay.loansdk.api.LoanResultListener;
import com.linkpay.loansdk.api.LoanSdk;
import com.tencent.mm.opensdk.utils.Log;
import com.zhy.autolayout.AutoLayoutActivity;

public class BorrowYourPocketActivity extends AutoLayoutActivity implements View.OnClickListener {
    private TextView phoneNoText;
    private EditText authNumInput;
    private Button nextStepButton;
    private CheckBox agreementCheckBox;

    /**
     * Both keys are assigned in onCreate and read by submitAuthentication and signRequest. The
     * secret reaches the SDK only inside the signature, while the key id is also passed to init
     * directly.
     */
    private String accessKeyId;
    private String accessKeySecret;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_borrow_your_pocket);
        initViews();
        accessKeyId = "YOUR_ACCESS_KEY_ID";
        accessKeySecret = "YOUR_ACCESS_KEY_SECRET";
    }

    private void initViews() {
        TopView topView = (TopView) findViewById(R.id.top_view);
        topView.setOnclick(this);

        phoneNoText = (TextView) findViewById(R.id.phone_no);
        getIntent().getStringExtra("idTel");
        // Reads the shared login id, so UserSession.authorityInfo must be set before this screen
        // opens, or this call throws NullPointerException.
        phoneNoText.setText("首次使用 " + UserSession.authorityInfo.getLoginId() + "商户号，");

        authNumInput = (EditText) findViewById(R.id.authentication_num);
        authNumInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only emptiness is checked, so any non-empty text, even a single space, enables
                // the button.
                if (s.length() > 0) {
                    nextStepButton.setEnabled(true);
                } else {
                    nextStepButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        nextStepButton = (Button) findViewById(R.id.next_step);
        nextStepButton.setOnClickListener(this);

        agreementCheckBox = (CheckBox) findViewById(R.id.check_box);

        findViewById(R.id.user_click).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.next_step:
                // The agreement check runs before submitAuthentication. An unticked box stops the
                // flow with a toast, and nothing is sent to the SDK.
                if (!agreementCheckBox.isChecked()) {
                    ToastUtil.show(BorrowYourPocketActivity.this, "请仔细阅读并同意《免责协议》内容！");
                    return;
                }
                submitAuthentication();
                break;

            case R.id.user_click:
                Intent intent = new Intent(this, HtmlWithCheckActivity.class);
                intent.putExtra("type", "0");
                // Request code 101 must match the check in onActivityResult, which ticks the box
                // when the agreement screen returns RESULT_OK.
                startActivityForResult(intent, 101);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other result, such as back navigation giving RESULT_CANCELED, leaves the box as it
        // was rather than clearing it.
        if (requestCode == 101 && resultCode == RESULT_OK) {
            agreementCheckBox.setChecked(true);
        }
    }

    private void submitAuthentication() {
        if (accessKeySecret == null || accessKeyId == null) {
            Toast.makeText(getApplicationContext(), "请联系SDK提供者获取access_key_id与access_key_secret", Toast.LENGTH_SHORT).show();


        } else {
            String authNum = authNumInput.getText().toString();
            String userName = UserSession.authorityInfo.getLoginId();
            // init reports whether setup succeeded. Its last argument is signRequest over the same
            // userName and authNum passed here, so those values must stay identical between the
            // init call and the signature.
            boolean status = LoanSdk.getInstance(getApplicationContext())
                    .setDebugMode(true)
                    .setThemeColor(0xff0000ff)
                    .init(accessKeyId, userName, authNum, signRequest(userName, authNum));

            if (status) {
                // The listener is set only after a successful init, on the instance that
                // getInstance returns again for the application context.
                LoanSdk.getInstance(getApplicationContext()).setResultListener(new LoanResultListener() {
                    @Override
                    public void onResult(int status, String msg) {
                        switch (status) {
                            case 1:
                                // On status 1, passes the key user_id, the login id and the
                                // field's text read again at callback time to PreferenceUtil.save,
                                // then closes the screen.
                                PreferenceUtil.save(BorrowYourPocketActivity.this,"user_id",
                                        UserSession.authorityInfo.getLoginId(),authNumInput.getText().toString());
                                Log.i("Demo", "成功！");
                                finish();
                                break;
                            // Status 2 and every other code only log, and the screen stays open so
                            // the user can submit again.
                            case 2:
                                Log.e("Demo", "未初始化！");
                                break;
                            default:
                                Log.i("Demo", msg);
                                break;
                        }
                    }
                });

            } else {
                Toast.makeText(this, "初始化失败 ", Toast.LENGTH_SHORT).show();
            }

        }
    }

    // Request signature: lower-case hash of key id, key secret, login id and auth number
    private String signRequest(String userName, String auth_num) {

        // The concatenation order is key id, secret, user name, auth number. For example, id A,
        // secret B, user u and auth 1 sign the string ABu1, so changing the order changes the
        // signature the SDK receives.
        return EncryptUtil.sign(accessKeyId + accessKeySecret + userName + auth_num).toLowerCase();
    }
}
