/*
 * Shows an insurance menu with two entries, each of which opens HtmlViewActivity on a fixed web
 * page, passing the page title and address as the "title" and "url" extras. The activity registers
 * itself with ActivityStack when created. Both the top bar's back button and the hardware back key
 * close it through that same stack rather than calling finish directly.
 */
package com.norrovan.chanpay.qianketong.ui.activity.homepage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.norrovan.chanpay.qianketong.R;
import com.norrovan.chanpay.qianketong.common.base.ActivityStack;
import com.norrovan.chanpay.qianketong.common.base.BaseLayoutActivity;
import com.norrovan.chanpay.qianketong.ui.activity.html.HtmlViewActivity;
import com.norrovan.chanpay.qianketong.ui.view.TopView;

public class InsuranceNActivity extends BaseLayoutActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.getInstance().addActivity(this);
        setContentView(R.layout.activity_insurance_n);
        findViewById(R.id.home_anxin_e).setOnClickListener(this);
        findViewById(R.id.home_anxin_c).setOnClickListener(this);
        TopView top = (TopView) findViewById(R.id.status_bar);
        // The top bar gets this activity as its click listener, so its back button reaches onClick
        // under R.id.back.
        top.setOnclick(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home_anxin_c:
                openWebPage("安心互联网车型", "https://car.95303.com/b2c/?key=YOUR_CHANNEL_KEY#/");
                break;
            case R.id.home_anxin_e:
                openWebPage("安心e家", "http://t.cn/E22X2dE");
                break;
            case R.id.back:
                ActivityStack.getInstance().finishActivity(this);
                break;
        }
    }

    /**
     * Every entry goes through here, so both pages open in the same HtmlViewActivity, told apart
     * only by the two extras.
     */
    private void openWebPage(String title, String url) {
        Intent intent = new Intent(this, HtmlViewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        ActivityStack.getInstance().finishActivity(this);
    }
}
