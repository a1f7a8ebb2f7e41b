/*
 * Inflates the success layout and points the header's back and confirm buttons at this activity's
 * single click handler, so every exit goes through the shared AppManager rather than a bare
 * finish().
 */
package com.norrovan.chanpay.qianketong.ui.activity.record;

import android.os.Bundle;
import android.view.View;

import com.norrovan.chanpay.qianketong.R;
import com.norrovan.chanpay.qianketong.common.base.AppManager;
import com.norrovan.chanpay.qianketong.common.base.BaseActivity;
import com.norrovan.chanpay.qianketong.ui.view.TopView;

/**
 * Final screen after a successful verification. Back, confirm and the system back key all just
 * close it through AppManager.
 */
public class ConsumerAuthenticationSuccessActivity extends
		BaseActivity implements View.OnClickListener {
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_consumer_authentication_success);
		// Must run after setContentView, because findViewById returns null before the layout is
		// inflated and the listener calls would then throw.
		initDialog();
	}

	private void initDialog() {
		TopView topView = (TopView) findViewById(R.id.top_view);
		topView.setOnclick(this);
		topView.setOkSubmitOnclick(this);
	}

	@Override
	public void onClick(View view) {
		// Any other id falls to default and does nothing.
		switch (view.getId()) {
		case R.id.back:
			AppManager.getInstance().finishActivity(ConsumerAuthenticationSuccessActivity.this);
			break;
		case R.id.ok_submit:
			AppManager.getInstance().finishActivity(ConsumerAuthenticationSuccessActivity.this);
			break;
		default:
			break;
		}

	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed is not called, so closing is left entirely to AppManager.
		AppManager.getInstance().finishActivity(this);
	}
}
