/*
 * Runs the SMS-code login screen on the shared login layout, with the password field hidden and
 * the code field shown. `onCreate` starts an app version check and restores the agreement checkbox
 * and the decrypted saved user name. `login` and `requestSmsCode` each call a network endpoint.
 * For three specific response codes they clear the stored client key, and `requestClientKey`
 * fetches a new key and calls the same method again. The `keyRefreshed` flag limits that retry to
 * once per tap. `needUpgrade` and `upgradeInfo`, set by the version response, are read when a
 * login succeeds so the next screen receives the upgrade extras.
 */
package com.norrovan.chanpay.qianketong.ui.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import io.reactivex.observers.DisposableObserver;

import com.norrovan.chanpay.qianketong.R;
import com.norrovan.chanpay.qianketong.common.base.AppManager;
import com.norrovan.chanpay.qianketong.common.base.BaseActivity;
import com.norrovan.chanpay.qianketong.common.base.NorroVanApplication;
import com.norrovan.chanpay.qianketong.common.base.StoragePaths;
import com.norrovan.chanpay.qianketong.common.bean.CommonData;
import com.norrovan.chanpay.qianketong.common.bean.FindNewestVersion;
import com.norrovan.chanpay.qianketong.common.bean.GetClientPrivateKeyBean;
import com.norrovan.chanpay.qianketong.common.bean.UserBaseInfo;
import com.norrovan.chanpay.qianketong.common.uitls.AppState;
import com.norrovan.chanpay.qianketong.common.uitls.DeviceUtils;
import com.norrovan.chanpay.qianketong.common.uitls.DialogUtils;
import com.norrovan.chanpay.qianketong.common.uitls.EncryptUtil;
import com.norrovan.chanpay.qianketong.common.uitls.FrequencyLimiter;
import com.norrovan.chanpay.qianketong.common.uitls.StringUtils;
import com.norrovan.chanpay.qianketong.threelib.update.download.ApkDownloader;
import com.norrovan.chanpay.qianketong.threelib.jpush.AnalyticsHelper;
import com.norrovan.chanpay.qianketong.threelib.retrofit.NetWorks;
import com.norrovan.chanpay.qianketong.threelib.retrofit.rsa.GsonUtil;
import com.norrovan.chanpay.qianketong.threelib.retrofit.sm2.SMEncrypt;
import com.norrovan.chanpay.qianketong.ui.activity.MainActivity;
import com.norrovan.chanpay.qianketong.ui.activity.html.HtmlWithCheckActivity;
import com.norrovan.chanpay.qianketong.ui.activity.html.HtmlWithYinsiActivity;
import com.norrovan.chanpay.qianketong.ui.view.CountDownButton;
import com.norrovan.chanpay.qianketong.ui.view.DefineKeyboard.SelfEditText;

import java.util.HashMap;
import java.util.Map;

/**
 * 验证码登录
 */
