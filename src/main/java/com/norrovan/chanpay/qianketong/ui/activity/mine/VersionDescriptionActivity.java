/*
 * Shows a fixed version description text on a screen that can only be closed, either through the
 * top bar's back button or through the system back key, and both paths remove it through
 * ActivityStack.
 */
package com.norrovan.chanpay.qianketong.ui.activity.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.norrovan.chanpay.qianketong.R;
import com.norrovan.chanpay.qianketong.common.base.ActivityStack;
import com.norrovan.chanpay.qianketong.common.base.BaseLayoutActivity;
import com.norrovan.chanpay.qianketong.ui.view.TopView;

public class VersionDescriptionActivity extends BaseLayoutActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered so that ActivityStack's finishActivity, used in both exit paths, can close
        // it.
        ActivityStack.getInstance().addActivity(this);
        setContentView(R.layout.activity_version_description);
        initViews();
    }

    private void initViews() {
        ((TopView) findViewById(R.id.top_view)).setOnclick(this);
        ((TextView) findViewById(R.id.version_s_content)).setText("示例应用版本说明");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                ActivityStack.getInstance().finishActivity(VersionDescriptionActivity.this);
                break;
        }
    }

    /**
     * Replaces the default back handling so that closing goes through ActivityStack, just as the
     * top-bar back button does.
     */
    @Override
    public void onBackPressed() {
        ActivityStack.getInstance().finishActivity(VersionDescriptionActivity.this);
    }

}
