/*
 * Result screen of the auth flow: it fills its title and message from the "title" and "msg" extras
 * and closes through AppManager when back or the finish button is tapped.
 */
package com.norrovan.chanpay.qianketong.ui.activity.auth;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.norrovan.chanpay.qianketong.R;
import com.norrovan.chanpay.qianketong.common.base.AppManager;
import com.norrovan.chanpay.qianketong.common.base.BaseActivity;
import com.norrovan.chanpay.qianketong.ui.view.TopView;
import com.norrovan.chanpay.qianketong.ui.view.ViewClickListener;

/**
 * 认证流程：结果. Shows the "title" and "msg" extras; back and the button close it.
 */
public class RealAuthResultActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_real_auth_result);
        TopView topView = (TopView) findViewById(R.id.top_view);
        // A missing extra gives null here.
        topView.setTitleText(getIntent().getStringExtra("title"));
        topView.setOnclick(clickListener);
        ((TextView) findViewById(R.id.msg)).setText(getIntent().getStringExtra("msg"));
        findViewById(R.id.btn_finish).setOnClickListener(clickListener);
    }

    /**
     * Set when the instance is built, before onCreate runs, so it already exists when onCreate
     * hands it to the top view and the button.
     */
    private ViewClickListener clickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View view) {
            // Both ids lead to the same close; clicks on any other view are ignored.
            if (view.getId() == R.id.back || view.getId() == R.id.btn_finish) {
                AppManager.getInstance().finishActivity(RealAuthResultActivity.this);
            }
        }
    };
}
