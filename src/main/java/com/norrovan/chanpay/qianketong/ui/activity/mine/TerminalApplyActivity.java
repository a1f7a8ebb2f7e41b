/*
 * Collects a contact name, phone, address and terminal serial number, and submits them to bind a
 * terminal. The serial can be typed, or filled in from a barcode scan. A scan first checks for the
 * camera permission; if it is missing, the scan asks for it and retries from the permission
 * callback. Pressing add runs validateInput and only then sends the binding request; on success an
 * analytics event is logged, a result screen opens and this screen closes. Every click passes
 * through a per-view frequency limiter first, and back ends with result code 102.
 */
package com.norrovan.chanpay.qianketong.ui.activity.mine;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.norrovan.chanpay.qianketong.R;
import com.norrovan.chanpay.qianketong.common.base.AppManager;
import com.norrovan.chanpay.qianketong.common.base.BaseActivity;
import com.norrovan.chanpay.qianketong.common.bean.CommonData;
import com.norrovan.chanpay.qianketong.common.uitls.FrequencyLimiter;
import com.norrovan.chanpay.qianketong.common.uitls.StringUtils;
import com.norrovan.chanpay.qianketong.common.uitls.permissions.PermissionHelper;
import com.norrovan.chanpay.qianketong.threelib.jpush.AnalyticsHelper;
import com.norrovan.chanpay.qianketong.threelib.retrofit.CommDataObserver;
import com.norrovan.chanpay.qianketong.threelib.retrofit.NetWorks;
import com.norrovan.chanpay.qianketong.ui.activity.record.ConsumerAuthenticationSuccessActivity;
import com.norrovan.chanpay.qianketong.ui.view.TopView;
import com.xys.libzxing.zxing.activity.CaptureActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 终端申请
 */
public class TerminalApplyActivity extends BaseActivity implements View.OnClickListener {
    private TopView topView;
    private EditText contactsEdit, termIdEdit, telEdit, addrEdit;
    private Button addButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terminal_apply);
        initLoadingDialog();
    }

    /**
     * Created in initLoadingDialog and used by the scan and permission callbacks, which both read
     * its requiredPermissions.
     */
    private PermissionHelper permissionHelper;

    private void initLoadingDialog() {
        permissionHelper = new PermissionHelper(this);
        topView = (TopView) findViewById(R.id.top_view);
        topView.setOnclick(this);
        addButton = (Button) findViewById(R.id.add);
        addButton.setOnClickListener(this);
        findViewById(R.id.btn_scan).setOnClickListener(this);
        contactsEdit = (EditText) findViewById(R.id.contacts);
        termIdEdit = (EditText) findViewById(R.id.termId);
        telEdit = (EditText) findViewById(R.id.tel);
        addrEdit = (EditText) findViewById(R.id.addr);
    }

    @Override
    public void onClick(View view) {
        // When the limiter reports a throttle for this view id, the click is dropped; this applies
        // to add, scan and back alike.
        if (FrequencyLimiter.shouldThrottle(view.getId())) {
            return;
        }
        switch (view.getId()) {
            case R.id.add:
                if (validateInput()) {
                    submitBinding();
                }
                break;
            case R.id.btn_scan:
                startScan();
                break;
            case R.id.back:
                onBackPressed();
        }
    }

    /**
     * Opens the scanner with request code 0x65 when the camera permission is held. Otherwise it
     * asks for permissionHelper's permissions under code 120 and relies on
     * onRequestPermissionsResult to call back in. requestPermissions is an API 23 method, hence
     * the target annotation.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void startScan() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(permissionHelper.requiredPermissions, 120);
        } else {
            Intent intent = new Intent(this, CaptureActivity.class);
            startActivityForResult(intent, 0x65);
        }
    }

    /**
     * handlePermissionResult returns a code: 2 restarts the scan, 1 asks for the permissions
     * again, and any other value does nothing more here. The superclass is called after either
     * branch.
     */
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        int result = permissionHelper.handlePermissionResult(this, requestCode, permissions, grantResults);
        switch (result) {
            case 2:
                startScan();
                break;
            case 1:
                requestPermissions(permissionHelper.requiredPermissions, 120);
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Sends the four text fields as name, sn, mobile and addr; it is only reached after
     * validateInput passes.
     */
    private void submitBinding() {
        Map<String, String> map = new HashMap<>();
        map.put("name", contactsEdit.getText().toString());
        map.put("sn", termIdEdit.getText().toString());
        map.put("mobile", telEdit.getText().toString());
        map.put("addr", addrEdit.getText().toString());

        executeRequest(NetWorks.TermBinding(map, new CommDataObserver(this) {

            @Override
            public void onSuccess(Object o) {
                // The observer is untyped, so the reply object is cast to CommonData before use.
                onBindSuccess((CommonData)o);
            }

            public void onBindSuccess(CommonData data) {
                // The event is recorded with the reply's message before the user sees the toast.
                AnalyticsHelper.onCountEventWithError("appBindTerminal", data.getMessage());
                showToast("操作成功");
                startActivity(new Intent(TerminalApplyActivity.this, ConsumerAuthenticationSuccessActivity.class)
                        .putExtra("title", "结果").putExtra("msg", "绑定终端成功"));
                // Finishing after starting the result screen means the user lands on the result,
                // and back does not return to this form.
                TerminalApplyActivity.this.finish();
            }
        }));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful scan with this screen's request code is handled; data is then expected
        // to carry a "result" string.
        if (resultCode == RESULT_OK && requestCode == 0x65) {
            Bundle bundle = data.getExtras();
            String scanResult = bundle.getString("result");
            String sn;
            // A result longer than 15 characters that begins with "000031" is cut to its last 15
            // characters; for a 21-character code the substring starts at index 6. Anything else
            // is used as is.
            if (scanResult.length() > 15 && scanResult.startsWith("000031")) {
                sn = scanResult.substring(scanResult.length() - 15);
            } else {
                sn = scanResult;
            }
            termIdEdit.setText(sn);
        }
    }

    /**
     * Checks the fields in the order contact, phone, address, terminal id, and stops at the first
     * failure with a toast. The phone check only counts 11 trimmed characters, so any 11-character
     * text passes.
     */
    private boolean validateInput() {
        if (StringUtils.isEmpty(contactsEdit.getText().toString().trim())) {
            showToast("联系人不能为空！");
            return false;
        } else if (!(telEdit.getText().toString().trim().length() == 11)) {
            showToast("请输入11位手机号码！");
            return false;
        } else if (StringUtils.isEmpty(addrEdit.getText().toString().trim())) {
            showToast("地址不能为空！");
            return false;
        } else if (StringUtils.isEmpty(termIdEdit.getText().toString().trim())) {
            showToast("终端号不能为空！");
            return false;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // Result code 102 is reported on back before finishing through AppManager.
        setResult(102);
        AppManager.getInstance().finishActivity(TerminalApplyActivity.this);
    }
}
