/*
 * Shows the details of one code-type transaction. onCreate registers the activity with
 * ActivityStack and builds the screen from the TransInfoRecordBean passed under the "transInfo"
 * extra. That bean's rrn and transDate go to NetWorks.SingleTransactionInfo with transType "code",
 * and the subscriber fills the text views from the parsed SingleTransactionInfo. A response code
 * of 03000002 instead sends the user to StartActivity with loginStatus 1 and finishes every
 * activity on the stack. The system back key and the top bar's back button both remove the
 * activity through ActivityStack.
 */
package com.norrovan.chanpay.qianketong.ui.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import subscriber.ApiSubscriber;

import com.norrovan.chanpay.qianketong.R;
import com.norrovan.chanpay.qianketong.common.base.ActivityStack;
import com.norrovan.chanpay.qianketong.common.base.BaseLayoutActivity;
import com.norrovan.chanpay.qianketong.common.bean.CommonData;
import com.norrovan.chanpay.qianketong.common.bean.SingleTransactionInfo;
import com.norrovan.chanpay.qianketong.common.bean.TransInfoRecordBean;
import com.norrovan.chanpay.qianketong.common.uitls.AppState;
import com.norrovan.chanpay.qianketong.common.uitls.StringUtils;
import com.norrovan.chanpay.qianketong.common.uitls.ToastUtils;
import com.norrovan.chanpay.qianketong.threelib.retrofit.NetWorks;
import com.norrovan.chanpay.qianketong.threelib.retrofit.rsa.GsonUtil;
import com.norrovan.chanpay.qianketong.ui.activity.StartActivity;
import com.norrovan.chanpay.qianketong.ui.view.TopView;

import java.util.HashMap;
import java.util.Map;

public class OrderDetailsCodeActivity extends BaseLayoutActivity implements View.OnClickListener{
    private TextView rrnText;
    private TextView factAmountText;
    /**
     * Record handed over by the caller; only its rrn and transDate are read, and they key the
     * detail request.
     */
    TransInfoRecordBean transInfo;
    private TextView traceNoText;
    private TextView transTypeText;
    private TextView feeText;
    private TextView respCodeText;
    private TextView respDescText;
    private TextView settleTypeText;
    private TextView transTimeText;
    private TextView amountText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here so that ActivityStack.finishActivity and finishAll can close this screen
        // later.
        ActivityStack.getInstance().addActivity(this);
        initDialog();
    }

    private void initDialog() {
        // getExtras() is dereferenced directly, so the activity must be started with a "transInfo"
        // extra holding a TransInfoRecordBean. Without it this throws before any layout is set.
        transInfo = (TransInfoRecordBean) getIntent().getExtras().get("transInfo");

        setContentView(R.layout.activity_order_details_code);
        rrnText = (TextView) findViewById(R.id.order_no);
        factAmountText = (TextView) findViewById(R.id.shishou_jine);
        traceNoText = (TextView) findViewById(R.id.jiaoyi_pingzheng);
        transTypeText = (TextView) findViewById(R.id.jiaoyi_type);
        feeText = (TextView) findViewById(R.id.shouxufei);
        respCodeText = (TextView) findViewById(R.id.jiaoyi_statu);
        respDescText = (TextView) findViewById(R.id.jiaoyi_desp);
        settleTypeText = (TextView) findViewById(R.id.jiesuan_type);
        transTimeText = (TextView) findViewById(R.id.jiaoyi_time);
        amountText = (TextView) findViewById(R.id.jiaoyi_jine);
        ((TopView) findViewById(R.id.top_view)).setOnclick(this);
        // Called only after every view is found, because the response callback writes into these
        // fields.
        loadTransactionInfo();
    }


    /**
     * 获取单笔交易详情
     */
    private void loadTransactionInfo(){
        Map<String,String> params = new HashMap<>();
        params.put("transType", "code");
        params.put("rrn", transInfo.getRrn());
        params.put("transDate", transInfo.getTransDate());
        // The request is asynchronous; a failure only shows a toast and leaves the views as laid
        // out.
        NetWorks.SingleTransactionInfo(params,this,new ApiSubscriber() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                ToastUtils.show(OrderDetailsCodeActivity.this, "获取交易详情失败");
            }

            @Override
            public void onNext(Object o) {
                handleResponse((CommonData) o);
            }

            public void handleResponse(CommonData commonData) {
                // Views are filled only for the success code; any other code leaves them
                // untouched.
                if (AppState.SUCCESS_CODE.equals(commonData.getCode())) {
                    StringBuilder sb = new StringBuilder();
                    // The parser receives three things: code, message and data joined with no
                    // separator, then the raw data, then the sign.
                    sb.append(commonData.getCode()).append(commonData.getMessage()).append(commonData.getData());
                    SingleTransactionInfo data = (SingleTransactionInfo) GsonUtil.gsonToObject(sb.toString(),commonData.getData(), commonData.getSign(), SingleTransactionInfo.class);

                    rrnText.setText(data.getRrn());
                    // Amounts are trimmed before the emptiness test, so a blank value such as "  "
                    // shows "0.00". The fee is tested without trimming.
                    factAmountText.setText(StringUtils.isEmpty(data.getFactAmount().trim())?"0.00":data.getFactAmount().trim());
                    amountText.setText(StringUtils.isEmpty(data.getAmount().trim())?"0.00":data.getAmount().trim());
                    feeText.setText(StringUtils.isEmpty(data.getFee())?"0.00":data.getFee());
                    traceNoText.setText(data.getTraceNo());
                    transTypeText.setText(data.getTransName());
                    respCodeText.setText(data.getRespCode());
                    respDescText.setText(data.getRespDesc());
                    settleTypeText.setText(data.getSettleType());
                    // Date and time are joined first, and the joined value is then formatted for
                    // display.
                    transTimeText.setText(StringUtils.formatDateTime((StringUtils.joinDateTime(data.getTransDate(),data.getTransTime()))));
                }
                // This test is independent of the success branch above.
                if(commonData.getCode().equals("03000002")){
                    ToastUtils.show(OrderDetailsCodeActivity.this,commonData.getMessage());
                    StartActivity.loginStatus=1;
                    Intent intent=new Intent(OrderDetailsCodeActivity.this,StartActivity.class);
                    startActivity(intent);
                    // finishAll closes every registered activity, including this one, which leaves
                    // StartActivity in front.
                    ActivityStack.getInstance().finishAll();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                ActivityStack.getInstance().finishActivity(OrderDetailsCodeActivity.this);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back removes the activity through ActivityStack instead of using the default handling.
        ActivityStack.getInstance().finishActivity(OrderDetailsCodeActivity.this);
    }
}
