/*
 * Shows the details of one withdrawal record handed over in the launching intent. onCreate sets
 * the layout, then reads the record and a wallet type code. When a record is present, fillViews
 * writes each field, taking the fee from calculateFee and the status label from statusText;
 * otherwise a toast asks the user to enter again. Tapping the top bar's back control finishes the
 * screen.
 */
package com.norrovan.chanpay.qianketong.ui.activity.withdraw;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.norrovan.chanpay.qianketong.R;
import com.norrovan.chanpay.qianketong.common.base.BaseActivity;
import com.norrovan.chanpay.qianketong.common.bean.RemitFlowList;
import com.norrovan.chanpay.qianketong.common.uitls.StringUtils;
import com.norrovan.chanpay.qianketong.ui.view.TopView;

import java.math.BigDecimal;

/**
 * 提现详情
 */
public class WithdrawDetailsCodeActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.topView)
    TopView topView;
    @BindView(R.id.tv_accountname)
    TextView tvAccountname;
    @BindView(R.id.tv_bankname)
    TextView tvBankname;
    @BindView(R.id.tv_bankno)
    TextView tvBankno;
    @BindView(R.id.jiesuan_type)
    TextView jiesuanType;//结算类型
    @BindView(R.id.qingsuan_jine)
    TextView qingsuanJine;//清算金额
    @BindView(R.id.daozhang_jine)
    TextView daozhangJine;//到账金额
    @BindView(R.id.shouxufei)
    TextView shouxufei;//手续费
    @BindView(R.id.jiaoyi_time)
    TextView jiaoyiTime;//交易时间
    @BindView(R.id.jiaoyi_statu)
    TextView jiaoyiStatu;//交易状态
    private RemitFlowList remitFlow;
    /**
     * Shown as the settlement type when the intent's typename is missing or is not 1, 2 or 3.
     */
    private String typeName = "提现";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_details_code);
        initLoadingDialog();
    }

    private void initLoadingDialog() {
        remitFlow = (RemitFlowList) getIntent().getSerializableExtra("transInfo");
        String stringExtra = getIntent().getStringExtra("typename");
        // Comparing from the literal side keeps a missing (null) typename on the default label; 1,
        // 2 and 3 are the walletType values that WithdrawRecordActivity sends.
        if ("1".equals(stringExtra)) {
            typeName = "POS";
        } else if ("2".equals(stringExtra)) {
            typeName = "二维码";
        }else if ("3".equals(stringExtra)) {
            typeName = "积分兑换";
        }
        topView.setOnclick(this);
        if (remitFlow != null) {
            fillViews();
        } else {
            showToast("请重新进入...");
        }
    }


    private void fillViews() {
        // Empty values show as --; the bank name and number are trimmed first, so a value of only
        // spaces also shows --.
        tvAccountname.setText(StringUtils.isEmpty(remitFlow.getAccountName()) ? "--" : remitFlow.getAccountName());
        tvBankname.setText(StringUtils.isEmpty(remitFlow.getBankName().trim()) ? "--" : remitFlow.getBankName().trim());
        tvBankno.setText(StringUtils.isEmpty(remitFlow.getAccountNo().trim()) ? "--" : remitFlow.getAccountNo().trim());
        // Amounts are shown as the record's strings with 元 appended, and as 0.00元 when blank.
        qingsuanJine.setText(StringUtils.isEmpty(remitFlow.getRemitAmount().trim()) ? "0.00元" : remitFlow.getRemitAmount().trim() + "元");
        daozhangJine.setText(StringUtils.isEmpty(remitFlow.getReceiveAmount().trim()) ? "0.00元" : remitFlow.getReceiveAmount().trim() + "元");
        shouxufei.setText(calculateFee() + "元");
        // createTime must be a whole-number string, since it goes through Long.parseLong before
        // formatting.
        jiaoyiTime.setText(StringUtils.formatTime(Long.parseLong(remitFlow.getCreateTime()), "yyyy-MM-dd HH:mm:ss"));
        jiaoyiStatu.setText(statusText(remitFlow.getRemitStatus()));
        jiesuanType.setText(typeName);
    }

    private double calculateFee() {
        // The fee is computed only for status 1 with both amounts present; otherwise it is 0.0,
        // shown as 0.0元.
        if (StringUtils.isEmpty(remitFlow.getRemitAmount()) || StringUtils.isEmpty(remitFlow.getReceiveAmount()) || !remitFlow.getRemitStatus().equals("1")) {
            return 0.00;
        } else {
            // BigDecimal keeps the subtraction exact: remit 100.00 minus receive 99.40 gives 0.60,
            // which as a double prints as 0.6元.
            return new BigDecimal(remitFlow.getRemitAmount()).subtract(new BigDecimal(remitFlow.getReceiveAmount())).doubleValue();
        }
    }

    private String statusText(String value) {
        if (value.equals("1")) {
            return "清算成功";
        } else if (value.equals("2")){
            return "清算中";
        } else if(value.equals("3")){
            return "清算失败";
        }else {
            // Any other status code shows the record's result memo, or -- when that is empty.
            return TextUtils.isEmpty(remitFlow.getResCodeMemo()) ? "--" : remitFlow.getResCodeMemo();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            finish();
        }
    }
}
