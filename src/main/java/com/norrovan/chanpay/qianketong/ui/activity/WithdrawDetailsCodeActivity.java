/*
 * Shows one withdrawal record passed in by WithdrawActivity as "transInfo", with the settle type
 * taken from the "typename" extra. The screen registers itself on ActivityStack when created and
 * pops itself on the back button or system back, so ActivityStack.finishAll can also close it.
 */
package com.norrovan.chanpay.qianketong.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.norrovan.chanpay.qianketong.R;
import com.norrovan.chanpay.qianketong.common.base.BaseLayoutActivity;
import com.norrovan.chanpay.qianketong.common.base.ActivityStack;
import com.norrovan.chanpay.qianketong.common.bean.RemitFlowList;
import com.norrovan.chanpay.qianketong.common.uitls.StringUtils;
import com.norrovan.chanpay.qianketong.ui.view.TopView;

import java.math.BigDecimal;

public class WithdrawDetailsCodeActivity extends BaseLayoutActivity implements View.OnClickListener {
	private TextView bankNameView;
	private TextView bankNoView;
	private TextView accountNameView;
	private TextView settleAmountView;
	private TextView arrivalAmountView;
	private TextView feeView;
	private TextView statusView;
	private TextView settleTypeView;
	private TextView timeView;
	private RemitFlowList remitFlow;
	/**
	 * Shown as the settle type when "typename" is neither "1" (POS) nor "2" (二维码).
	 */
	private String typeName = "提现";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityStack.getInstance().push(this);
		setContentView(R.layout.activity_withdraw_details_code);
		initDialog();
	}

	private void initDialog() {
		// If the extra is missing, remitFlow is null, bindData is skipped and the fields keep
		// their layout text.
		remitFlow = (RemitFlowList)getIntent().getSerializableExtra("transInfo");
		String walletType = getIntent().getStringExtra("typename");
		if ("1".equals(walletType)){
			typeName = "POS";
		}else if ("2".equals(walletType)){
			typeName = "二维码";
		}
		accountNameView = (TextView) findViewById(R.id.tv_accountname);
		bankNameView = (TextView) findViewById(R.id.tv_bankname);
		bankNoView = (TextView) findViewById(R.id.tv_bankno);
		settleAmountView = (TextView) findViewById(R.id.qingsuan_jine);
		arrivalAmountView = (TextView) findViewById(R.id.daozhang_jine);
		feeView = (TextView) findViewById(R.id.shouxufei);
		statusView = (TextView) findViewById(R.id.jiaoyi_statu);
		settleTypeView = (TextView) findViewById(R.id.jiesuan_type);
		timeView = (TextView) findViewById(R.id.jiaoyi_time);
		
		TopView view = (TopView) findViewById(R.id.top_view);
		view.setOnclick(this);

		if (remitFlow != null) {
			bindData();
		}else{
            showToast("请重新进入...");
        }
		
	}
	
	private void bindData() {
		// Blank text fields show "--" and blank amounts show "0.00元".
		accountNameView.setText(StringUtils.isEmpty(remitFlow.getAccountName()) ? "--" : remitFlow.getAccountName());
		bankNameView.setText(StringUtils.isEmpty(remitFlow.getBankName().trim()) ? "--" : remitFlow.getBankName().trim());
		bankNoView.setText(StringUtils.isEmpty(remitFlow.getAccountNo().trim()) ? "--" : remitFlow.getAccountNo().trim());
		settleAmountView.setText(StringUtils.isEmpty(remitFlow.getRemitAmount().trim()) ? "0.00元"
				: remitFlow.getRemitAmount().trim() + "元");
		arrivalAmountView.setText(StringUtils.isEmpty(remitFlow.getReceiveAmount().trim()) ? "0.00元"
				: remitFlow.getReceiveAmount().trim() + "元");
		feeView.setText(calcFee() + "元");
		// getCreateTime is passed through StringUtils.formatDate twice before being displayed.
		timeView.setText(StringUtils.formatDate(StringUtils.formatDate(remitFlow.getCreateTime())));
		statusView.setText(statusText(remitFlow.getRemitStatus()));
		settleTypeView.setText(typeName);
	}

	/**
	 * Fee is remitAmount minus receiveAmount, counted only when status is "1" and both amounts are
	 * non-empty. Example: 100.00 and 99.40 give 0.60, which doubleValue turns into 0.6, shown as
	 * "0.6元". In every other case it is 0.0.
	 */
	private double calcFee() {
		double ret = 0d;
		if (!StringUtils.isEmpty(remitFlow.getRemitAmount())
				&& !StringUtils.isEmpty(remitFlow.getReceiveAmount())
				&& remitFlow.getRemitStatus().equals("1")) {

			BigDecimal settle = new BigDecimal(remitFlow.getRemitAmount());
			BigDecimal arrival = new BigDecimal(remitFlow.getReceiveAmount());
			ret = settle.subtract(arrival).doubleValue();
		}
		return ret;
	}

	/**
	 * "1" maps to settled, "2" to in progress, "3" to the record's own resCodeMemo text, and any
	 * other code to "--".
	 */
	private String statusText(String status) {
		String result = "--";
		if(status.equals("1")){
			result = "清算成功";
		}else if (status.equals("2")){
			result = "清算中";
		}else if(status.equals("3"))
		{
			result = remitFlow.getResCodeMemo();
		}
		return result;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back:
			// The back button and system back both leave through ActivityStack.pop instead of the
			// default back handling.
			ActivityStack.getInstance().pop(this);
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		ActivityStack.getInstance().pop(this);
	}
}
