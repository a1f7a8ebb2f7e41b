/*
 * Shows the details of one scan-code transaction. onCreate sets the layout, then initLoadingDialog
 * reads the TransInfoRecordBean passed under the "transInfo" extra into transRecord, hooks the top
 * bar's back button and calls loadTransactionDetail. That method asks the server for the single
 * record keyed by rrn and transDate with transType "code". The observer's onSuccess then fills the
 * text views from the returned SingleTransactionInfo.
 */
package com.norrovan.chanpay.qianketong.ui.activity.record;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.norrovan.chanpay.qianketong.R;
import com.norrovan.chanpay.qianketong.common.base.BaseActivity;
import com.norrovan.chanpay.qianketong.common.bean.SingleTransactionInfo;
import com.norrovan.chanpay.qianketong.common.bean.TransInfoRecordBean;
import com.norrovan.chanpay.qianketong.common.uitls.StringUtils;
import com.norrovan.chanpay.qianketong.threelib.retrofit.CommDataObserver;
import com.norrovan.chanpay.qianketong.threelib.retrofit.NetWorks;
import com.norrovan.chanpay.qianketong.ui.view.TopView;

import java.util.HashMap;
import java.util.Map;

/**
 * 扫码交易详情
 */
public class OrderDetailsCodeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Assigned by OrderDetailsCodeActivity_ViewBinding, which also sets these view fields back to
     * null on unbind.
     */
    @BindView(R.id.top_view)
    TopView topView;

    @BindView(R.id.order_no)
    TextView orderNo;      // 订单号

    @BindView(R.id.shishou_jine)
    TextView shishouJine;   // 实收金额

    @BindView(R.id.jiaoyi_jine)
    TextView jiaoyiJine;    // 交易金额

    @BindView(R.id.shouxufei)
    TextView shouxufei;     // 手续费

    @BindView(R.id.jiaoyi_pingzheng)
    TextView jiaoyiPingzheng;   // 交易凭证号

    @BindView(R.id.jiaoyi_type)
    TextView jiaoyiType;    // 交易类型

    @BindView(R.id.jiaoyi_statu)
    TextView jiaoyiStatu;   // 交易状态

    @BindView(R.id.tss)
    TextView tss;

    @BindView(R.id.jiaoyi_desp)
    TextView jiaoyiDesp;    // 交易描述

    @BindView(R.id.jiesuan_type)
    TextView jiesuanType;   // 结算方式

    @BindView(R.id.jiaoyi_time)
    TextView jiaoyiTime;    //交易时间

    /**
     * Record passed in by the caller; loadTransactionDetail reads its rrn and transDate to key the
     * detail request.
     */
    TransInfoRecordBean transRecord;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initLoadingDialog uses topView, so it runs only after the layout is set.
        setContentView(R.layout.activity_order_details_code);
        initLoadingDialog();
    }

    /**
     * 初始页面方法
     */
    private void initLoadingDialog() {
        Intent intent = getIntent();
        // getExtras() is used without a check: with no extras this throws NullPointerException,
        // and a value of another type under "transInfo" throws ClassCastException.
        transRecord = (TransInfoRecordBean) intent.getExtras().get("transInfo");
        // Registers this activity as the click listener; onClick reacts only to the view with id
        // back.
        topView.setOnclick(this);
        loadTransactionDetail();
    }

    private void loadTransactionDetail() {
        Map<String, String> params = new HashMap<>();
        // The POS details screen calls the same endpoint with "pos" here; this value selects the
        // scan-code record.
        params.put("transType", "code");
        params.put("rrn", transRecord.getRrn());
        params.put("transDate", transRecord.getTransDate());
        // The observer gets this activity as its context; its onSuccess hands the parsed
        // SingleTransactionInfo to showDetails.
        executeRequest(NetWorks.SingleTransactionInfo(params, new CommDataObserver<SingleTransactionInfo>(OrderDetailsCodeActivity.this) {
            @Override
            public void onSuccess(SingleTransactionInfo data) {
                showDetails(data);
            }

            public void showDetails(SingleTransactionInfo info) {
                orderNo.setText(info.getRrn());
                // The three money fields fall back to "0.00" when StringUtils.isEmpty reports the
                // value empty, so a null fee shows 0.00; all other fields are shown as received.
                shishouJine.setText(StringUtils.isEmpty(info.getFactAmount()) ? "0.00" : info.getFactAmount());
                jiaoyiJine.setText(StringUtils.isEmpty(info.getAmount()) ? "0.00" : info.getAmount());
                shouxufei.setText(StringUtils.isEmpty(info.getFee()) ? "0.00" : info.getFee());
                jiaoyiPingzheng.setText(info.getTraceNo());
                jiaoyiType.setText(info.getTransName());
                // The status view shows the raw response code, and the description view below
                // shows its text.
                jiaoyiStatu.setText(info.getRespCode());
                jiaoyiDesp.setText(info.getRespDesc());
                jiesuanType.setText(info.getSettleType());
                // Date and time arrive as separate fields; they are joined first and the joined
                // value is then formatted for display.
                jiaoyiTime.setText(StringUtils.formatTime(StringUtils.joinDateTime(info.getTransDate(), info.getTransTime())));
            }
        }));
    }



    @Override
    public void onClick(View view) {
        // Only the back id finishes the activity; any other id falls through to default and is
        // ignored.
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            default:
                break;
        }
    }
}