public class VerifyCodeLoginActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.user_name)
    EditText userName;
    /**
     * The layout is shared with password login; `initLoadingDialog` hides this field in code mode.
     */
    @BindView(R.id.user_password)
    SelfEditText userPassword;
    @BindView(R.id.user_msgcode)
    EditText userMsgcode;
    @BindView(R.id.btn_sms)
    Button btnSms;
    @BindView(R.id.lock_tologin)
    TextView lockTologin;
    @BindView(R.id.check_xuan)
    CheckBox checkXuan;
    @BindView(R.id.btn_login)
    Button btnLogin;
    @BindView(R.id.ll_clear)
    LinearLayout llClear;
    @BindView(R.id.ll_clear_pass)
    LinearLayout llClearPass;
    @BindView(R.id.ll_accounts)
    LinearLayout llAccounts;
    @BindView(R.id.login_v)
    TextView loginV;
    @BindView(R.id.tv_codemsg)
    TextView tvCodemsg;
    /**
     * Bound to `btnSms`; started only after a successful code request and stopped in `onDestroy`.
     */
    private CountDownButton smsCountdown;
    /**
     * Set only by the `checkAppVersion` response, when `getNeedUpgrade` is 1. If login succeeds
     * before that response arrives, it is still false and the next screen receives
     * `isServiceUpdate` false.
     */
    private boolean needUpgrade = false;
    private ApkDownloader upgradeInfo;
    private String savedUserName = null;
    /**
     * Reset to false on each login or SMS tap and set true when a key refresh starts. A second
     * failure with the same codes therefore shows the server message instead of looping.
     */
    private boolean keyRefreshed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // The version check is asynchronous and runs alongside the view setup below.
        checkAppVersion();
        initLoadingDialog();
    }


    /**
     * 初始化
     */
    private void initLoadingDialog() {
        // 通用获取验证码
        smsCountdown = new CountDownButton(60, "%sS", "获取验证码", "#E60012", "#222222");
        smsCountdown.bind(btnSms);
        // Switches the shared layout to code mode: the password row is hidden, the code field and
        // SMS button are shown, and the `loginV` label, whose click finishes this screen, is
        // relabelled.
        llClearPass.setVisibility(View.GONE);
        userPassword.setVisibility(View.GONE);
        userMsgcode.setVisibility(View.VISIBLE);
        btnSms.setVisibility(View.VISIBLE);
        loginV.setText("  密码登录");
        tvCodemsg.setText("验证码");
        llAccounts.setVisibility(View.GONE);
        llClear.setVisibility(View.VISIBLE);
        //是否选中服务协议和个人信息授权书
        boolean isXuan = NorroVanApplication.mSharedPref.getBoolean("check_xuan", false);
        checkXuan.setChecked(isXuan);
        try {
            // On first launch the stored value defaults to "". If decryption throws, the name
            // field stays empty and `savedUserName` stays null.
            savedUserName = EncryptUtil.decrypt(NorroVanApplication.mSharedPref.getString("user_names0", ""));
            userName.setText(savedUserName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick({R.id.btn_login, R.id.btn_sms, R.id.ll_clear, R.id.lock_tologin, R.id.login_loss, R.id.login_v,
            R.id.user_agree, R.id.yinsi_shouze})
    public void onViewClicked(View view) {
        // Taps for which `shouldThrottle` reports true for this view id are dropped before any
        // handling.
        if (FrequencyLimiter.shouldThrottle(view.getId()))
            return;
        switch (view.getId()) {
            case R.id.btn_login://登录
                // At login the user name is only checked for being non-empty, not for 11 digits;
                // `login` sends it trimmed.
                if (StringUtils.isEmpty(userName.getText().toString())) {
                    showToast("用户名为空");
                    return;
                }
                if (StringUtils.isEmpty(userMsgcode.getText().toString())) {
                    showToast("验证码为空");
                    return;
                }
                // Cleared so that one key refresh and retry is allowed for this tap.
                keyRefreshed = false;
                login();
                break;
            case R.id.btn_sms://请求验证码
                if (validatePhone()) {
                    keyRefreshed = false;
                    requestSmsCode();
                }
                break;
            case R.id.ll_clear://清除用户名
                userName.setText("");
                break;
            case R.id.lock_tologin: {//手势密码登录
                String userName0 = userName.getText().toString();
                // The gesture-lock flag key is "lock_status" followed by the untrimmed typed name;
                // when it is set, the lock screen is opened with `actionType` 2 and request code
                // 101.
                boolean lock_status = NorroVanApplication.mSharedPref.getBoolean("lock_status" + userName0, false);//true设置手势密码
                if (lock_status) {
                    Intent intent = new Intent(this, ActivityLockviewActivity.class);
                    intent.putExtra("actionType", 2);
                    intent.putExtra("name", userName0);
                    startActivityForResult(intent, 101);
                } else {
                    showToast("未设置手势密码，请登录后设置！");
                }
                break;
            }
            case R.id.login_loss://忘记密码
                AnalyticsHelper.onCountEvent("appLoss");
                openActivity(LossPassActivity.class);
                break;
            case R.id.login_v://密码登录
                // Closes this screen to leave code login.
                finish();
                break;
            case R.id.user_agree://服务协议
                Intent intent = new Intent(this, HtmlWithYinsiActivity.class);
                // The same activity shows either document, chosen by `type` "0" or "1".
                intent.putExtra("type", "0");
                startActivity(intent);
                break;
            case R.id.yinsi_shouze://个人信息授权书
                intent = new Intent(this, HtmlWithYinsiActivity.class);
                intent.putExtra("type", "1");
                startActivity(intent);
                break;
        }
    }

    /**
     * 登录接口
     */
    private void login() {
        try {
            // These checks sit inside `login`, so the retry made after a key refresh passes
            // through them again.
            if (!checkXuan.isChecked()) {
                showToast("请阅读并勾选服务协议！");
                return;
            }
            // A device number is required even though the login map does not include it.
            String DeviceNo = DeviceUtils.getDeviceNo(this);

            if (StringUtils.isEmpty(DeviceNo)) {
                showToast("获取设备号失败，请退出重试...");
                return;
            }
            // Cleared before the request, so it is true only after a successful response.
            NorroVanApplication.mSharedPref.put("is_login", false);
            showProgressMessage("正在登录...");
            Map<String, String> map = new HashMap<String, String>();
            map.put("loginCode", userName.getText().toString().trim());
            // The SMS code is sent under the "password" key, and `loginType` "2" marks this kind
            // of login.
            map.put("password", userMsgcode.getText().toString());
            map.put("loginType", "2");
            // The button is disabled until `onComplete` or `onError` re-enables it, preventing a
            // second request meanwhile.
            btnLogin.setEnabled(false);
            executeRequest(NetWorks.LoginPost(map, new DisposableObserver() {

                @Override
                public void onNext(Object o) {
                    handleResult((CommonData) o);
                }

                @Override
                public void onComplete() {
                    btnLogin.setEnabled(true);
                    hideProgress();
                }

                @Override
                public void onError(Throwable e) {
                    btnLogin.setEnabled(true);
                    hideProgress();
                }

                public void handleResult(CommonData ret) {
                    // The analytics success flag uses the same `channelCode` comparison as the
                    // branch below.
                    AnalyticsHelper.onLogin("验证码登录", AppState.channelCode.equals(ret.getCode()), ret.getMessage());
                    if (AppState.channelCode.equals(ret.getCode())) {
                        AppState.userBaseInfo = (UserBaseInfo) GsonUtil.gsonToObject(ret,
                                UserBaseInfo.class);
                        AppState.isDebugMode = true;
                        NorroVanApplication.mSharedPref.put("is_login", true);
                        // The parsed user info object is stored under "sessionid", and `is_login`
                        // becomes true only on this path.
                        NorroVanApplication.mSharedPref.put("sessionid", AppState.userBaseInfo);
                        try {
                            // The untrimmed name is saved encrypted under "user_names0", the key
                            // `initLoadingDialog` reads on the next launch. An encryption failure
                            // skips the save but not the login.
                            NorroVanApplication.mSharedPref.put("user_names0", EncryptUtil.encrypt(userName.getText().toString()));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        NorroVanApplication.mSharedPref.put("check_xuan", true);
                        Intent intent = new Intent();
                        // A user who has not read the service agreement goes to
                        // `HtmlWithCheckActivity`; otherwise the user goes to `MainActivity`.
                        if (!NorroVanApplication.mSharedPref.getBoolean("read_content", false)) {//true 已阅读过服务协议
                            intent.setClass(VerifyCodeLoginActivity.this, HtmlWithCheckActivity.class);
                        } else {
                            intent.setClass(VerifyCodeLoginActivity.this, MainActivity.class);
                        }
                        // When `needUpgrade` is true, `upgradeInfo` is non-null because both are
                        // set in the same version response.
                        if (needUpgrade) {
                            intent.putExtra("isServiceUpdate", true);
                            intent.putExtra("version_desc", upgradeInfo.getDescription());
                            intent.putExtra("version_no", upgradeInfo.getVersion());
                            intent.putExtra("download_url", upgradeInfo.getDownloadUrl());
                            intent.putExtra("name", upgradeInfo.getName());
                        } else {
                            intent.putExtra("isServiceUpdate", false);
                        }
                        startActivity(intent);
                        AppManager.getInstance().finishActivity(VerifyCodeLoginActivity.this);
                    } else if (!keyRefreshed && (ret.getCode().equals("03000350") || ret.getCode().equals("03000001") || ret.getCode().equals("03000002"))) {
                        // For these codes the stored client key is cleared and fetched again, and
                        // then login runs again, once per tap; the same codes then show their
                        // message below.
                        keyRefreshed = true;
                        NorroVanApplication.mSharedPref.put("client_value", "");
                        requestClientKey(false);
                    } else if (ret.getCode().equals("03000077")) {
                        showToast("登录接口:会话为空或已失效，请重试...");
                        NorroVanApplication.mSharedPref.put("is_login", false);
                    } else {
                        showToast(ret.getMessage());
                    }
                }
            }));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取客户端密钥
     *
     * @param isSms 为 true 时获取后重新请求验证码，否则重新登录
     */
    private void requestClientKey(boolean isSms) {
        // Builds the key request from the device number, the SM2-encrypted device id and an SM4
        // signature of the device number keyed with the device id. If an encryption step throws,
        // the request is still sent with only the fields added before the failure.
        Map<String, String> map = new HashMap<>();
        String DeviceNo = DeviceUtils.getDeviceNo(this);
        map.put("deviceNo", DeviceNo);
        try {
            map.put("masterKey", SMEncrypt.SM2Enc(AppState.getDeviceId()));
            map.put("applicationType", "1");
            map.put("osType", "1");
            map.put("appVersion", DeviceUtils.getAppVersion(this));
            map.put("sign", SMEncrypt.SM4Enc(DeviceNo, AppState.getDeviceId()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        executeRequest(NetWorks.GetClientPrivateKey(map, new DisposableObserver() {
            @Override
            public void onNext(Object o) {
                handleKeyResult((GetClientPrivateKeyBean) o);
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {
                // An error is reported to the user; the key request is not repeated here.
                showNetworkError(e);
            }

            public void handleKeyResult(GetClientPrivateKeyBean ret) {
                try {
                    // The returned key is SM4-decrypted with the device id and stored in
                    // `AppState` and under "client_value", with "client_time" set to now. `isSms`
                    // then decides which call is repeated.
                    AppState.appVersion = SMEncrypt.SM4Dec(ret.getData().getKey(),
                            AppState.getDeviceId());
                    NorroVanApplication.mSharedPref.put("client_value", AppState.appVersion);
                    NorroVanApplication.mSharedPref.put("client_time", System.currentTimeMillis());
                    if (!isSms) {
                        login();
                    } else {
                        requestSmsCode();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // If decryption or storage throws, no retry happens and only this toast is
                    // shown.
                    showToast("获取密钥失败，请重试...");
                }
            }

        }));
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View view) {
        // Clicks on this screen arrive through the `@OnClick` handler `onViewClicked`; this switch
        // handles no ids.
        switch (view.getId()) {

        }
    }


    @Override
    public void onBackPressed() {
        // Back closes this activity through `AppManager` instead of the default back handling.
        AppManager.getInstance().finishActivity(this);
    }

    /**
     * 验证手机号码
     */
    private boolean validatePhone() {
        // Only the trimmed length is checked; `requestSmsCode` sends the same trimmed text.
        if (userName.getText().toString().trim().length() != 11) {
            showToast("请输入11位手机号码！");
            return false;
        }
        return true;
    }

    /**
     * 获取验证码
     */
    private void requestSmsCode() {
        try {
            // The progress indicator shown here is hidden in both `onComplete` and `onError`.
            showProgress();
            Map<String, String> map = new HashMap<String, String>();
            // Code-login SMS requests use `businessType` "2"; the forgot-password screen uses "3".
            map.put("businessType", "2");
            map.put("mobile", userName.getText().toString().trim());
            executeRequest(NetWorks.GetVerifyCode(map, new DisposableObserver() {

                @Override
                public void onNext(Object o) {
                    handleResult((CommonData) o);
                }

                @Override
                public void onComplete() {
                    hideProgress();
                }

                @Override
                public void onError(Throwable e) {
                    hideProgress();
                }

                public void handleResult(CommonData ret) {
                    if (AppState.channelCode.equals(ret.getCode())) {
                        // The countdown starts only for the `channelCode` success code, so a
                        // rejected request leaves the button ready to use.
                        smsCountdown.startCountDown();
                        showToast("验证码已发送，请注意查收！");
                    } else if (!keyRefreshed && (ret.getCode().equals("03000350") || ret.getCode().equals("03000001") || ret.getCode().equals("03000002"))) {
                        // After the key is refreshed, requestClientKey(true) calls requestSmsCode
                        // again, once per tap.
                        keyRefreshed = true;
                        NorroVanApplication.mSharedPref.put("client_value", "");
                        requestClientKey(true);
                    } else {
                        showToast(ret.getMessage());
                    }
                }
            }));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown bound to `btnSms` when the activity is destroyed.
        smsCountdown.stopCountDown();
    }

    /**
     * 检测App版本
     */
    private void checkAppVersion() {
        Map<String, String> map = new HashMap<String, String>();
        // Sends the installed version with fileType "10" and fileVersionType "1".
        map.put("version", DeviceUtils.getAppVersion(getApplicationContext()));
        map.put("fileType", "10");
        map.put("fileVersionType", "1");
        executeRequest(NetWorks.FindNewestVersion(map, new DisposableObserver() {

            @Override
            public void onNext(Object o) {
                handleResult((CommonData) o);
            }

            public void handleResult(CommonData ret) {
                // This endpoint signals success with "00", unlike the `AppState.channelCode`
                // comparison used for login and SMS.
                if ("00".equals(ret.getCode())) {
                    FindNewestVersion st = (FindNewestVersion) GsonUtil.gsonToObject(ret,
                            FindNewestVersion.class);
                    upgradeInfo = new ApkDownloader(st.getFilePath());
                    // The save path is `apkDir` plus the file name plus ".apk"; a file name "app"
                    // gives apkDir + "app.apk".
                    upgradeInfo.setSavePath(StoragePaths.apkDir + st.getFileName() + ".apk");
                    upgradeInfo.setDescription(st.getUpgradeDescription());
                    upgradeInfo.setVersion(st.getFileVersion());
                    // A value of 1 defers the upgrade: it is passed to the screen opened after
                    // login. A value of 2 shows the dialog now unless the activity is finishing,
                    // with the last argument true when Wi-Fi is not connected. Any other value
                    // only builds `upgradeInfo`.
                    if (st.getNeedUpgrade() == 1) {
                        needUpgrade = true;
                    } else if (st.getNeedUpgrade() == 2 && !isFinishing()) {
                        DialogUtils.showLoadingDialog(VerifyCodeLoginActivity.this, upgradeInfo, true, !DeviceUtils.isWifiConnected(VerifyCodeLoginActivity.this));
                    }
                } else {
                    showToast(ret.getMessage());
                }
            }

            @Override
            public void onError(Throwable e) {
                // A failed version check shows the network error, and `needUpgrade` stays false.
                showNetworkError(e);
            }

            @Override
            public void onComplete() {

            }

        }));
    }
}
