/*
 * Shows one bundled HTML page about the insurance product in a WebView, chosen by the "title"
 * extra, which also becomes the top bar text. The WebView is built in code with the application
 * context and added to a container. onDestroy tears it down in a fixed order.
 */
package com.norrovan.chanpay.qianketong.ui.activity.homepage;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.norrovan.chanpay.qianketong.R;
import com.norrovan.chanpay.qianketong.common.base.BaseWidgetActivity;
import com.norrovan.chanpay.qianketong.common.uitls.StringUtils;
import com.norrovan.chanpay.qianketong.ui.view.TopView;

/**
 * 描述：保险相关说明页面
 */
public class InsuranceHtmlActivity extends BaseWidgetActivity implements View.OnClickListener {

    private LinearLayout container;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insurance_html);
        initDialog();
    }

    private void initDialog() {
        TopView topView = (TopView) findViewById(R.id.top_view);
        topView.setOnclick(this);

        container = (LinearLayout)findViewById(R.id.ll_layout);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // Created with the application context rather than the activity, and sized to fill the
        // container.
        webView = new WebView(getApplicationContext());
        webView.setLayoutParams(lp);
        container.addView(webView);

        String title = getIntent().getStringExtra("title");
        // With no title, the method returns before setting a heading or loading a page, leaving
        // the WebView empty.
        if(StringUtils.isEmpty(title)) {
            return;
        }
        topView.setTitleText(title);
        // The cases must match the titles sent by InsuranceActivity character for character; an
        // unmatched title sets the heading but loads nothing.
        switch (title) {
            case "投保须知（2017版）（A款）":
                webView.loadUrl("file:///android_asset/01_投保须知（安心住院费用医疗保险（2017版）（A款））.html");
            break;
            case "投保须知（2017版）（B款）":
                webView.loadUrl("file:///android_asset/01_投保须知（安心住院费用医疗保险（2017版）（B款））.html");
            break;
            case "保险条款（2017版）（A款）":
                webView.loadUrl("file:///android_asset/安心住院费用医疗保险条款（2017版）（A款）.html");
            break;
            case "保险条款（2017版）（B款）":
                webView.loadUrl("file:///android_asset/安心住院费用医疗保险条款（2017版）（B款）.html");
            break;
            case "常见问题":
                webView.loadUrl("file:///android_asset/安心住院费用医疗-常见问题.html");
            break;
            case "理赔流程":
                webView.loadUrl("file:///android_asset/安心住院费用医疗医疗-理赔流程.html");
            break;
            case "保障内容":
                webView.loadUrl("file:///android_asset/安心住院医疗-保障内容.html");
            break;
            case "投保声明":
                webView.loadUrl("file:///android_asset/安心住院医疗--投保声明.html");
            break;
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
        if (webView != null) {
            // Blanks the page and clears history, then detaches the view from its parent before
            // destroy, since a WebView should be out of the view tree when destroyed. Nulling the
            // field keeps the null check from repeating this teardown.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();

            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
}
