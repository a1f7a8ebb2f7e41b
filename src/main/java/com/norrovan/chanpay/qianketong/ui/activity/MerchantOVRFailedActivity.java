/*
 * Shows the outcome of a merchant review and sends the user on, based on the integer "flag" extra,
 * which defaults to 1 when absent. Flags 4 and 5 replace the message, icon and button text and
 * hide the failure-reason line. Lower flags keep the layout's defaults and show the "msg" extra as
 * the reason. The same flag, kept in a field, then decides where the next button leads: 1 and
 * unknown values open the reset screen, 2 and 3 open edit screens with args "2", and 4 to 6 just
 * close. Every route ends by finishing this activity through AppManager.
 */
package com.norrovan.chanpay.qianketong.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrovan.chanpay.qianketong.R;
import com.norrovan.chanpay.qianketong.common.base.AppManager;
import com.norrovan.chanpay.qianketong.common.base.BaseActivity;
import com.norrovan.chanpay.qianketong.ui.activity.mine.AccountInfoActivity;
import com.norrovan.chanpay.qianketong.ui.activity.mine.ModifyMerchantInfoActivity;
import com.norrovan.chanpay.qianketong.ui.view.TopView;
import com.norrovan.chanpay.qianketong.ui.view.ViewClickListener;

public class MerchantOVRFailedActivity extends BaseActivity {
    /**
     * Read once in initLoadingDialog and reused later by the click listener, so the screen's look
     * and the next button's route always agree.
     */
    private int flag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_merchant_ovrfailed);
        initLoadingDialog();
    }

    /**
     * Despite its name, this binds the views and fills them from the intent; no dialog is created
     * here.
     */
    private void initLoadingDialog() {
        String msg = getIntent().getStringExtra("msg");
        flag = getIntent().getIntExtra("flag", 1);
        TopView topView = (TopView) this.findViewById(R.id.top_view);
        topView.setOnclick(clickListener);
        TextView faileInfo = (TextView) findViewById(R.id.faile_info);
        View next = findViewById(R.id.click_next);
        next.setOnClickListener(clickListener);
        faileInfo.setText("未通过原因：" + msg);
        ImageView iv = (ImageView) findViewById(R.id.iv);
        TextView info = (TextView) findViewById(R.id.info);
        TextView click_next = (TextView) findViewById(R.id.click_next);
        // Flags 4, 5, 6 and any larger value hide the reason line. Only 4 and 5 also get new text
        // and icons in the switch below, so 6 shows the layout defaults with no reason.
        if (flag > 3) {
            faileInfo.setVisibility(View.GONE);
        }
        switch (flag) {
            case 4:
                info.setText("您的审核信息已提交，请耐心等待审核！");
                iv.setImageResource(R.mipmap.ic_tanhao);
                click_next.setText("确定");
                break;
            case 5:
                info.setText("恭喜您，您的审核已通过");
                iv.setImageResource(R.mipmap.ic_correct);
                click_next.setText("确定");
                break;
            default:

                break;
        }

    }

    private ViewClickListener clickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View v) {
            switch (v.getId()) {
                case R.id.click_next:
                    // Each target activity is started before this one finishes, so the next screen
                    // opens and this one is removed instead of staying underneath.
                    switch (flag) {
                        case 1://重置
                            startActivity(new Intent(MerchantOVRFailedActivity.this, MerchantOVRResetActivity.class));
                            onBackPressed();
                            break;
                        case 2://商户修改
                            startActivity(new Intent(MerchantOVRFailedActivity.this, ModifyMerchantInfoActivity.class).putExtra("args", "2"));
                            onBackPressed();
                            break;
                        case 3://账户变更
                            startActivity(new Intent(MerchantOVRFailedActivity.this, AccountInfoActivity.class).putExtra("args", "2"));
                            onBackPressed();
                            break;
                        case 4://提交审核信息成功
                        case 5://审核通过
                        case 6:
                            onBackPressed();
                            break;
                        // Any flag outside 1 to 6, e.g. 0 or 7, falls back to the same reset route
                        // as flag 1.
                        default:
                            startActivity(new Intent(MerchantOVRFailedActivity.this, MerchantOVRResetActivity.class));
                            onBackPressed();
                            break;
                    }
                    break;
                case R.id.back:
                    onBackPressed();
                    break;
            }
        }
    };

    @Override
    public void onBackPressed() {
        AppManager.getInstance().finishActivity(this);
    }
}
