/*
 * Shows the collection result screen. It registers itself with ActivityStack on creation, and the
 * title bar back button, the done button and the device back key all hand it to
 * ActivityStack.removeActivity.
 */
package com.norrovan.chanpay.qianketong.ui.activity.homepage;

import android.os.Bundle;
import android.view.View;

import com.norrovan.chanpay.qianketong.R;
import com.norrovan.chanpay.qianketong.common.base.ActivityStack;
import com.norrovan.chanpay.qianketong.common.base.BaseLayoutActivity;
import com.norrovan.chanpay.qianketong.ui.view.TopView;

/**
 * 收款结果
 */
public class ReceivablesSuccessActivity extends BaseLayoutActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here pairs with the removeActivity calls in onClick and onBackPressed.
        ActivityStack.getInstance().addActivity(this);
        setContentView(R.layout.activity_receivables_success);
        initTopView();
    }

    private void initTopView() {
        TopView topView = (TopView) findViewById(R.id.top_view);
        topView.setOnclick(this);
        topView.setOkSubmitOnclick(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back://标题栏返回
            case R.id.ok_submit://完成
                ActivityStack.getInstance().removeActivity(this);
                break;

        }
    }

    @Override
    public void onBackPressed() {

        // super.onBackPressed is not called, so the default back handling does not run and closing
        // depends on ActivityStack.removeActivity.
        ActivityStack.getInstance().removeActivity(this);
    }
}
