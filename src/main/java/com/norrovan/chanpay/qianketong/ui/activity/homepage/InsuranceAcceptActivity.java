/*
 * Shows a static insurance screen that registers itself on ActivityStack and removes itself from
 * it when the top bar's back control is tapped.
 */
package com.norrovan.chanpay.qianketong.ui.activity.homepage;

import android.os.Bundle;
import android.view.View;

import com.norrovan.chanpay.qianketong.R;
import com.norrovan.chanpay.qianketong.common.base.BaseLayoutActivity;
import com.norrovan.chanpay.qianketong.common.base.ActivityStack;
import com.norrovan.chanpay.qianketong.ui.view.TopView;

public class InsuranceAcceptActivity extends BaseLayoutActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.getInstance().push(this);
        setContentView(R.layout.activity_insurance_accept);
        TopView topView = findViewById(R.id.status_bar);
        topView.setOnclick(this);
    }

    @Override
    public void onClick(View v) {
        // Only the back id is handled; the system back key is not overridden here.
        switch (v.getId()) {
            case R.id.back:
                ActivityStack.getInstance().remove(this);
                break;
            default:
                break;
        }
    }

}
