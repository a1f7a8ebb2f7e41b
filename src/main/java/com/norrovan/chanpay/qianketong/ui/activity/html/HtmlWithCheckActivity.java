/*
 * Shows a bundled HTML agreement in a WebView and lets the user continue to MainActivity only
 * through an OK button tied to a checkbox. The WebView is created in code with the application
 * context, added to ll_layout and torn down in onDestroy. Confirming stores read_content as true
 * in shared preferences, forwards any update details to MainActivity and finishes; back needs a
 * second press within 2000 ms and then exits the whole app through AppManager.
 */
package com.norrovan.chanpay.qianketong.ui.activity.html;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.norrovan.chanpay.qianketong.R;
import com.norrovan.chanpay.qianketong.common.base.BaseActivity;
import com.norrovan.chanpay.qianketong.common.base.NorroVanApplication;
import com.norrovan.chanpay.qianketong.common.base.AppManager;
import com.norrovan.chanpay.qianketong.ui.activity.MainActivity;
import com.norrovan.chanpay.qianketong.ui.view.TopView;

public class HtmlWithCheckActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout contentLayout;
    private WebView webView;
    private Button okButton;
    private long lastBackTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(HtmlWithCheckActivity.this);
        setContentView(R.layout.activity_user_agreement2);
        initDialog();
    }

    private void initDialog() {
        TopView topView = (TopView) findViewById(R.id.top_view);
        topView.setOnclick(this);
        contentLayout = (LinearLayout) findViewById(R.id.ll_layout);
        //webview
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // Built with the application context rather than the activity, and added by hand to the
        // layout at full width and height.
        webView = new WebView(getApplicationContext());
        webView.setLayoutParams(params);
        contentLayout.addView(webView);
        webView.loadUrl("file:///android_asset/qianketongshiyongxieyi.html");
        okButton = (Button) findViewById(R.id.btn_ok);
        okButton.setOnClickListener(this);
        CheckBox checkBox = (CheckBox) findViewById(R.id.checked_a);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                                @Override
                                                public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                                                    // Each change of the checkbox sets the OK button's
                                                    // enabled state to match it.
                                                    okButton.setEnabled(checked);
                                                }
                                            }
        );
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Consumes both back key events and acts only on ACTION_UP, so each press reaches
        // onBackPressed once.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                onBackPressed();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onBackPressed() {
        if (isDoubleBackPress()) {
            AppManager.getInstance().finishAll();
            AppManager.getInstance().exitApp(getApplication());
        } else {
            Toast toast = Toast.makeText(this, "再按一次返回键,退出程序", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    /**
     * The first press ever only records its time; a press 1500 ms later returns true and leads to
     * exit, while one 2500 ms later returns false and restarts the window from that press.
     */
    private boolean isDoubleBackPress() {
        if (lastBackTime == 0) {
            lastBackTime = System.currentTimeMillis();
            return false;
        }
        if (System.currentTimeMillis() - lastBackTime <= 2000) {
            return true;
        } else {
            lastBackTime = System.currentTimeMillis();
            return false;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                // Stored before leaving so the agreement is marked as read.
                NorroVanApplication.mSharedPref.putBoolean("read_content", true);
                Intent intent = new Intent(HtmlWithCheckActivity.this, MainActivity.class);
                Intent gotoIntent = getIntent();
                // Update details are copied only when isServiceUpdate is set. A missing key
                // forwards null.
                if (gotoIntent.getBooleanExtra("isServiceUpdate", false)) {
                    intent.putExtra("isServiceUpdate", true);
                    intent.putExtra("version_desc", gotoIntent.getStringExtra("version_desc"));
                    intent.putExtra("download_url", gotoIntent.getStringExtra("download_url"));
                    intent.putExtra("name", gotoIntent.getStringExtra("name"));
                } else {
                    intent.putExtra("isServiceUpdate", false);
                }
                startActivity(intent);
                AppManager.getInstance().finishActivity(HtmlWithCheckActivity.this);
                break;

        }

    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // Empties the page and history, detaches the WebView from its parent and only then
            // destroys it, since destroy should follow removal from the view hierarchy; nulling
            // the field makes a second pass skip this block.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }


}
