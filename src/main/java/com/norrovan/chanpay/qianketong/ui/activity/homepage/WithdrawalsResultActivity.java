/*
 * Shows the withdrawal result screen, registered with AppManager on creation and closed through
 * AppManager.finishActivity from the title bar back button, the done button or the back key. When
 * the starting intent carries the boolean extra "timeout" set to true, the hint text is replaced
 * to say the request was submitted to the bank for processing.
 */
package com.norrovan.chanpay.qianketong.ui.activity.homepage;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.norrovan.chanpay.qianketong.R;
import com.norrovan.chanpay.qianketong.common.base.AppManager;
import com.norrovan.chanpay.qianketong.common.base.BaseActivity;
import com.norrovan.chanpay.qianketong.ui.view.TopView;

/**
 * 提现结果
 */
public class WithdrawalsResultActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        setContentView(R.layout.activity_withdrawals_result);
        initTopView();
    }

    private void initTopView() {
        TopView   topView = (TopView) findViewById(R.id.top_view);
        topView.setOnclick(this);
        topView.setOkSubmitOnclick(this);

        // A missing extra defaults to false, so the hint text from the layout stays as it is.
        if(getIntent().getBooleanExtra("timeout", false)){//超时：提交银行处理
            ((TextView)findViewById(R.id.tishi)).setText("提交银行处理");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Both buttons fall through to the same close call.
            case R.id.back://标题栏返回
            case R.id.ok_submit://完成
                AppManager.getInstance().finishActivity(this);
                break;
        }
    }

    /**
     * super is not called, as with the back button, so closing is left to
     * AppManager.finishActivity.
     */
    @Override
    public void onBackPressed() {

        AppManager.getInstance().finishActivity(this);
    }
}
