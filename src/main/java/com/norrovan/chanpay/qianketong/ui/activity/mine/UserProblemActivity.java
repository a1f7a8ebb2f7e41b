/*
 * Shows a help page from a bundled HTML asset inside a WebView that is built in code and added to
 * the ll_layout container. The top bar's back button closes the screen, and onDestroy tears the
 * WebView down.
 */
package com.norrovan.chanpay.qianketong.ui.activity.mine;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.norrovan.chanpay.qianketong.R;
import com.norrovan.chanpay.qianketong.common.base.BaseActivity;
import com.norrovan.chanpay.qianketong.ui.view.TopView;

/**
 * 常见问题
 */

public class UserProblemActivity extends BaseActivity implements View.OnClickListener {
    private WebView webView;
    private LinearLayout llLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_problem);
        initLoadingDialog();
    }

    private void initLoadingDialog() {
        TopView topView = (TopView) findViewById(R.id.topView);
        topView.setOnclick(this);
        llLayout = (LinearLayout) findViewById(R.id.ll_layout);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // The WebView is built with the application context, so the view itself keeps no reference
        // to this activity.
        webView = new WebView(getApplicationContext());
        webView.setLayoutParams(params);
        llLayout.addView(webView);
        // The asset path is resolved inside the APK's assets folder, so no network is needed to
        // show the page.
        webView.loadUrl("file:///android_asset/problem2.htm");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // Blanking the page and clearing history stop the content before teardown. The view
            // must be detached from its parent before destroy(), because a destroyed WebView must
            // not stay in the view tree.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            // Nulling the field makes the null check above skip teardown if onDestroy runs again.
            webView = null;
        }
        super.onDestroy();
    }

}
