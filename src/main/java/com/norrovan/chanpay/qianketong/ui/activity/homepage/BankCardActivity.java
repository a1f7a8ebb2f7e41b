/*
 * Shows a menu of five credit card offers; tapping one opens HtmlViewActivity with that entry's
 * title and URL. The top bar's back control and the back key both take this screen off the shared
 * ActivityStack, on which onCreate registers it.
 */
package com.norrovan.chanpay.qianketong.ui.activity.homepage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.norrovan.chanpay.qianketong.R;
import com.norrovan.chanpay.qianketong.common.base.BaseLayoutActivity;
import com.norrovan.chanpay.qianketong.common.base.ActivityStack;
import com.norrovan.chanpay.qianketong.ui.activity.html.HtmlViewActivity;
import com.norrovan.chanpay.qianketong.ui.view.TopView;

public class BankCardActivity extends BaseLayoutActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.getInstance().push(this);
        setContentView(R.layout.activity_financial_street_card);
        // Each entry's click is routed to onClick, which maps its view id to a title and page.
        findViewById(R.id.home_jiaohang).setOnClickListener(this);
        findViewById(R.id.home_minsheng).setOnClickListener(this);
        findViewById(R.id.home_pufa).setOnClickListener(this);
        findViewById(R.id.home_xingye).setOnClickListener(this);
        findViewById(R.id.home_pingan).setOnClickListener(this);
        // The top bar reports its back control as R.id.back to this listener.
        TopView topView = (TopView) findViewById(R.id.status_bar);
        topView.setOnclick(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // Same removal as the back key.
                ActivityStack.getInstance().remove(this);
                break;
            case R.id.home_jiaohang:
                openWebPage("交通银行信用卡","https://creditcardapp.bankcomm.com/applynew/front/apply/track/record.html?trackCode=A0627163879300");
                break;
            case R.id.home_minsheng:
                openWebPage("民生银行信用卡","https://creditcard.cmbc.com.cn/wsv2/?etr=ZS5PgMo3quX0bhBbPn82xlAB98QvWpiIu0uTt67Q+ZTpBpNT2Vknd2dJV91Yb+s/tNYSWHAg48CNOIGJlBKLAD0gBSKUYUKMIPyyggIMdJboDKmAjsm/S3j1Ie5bA29vTZERGB8GFGXDog2zPro1Hw+9mkGSRROyrihpiQCpQ56+Gf2CjjDCEEAbLoyKUmugyhmAHzbB8gGWiOihaMvH8ugkUt09a+9Jvw3kQUaWctmFSZHzQZ1EEhwp9ScVYGuHwFRP8gfyeKDf3Z0wV0lIpgJd3gb6YIF+Aw5ax6rZPkkIIJQZTU8oRV+iSzp414OwOqA+ZyPDia7xs2BYWb5MFxaWcgVy0iVKbeKhrlCnyvxb8nt9QgY3/1C71DwcDhzTb/Ob3jwQg9tLUmGaLSelhIpiZzhEQYyPsL8F1WCWWNQnhUGnvM8SLqzJV5nR84nUBpUKUwxLyh5WD/qutB/0En1/sRzJiNVJShIqe6anQ8HtPRC8KMwnCHOU+wHkrVcS");
                break;
            case R.id.home_pufa:
                openWebPage("浦发银行信用卡","https://ecentre.spdbccc.com.cn/creditcard/indexActivity.htm?data=P754372&itemcode=2017000073");
                break;
            case R.id.home_xingye:
                openWebPage("兴业银行信用卡","https://ccshop.cib.com.cn:8010/application/cardapp/newfast/ApplyCard/toSelectCard?id=3ef403a59d384637871150a067406938");
                break;
            case R.id.home_pingan:
                openWebPage("平安银行信用卡","https://c.pingan.com/ca/index?sign=96e3f20dea69792dcce6ba5f351bd0db&versionNo=R10310&scc=232000428&channel=WX&onlineSQFlag=N&cardCatenaNo=06a01a02a03a04a05&isDisplayRecommend=N&isDisplaySales=N&bt9=ZY&mt=SC200000087&ccp=9a3a4a1");
                break;
            default:
                break;
        }
    }

    /**
     * Puts the title and url under the keys "title" and "url" and starts HtmlViewActivity on top;
     * this screen is not finished and stays beneath it.
     */
    private void openWebPage(String title, String url) {
        Intent intent = new Intent(this, HtmlViewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    /**
     * Back skips the default finish and removes the screen through ActivityStack, matching the top
     * bar's back control.
     */
    @Override
    public void onBackPressed() {
        ActivityStack.getInstance().remove(this);
    }

}
