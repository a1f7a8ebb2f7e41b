package com.norrovan.chanpay.qianketong.ui.activity.order;

import android.os.Bundle;
import android.view.View;

import com.norrovan.chanpay.qianketong.R;
import com.norrovan.chanpay.qianketong.common.base.ActivityStack;
import com.norrovan.chanpay.qianketong.common.base.BaseLayoutActivity;
import com.norrovan.chanpay.qianketong.ui.view.TopView;

/**
 * Final screen after a successful verification. Back, confirm and the system back key all just
 * close it through ActivityStack.
 */
public class ConsumerAuthenticationSuccessActivity extends
		BaseLayoutActivity implements View.OnClickListener {
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		ActivityStack.getInstance().addActivity(this);
		setContentView(R.layout.activity_consumer_authentication_success);
		initDialog();
	}

	private void initDialog() {
		TopView topView = (TopView) findViewById(R.id.top_view);
		topView.setOnclick(this);
		topView.setOkSubmitOnclick(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back:
			ActivityStack.getInstance().finishActivity(ConsumerAuthenticationSuccessActivity.this);
			break;
		case R.id.ok_submit:
			ActivityStack.getInstance().finishActivity(ConsumerAuthenticationSuccessActivity.this);
			break;
		default:
			break;
		}

	}

	@Override
	public void onBackPressed() {
		ActivityStack.getInstance().finishActivity(this);
	}
}
