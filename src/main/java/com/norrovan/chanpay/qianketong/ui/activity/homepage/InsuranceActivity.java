/*
 * Insurance landing screen: a top bar, a set of buttons that each open InsuranceHtmlActivity with
 * a title naming the page to show, and an agreement checkbox that gates the buy button. The
 * checkbox listener keeps the agreed field in step with the box. When the buy button is pressed,
 * onClick reads that field and opens InsuranceUnderwritingActivity only if it is true; otherwise
 * it shows a toast. The screen registers itself with ActivityStack on creation, so the back button
 * and a later finishAll can close it through the stack.
 */
package com.norrovan.chanpay.qianketong.ui.activity.homepage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.norrovan.chanpay.qianketong.R;
import com.norrovan.chanpay.qianketong.common.base.ActivityStack;
import com.norrovan.chanpay.qianketong.common.base.BaseLayoutActivity;
import com.norrovan.chanpay.qianketong.common.uitls.ToastUtils;
import com.norrovan.chanpay.qianketong.ui.view.TopView;

public class InsuranceActivity extends BaseLayoutActivity implements View.OnClickListener {

    /**
     * Mirrors the checkbox state and starts false, so the buy button is refused until the user
     * ticks the box.
     */
    private boolean agreed;
    private CheckBox agreeCheck;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here is what lets the back case in onClick finish this screen through
        // ActivityStack.
        ActivityStack.getInstance().addActivity(this);
        setContentView(R.layout.activity_insurance);
        initDialog();
    }

    private void initDialog() {
        TopView topView = (TopView) findViewById(R.id.status_bar);
        topView.setOnclick(this);
        topView.setOkSubmitOnclick(this);

        findViewById(R.id.save_).setOnClickListener(this);
        findViewById(R.id.toubao_a).setOnClickListener(this);
        findViewById(R.id.toubao_b).setOnClickListener(this);
        findViewById(R.id.tiaokuan_a).setOnClickListener(this);
        findViewById(R.id.tiaokuan_b).setOnClickListener(this);
        findViewById(R.id.problem).setOnClickListener(this);
        findViewById(R.id.lipeiliucheng).setOnClickListener(this);
        findViewById(R.id.save_nei).setOnClickListener(this);
        findViewById(R.id.toubao_s).setOnClickListener(this);

        agreeCheck = (CheckBox) findViewById(R.id.check_);
        // This is set before the listener is attached, so the initial sync does not fire
        // onCheckedChanged.
        agreeCheck.setChecked(agreed);
        agreeCheck.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                agreed = isChecked;
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Every view wired in initDialog and the TopView buttons report here; an id with no case
        // is ignored.
        switch (v.getId()) {
            case R.id.back:
                ActivityStack.getInstance().finishActivity(InsuranceActivity.this);
                break;
            case R.id.ok_submit: // 保单列表
                openActivity(InsuranceListActivity.class);
                break;
            case R.id.tiaokuan_a: // 保险条款（A款）
                // The title is both the page heading and the key InsuranceHtmlActivity switches on
                // to pick an asset page. It must match that switch exactly, or the page loads
                // nothing.
                openActivityWithTitle(InsuranceHtmlActivity.class, "保险条款（2017版）（A款）");
                break;
            case R.id.tiaokuan_b: // 保险条款（B款）
                openActivityWithTitle(InsuranceHtmlActivity.class, "保险条款（2017版）（B款）");
                break;
            case R.id.toubao_a: // 投保须知（A款）
                openActivityWithTitle(InsuranceHtmlActivity.class, "投保须知（2017版）（A款）");
                break;
            case R.id.toubao_b: // 投保须知（B款）
                openActivityWithTitle(InsuranceHtmlActivity.class, "投保须知（2017版）（B款）");
                break;
            case R.id.save_nei: // 保障内容
                openActivityWithTitle(InsuranceHtmlActivity.class, "保障内容");
                break;
            case R.id.problem: // 常见问题
                openActivityWithTitle(InsuranceHtmlActivity.class, "常见问题");
                break;
            case R.id.lipeiliucheng: // 理赔流程
                openActivityWithTitle(InsuranceHtmlActivity.class, "理赔流程");
                break;
            case R.id.toubao_s: // 投保声明
                openActivityWithTitle(InsuranceHtmlActivity.class, "投保声明");
                break;
            case R.id.save_: // 立即投保
                // Reads the flag last written by the checkbox listener; when it is false, the
                // toast is shown and the screen stays open.
                if(agreed) {
                    openActivity(InsuranceUnderwritingActivity.class);
                } else {
                    ToastUtils.show(this, "投保前，请仔细阅读以上条款，并选择同意");
                }
                break;
        }
    }

    public void openActivity(Class ctr) {
        startActivity(new Intent(this, ctr));
    }
    /**
     * Puts the title under the "title" extra, which is the key InsuranceHtmlActivity reads.
     */
    private void openActivityWithTitle(Class ctr, String title) {
        Intent intent = new Intent(this, ctr);
        intent.putExtra("title", title);
        startActivity(intent);
    }
}
