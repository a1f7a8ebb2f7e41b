/*
 * Confirms one withdrawal record that arrives as a serialized bean in the "bundle" extra, showing
 * its amount. Confirming posts the session fields plus the record's recordId, termId and rrn to
 * NetWorks.Cash behind a progress dialog. On 00 or E1 with an empty filename the screen sets
 * RESULT_OK and finishes, which makes WithdrawalsActivity reload. Any other code toasts the
 * server's description.
 */
package com.norrovan.chanpay.qianketong.ui.activity.homepage;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import rx.Observer;

import com.norrovan.chanpay.qianketong.R;
import com.norrovan.chanpay.qianketong.common.util.CommonUtils;
import com.norrovan.chanpay.qianketong.common.util.DialogUtil;
import com.norrovan.chanpay.qianketong.common.util.ToastUtil;
import com.norrovan.chanpay.qianketong.common.util.UserSession;
import com.norrovan.chanpay.qianketong.common.base.AppManager;
import com.norrovan.chanpay.qianketong.common.bean.D0CashTransInfoBean;
import com.norrovan.chanpay.qianketong.common.bean.NetResult;
import com.norrovan.chanpay.qianketong.threelib.retrofit.NetWorks;
import com.norrovan.chanpay.qianketong.ui.activity.StartActivity;
import com.norrovan.chanpay.qianketong.ui.view.TopView;
import com.zhy.autolayout.AutoLayoutActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 不需要提现拍照
 */
public class WithdrawalsNoPhotoShopActivity extends AutoLayoutActivity implements View.OnClickListener {

    private TextView amountView;//提现的具体金额
    private Button confirmButton;//确认提现
    /**
     * Created in submitCash and dismissed in onCompleted or onError; the null and isShowing checks
     * cover either callback running after a dismissal.
     */
    protected Dialog progressDialog = null;
    private D0CashTransInfoBean cashTransInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);

        setContentView(R.layout.activity_withdrawals_no_photo_shop);
        initViews();
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        TopView topView = (TopView) findViewById(R.id.top_view);
        topView.setOnclick(this);

        Intent intent = getIntent();
        Bundle bundle = intent.getBundleExtra("bundle");
        if (bundle == null) {// opened without a record (WithdrawalsActivity passes one): nothing to withdraw
            findViewById(R.id.ok_s).setEnabled(false);
            return;
        }
        cashTransInfo = (D0CashTransInfoBean) bundle.get("d0CashTransInfoBean");

        amountView = (TextView) findViewById(R.id.ok_withdrawals);
        // The amount is shown as the raw transMoney string with 元 appended, so "100.00" is
        // displayed as "100.00元".
        amountView.setText(cashTransInfo.getTransMoney() + "元");

        confirmButton = (Button) findViewById(R.id.ok_s);
        confirmButton.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                setResult(404);
                AppManager.getInstance().finishActivity();
                break;
            case R.id.ok_s:
                // An empty filename is passed, which sends a successful response down the "提现成功"
                // path that sets RESULT_OK and finishes.
                submitCash(cashTransInfo.getRecordId(), cashTransInfo.getTermId(), cashTransInfo.getRrn(), "");
                break;
        }

    }

    @Override
    public void onBackPressed() {
        // System back returns 102 while the top-bar back returns 404. Neither is RESULT_OK, so the
        // list screen does not reload.
        setResult(102);
        AppManager.getInstance().finishActivity();
    }

    private void submitCash(String recordId, String termId, String rrn, final String filename) {
        // The dialog is stored in the field so the observer callbacks can dismiss it.
        progressDialog = DialogUtil.show(this, "正在提现...");

        Map<String, String> map = new HashMap<>();
        map.put("loginId", UserSession.session.getLoginId());
        map.put("userId", UserSession.session.getUserId());
        // Unlike the list screen's queries, this request also carries the session token.
        map.put("token", UserSession.session.getToken());
        map.put("sessionId", UserSession.session.getSessionId());

        map.put("recordId", recordId);
        map.put("termId", termId);
        // The record's rrn is sent as sOldRrn, alongside a freshly generated sellCardRRN for this
        // request.
        map.put("sOldRrn", rrn);
        map.put("sellCardRRN", CommonUtils.generateSellCardRRN());
        map.put("filename", filename);

        NetWorks.Cash(map, new Observer() {
            @Override
            public void onCompleted() {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onError(Throwable e) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // Network failures show a fixed retry message; the screen stays open so the user
                // can confirm again.
                ToastUtil.show(WithdrawalsNoPhotoShopActivity.this, "提现失败，请检查网络后重试");
            }

            @Override
            public void onNext(Object o) {
                handleCashResult((NetResult) o);
            }

            private void handleCashResult(NetResult netResult) {
                String respCode = netResult.getRespCode();
                if ("00".equals(respCode) || "E1".equals(respCode)) {
                    // With an empty filename the withdrawal is complete and the screen closes. A
                    // non-empty filename only toasts "上传成功" and leaves the screen open.
                    if (CommonUtils.isEmpty(filename)) {
                        ToastUtil.show(WithdrawalsNoPhotoShopActivity.this, "提现成功！");
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        ToastUtil.show(WithdrawalsNoPhotoShopActivity.this, "上传成功！");
                    }
                } else {
                    ToastUtil.show(WithdrawalsNoPhotoShopActivity.this, netResult.getRespDesc());
                    // Codes 98 and 99 also set loginStatus to 1, open StartActivity and call
                    // finishAllActivities.
                    if ("98".equals(respCode) || "99".equals(respCode)) {
                        StartActivity.loginStatus = 1;
                        Intent intent = new Intent(WithdrawalsNoPhotoShopActivity.this, StartActivity.class);
                        startActivity(intent);
                        AppManager.getInstance().finishAllActivities();
                    }
                }
            }
        });
    }

}
