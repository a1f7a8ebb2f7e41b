/*
 * Shows one of two bundled asset pages, the usage agreement or the privacy rules, chosen by the
 * "type" extra. The page loads in a WebView built in code with the application context. Back in
 * the top bar closes the screen, and onDestroy tears the WebView down.
 */
package com.norrovan.chanpay.qianketong.ui.activity.html;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.norrovan.chanpay.qianketong.R;
import com.norrovan.chanpay.qianketong.common.base.BaseActivity;
import com.norrovan.chanpay.qianketong.ui.view.TopView;

/**
 * 用户协议、隐私权规则
 */
public class HtmlWithYinsiActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout llLayout;
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_agreement);

		initDialog();
	}

	private void initDialog() {
		TopView top = (TopView) findViewById(R.id.top_view);
		top.setOnclick(this);
		
		llLayout = (LinearLayout) findViewById(R.id.ll_layout);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		// Added to llLayout in code, which is what lets onDestroy detach it from its parent later.
		webView = new WebView(getApplicationContext());
		webView.setLayoutParams(lp);
		llLayout.addView(webView);

		String type = getIntent().getStringExtra("type");
		// The extra must be present. Only "0" gives the agreement; any other value gives the
		// privacy rules.
		if (type.equals("0")) {
			top.setTitleText("钱客通注册/使用协议");
			webView.loadUrl("file:///android_asset/qianketongshiyongxieyi.html");
		} else {
			top.setTitleText("隐私权规则");
			webView.loadUrl("file:///android_asset/yinsiguize.html");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Blank the page, clear history, detach from the layout, then destroy; destroy comes only
		// after the view has left its parent.
		if (webView != null) {
			webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
			webView.clearHistory();
			((ViewGroup) webView.getParent()).removeView(webView);
			webView.destroy();
			webView = null;
		}
		super.onDestroy();
	}
}
