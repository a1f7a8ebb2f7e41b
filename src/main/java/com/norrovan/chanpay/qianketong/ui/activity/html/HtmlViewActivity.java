/*
 * Shows a web page in a WebView built in code and added to the ll_layout container, with the URL
 * from the "url" extra and the top bar title from the "title" extra. Links open inside the same
 * WebView. The top bar's back button steps back through the page history before closing the
 * screen, while the system back key closes it at once. onDestroy blanks, detaches and destroys the
 * WebView.
 */
package com.norrovan.chanpay.qianketong.ui.activity.html;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.norrovan.chanpay.qianketong.R;
import com.norrovan.chanpay.qianketong.common.base.AppManager;
import com.norrovan.chanpay.qianketong.common.base.BaseActivity;
import com.norrovan.chanpay.qianketong.ui.view.TopView;

/**
 * Shows the page whose URL arrives in the "url" extra under the "title" extra, in a WebView built
 * in code.
 */
public class HtmlViewActivity extends BaseActivity implements View.OnClickListener {

	private WebView webView;

	private LinearLayout contentLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_html_contract_signing);

        initDialog();
	}

    private void initDialog() {
		TopView topView =  (TopView) findViewById(R.id.top_view);
		topView.setOnclick(this); // 实现left返回按钮的点击事件
		topView.setOkSubmitOnclick(this);
		contentLayout = (LinearLayout) findViewById(R.id.ll_layout);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);

		// The WebView uses the application context, not the activity, and is added in code so
		// onDestroy can later remove it from its parent.
		webView = new WebView(getApplicationContext());
		webView.setLayoutParams(params);
		contentLayout.addView(webView);

		String postParames = getIntent().getStringExtra("url");

        topView.setTitleText(getIntent().getStringExtra("title"));

        loadContract(postParames);
	}

	protected void loadContract(String url){
		webView.loadUrl(url);
		webView.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);// 支持js
		// LOAD_CACHE_ELSE_NETWORK uses any cached copy, even an expired one, before going to the
		// network.
		webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				super.onProgressChanged(view, progress);
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				AppManager.getInstance().finishActivity(this);
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Unlike the top bar's back button, the system back key skips the page history.
		AppManager.getInstance().finishActivity(this);
	}

	@Override
    protected void onDestroy() {
		if (webView != null) {
			// The page is blanked and the history cleared first; the WebView is then taken out of
			// the layout so nothing still holds it after destroy().
			webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
			webView.clearHistory();

            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
		}

		super.onDestroy();
	}
}
