/*
 * Gesture-password screen that runs in one of three modes picked by the "actionType" intent extra:
 * set a pattern, set a new pattern, or log in with a pattern. In the set modes, SetGestureCallback
 * takes two matching drawings and changeGesturePassword sends the pattern to the server. In login
 * mode, LoginGestureCallback turns each drawing into a password for loginWithPassword, which uses
 * the stored per-user failure count. Each resume in login mode also calls checkNewestVersion, and
 * the upgrade it records is forwarded to MainActivity after a successful login.
 */
package com.norrovan.chanpay.qianketong.ui.activity.login;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.norrovan.chanpay.qianketong.common.uitls.StringUtils;
import com.norrovan.chanpay.qianketong.threelib.update.download.ApkDownloader;
import com.norrovan.chanpay.qianketong.threelib.jpush.AnalyticsHelper;
import com.norrovan.chanpay.qianketong.threelib.retrofit.CommDataObserver;
import com.norrovan.chanpay.qianketong.threelib.retrofit.NetWorks;
import com.norrovan.chanpay.qianketong.threelib.retrofit.rsa.GsonUtil;
import com.norrovan.chanpay.qianketong.threelib.retrofit.sm2.SMEncrypt;
import com.norrovan.chanpay.qianketong.ui.activity.MainActivity;
import com.norrovan.chanpay.qianketong.ui.view.Lock9View;
import com.norrovan.chanpay.qianketong.ui.view.TopView;
import com.norrovan.chanpay.qianketong.ui.view.ViewClickListener;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import io.reactivex.observers.DisposableObserver;

/**
 * 创建手势密码
 */
public class ActivityLockviewActivity extends BaseActivity {
    /**
     * The three mode constants are compared against actionType, which is read from the launching
     * intent.
     */
    private final int ACTION_SET_LOCK = 1;//设置手势密码

    private final int ACTION_LOGIN = 2;//重新登录

    private final int ACTION_SET_NEW_LOCK = 3;//设置新的手势密码

    /**
     * A drawn pattern must touch at least this many points before it is accepted in the set modes.
     */
    private int minPointCount = 4;

    /**
     * This stays 0 only until initLoadingDialog runs; a missing extra defaults it to
     * ACTION_SET_LOCK.
     */
    private int actionType = 0;//1,2,3

    /**
     * firstPattern holds the confirmed first drawing in the set modes, and an empty value means
     * the next drawing is treated as the first one.
     */
    private String firstPattern = "", currentPattern = "", userName;

    private Lock9View lock9View;

    private Button clickBtn;

    private TextView hintTv, hintDescTv;

    private TopView topView;

    private RelativeLayout loginTypeLayout;

    private TextView passwordText;

    /**
     * Starts at 1, so the first rejected login stores at least 2 for the user (max(1, 0) + 1).
     */
    private int lockFailCount = 1;

    /**
     * Assigned only when the version check succeeds, and read only when hasUpgrade is true.
     */
    private ApkDownloader upgradeTask;

    /**
     * Set only when the server reports needUpgrade == 1, meaning the upgrade is passed on after
     * login rather than shown here.
     */
    private boolean hasUpgrade = false;

    @Override
    public void onBackPressed() {
        // In login mode there is no back button, so leaving this screen sends the user to the
        // account login screen before this activity finishes.
        super.onBackPressed();
        if (actionType == ACTION_LOGIN) {
            startActivity(new Intent(this, LoginActivity.class));
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps the pattern screen out of screenshots and the recent-apps preview.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        AppManager.getInstance().addActivity(this);
        setContentView(R.layout.activity_lockview);
        initLoadingDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The version check runs on every resume, but only in login mode, so upgradeTask and
        // hasUpgrade can be replaced each time.
        if (this.actionType == ACTION_LOGIN) {
            checkNewestVersion();
        }
    }

    @SuppressLint("ResourceAsColor")
    private void initLoadingDialog() {
        // Besides the loading dialog, this reads the mode and user from the intent and wires the
        // views; clickListener is a field initializer, so it already exists here.
        actionType = getIntent().getIntExtra("actionType", ACTION_SET_LOCK);
        userName = getIntent().getStringExtra("name");
        if (StringUtils.isEmpty(userName)) {
            // If the intent has no name, the last stored user name is decrypted from preferences,
            // and that name keys the per-user lock_count and lock_status entries.
            userName = EncryptUtil.decrypt(NorroVanApplication.mSharedPref.getString("user_names0", ""));
        }
        topView = (TopView) findViewById(R.id.topview);
        topView.setOnclick(clickListener);

        hintTv = (TextView) findViewById(R.id.hint_tv);
        hintDescTv = (TextView) findViewById(R.id.hint_desc_tv);
        lock9View = (Lock9View) findViewById(R.id.lock_9_view);
        clickBtn = (Button) findViewById(R.id.btn_click);
        loginTypeLayout = (RelativeLayout) findViewById(R.id.rl_login_type);
        passwordText = (TextView) findViewById(R.id.text_password);
        passwordText.setOnClickListener(clickListener);
        clickBtn.setOnClickListener(clickListener);
        if (actionType == ACTION_SET_LOCK || actionType == ACTION_SET_NEW_LOCK) {
            // Both set modes share one callback; login mode installs its own in the switch below,
            // and an unknown mode installs none.
            lock9View.setGestureCallback(new SetGestureCallback());
        }
        switch (actionType) {
            case ACTION_SET_LOCK:
                loginTypeLayout.setVisibility(View.GONE);
                hintTv.setVisibility(View.GONE);
                showHint(R.string.please_draw_lock);
                topView.setTitleText(getString(R.string.title_setlock));
                break;
            case ACTION_LOGIN:
                loginTypeLayout.setVisibility(View.VISIBLE);
                clickBtn.setVisibility(View.GONE);
                // The account is shown masked in the hint line, which only login mode makes
                // visible.
                String account = String.format(getResources().getString(R.string.lock_login_account), StringUtils.maskAccount(userName));
                hintTv.setText(account);
                hintTv.setVisibility(View.VISIBLE);
                hintDescTv.setText(getString(R.string.please_draw_locklogin));
                hintDescTv.setTextColor(getResources().getColor(R.color.text_gray808080));
                topView.setTitleText(getString(R.string.title_locklogin));
                topView.setBack_isvisble(false);
                lock9View.setGestureCallback(new LoginGestureCallback());
                break;
            case ACTION_SET_NEW_LOCK:
                loginTypeLayout.setVisibility(View.GONE);
                hintTv.setVisibility(View.GONE);
                showHint(R.string.please_draw_newlock);
                topView.setTitleText(getString(R.string.title_setnewlock));
                break;
            default:
                break;
        }
    }

    /**
     * 获取客户端密钥
     */
    private void requestClientKey(final boolean checkDevice) {
        // Builds the request for a fresh client key from the device number and encrypted device
        // id.
        Map<String, String> map = new HashMap<>();
        String deviceNo = DeviceUtils.getDeviceNo(this);
        map.put("deviceNo", deviceNo);
        try {
            map.put("masterKey", SMEncrypt.SM2Enc(AppState.getDeviceId()));
            map.put("applicationType", "1");
            map.put("osType", "1");
            map.put("appVersion", DeviceUtils.getVersionName((Context) this));
            map.put("sign", SMEncrypt.SM4Enc(deviceNo, AppState.getDeviceId()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        executeRequest(NetWorks.GetClientPrivateKey(map, new DisposableObserver() {
            @Override
            public void onNext(Object o) {
                saveClientKey((GetClientPrivateKeyBean) o);
            }

            @Override
            public void onError(Throwable e) {
                // The recursive call passes false, so a failed request is retried at most once.
                if (checkDevice) {
                    requestClientKey(false);
                }
            }

            @Override
            public void onComplete() {

            }

            void saveClientKey(GetClientPrivateKeyBean ret) {
                try {
                    // The returned key is decrypted with the device id and cached with a timestamp
                    // in preferences.
                    AppState.appVersion = SMEncrypt.SM4Dec(ret.getData().getKey(), AppState.getDeviceId());
                    NorroVanApplication.mSharedPref.put("client_value", AppState.appVersion);
                    NorroVanApplication.mSharedPref.put("client_time", System.currentTimeMillis());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }));
    }

    //手势密码登录
    private void loginWithPassword(String password) {
        try {
            if (StringUtils.isEmpty(DeviceUtils.getDeviceNo(this))) {
                Toast.makeText(NorroVanApplication.getInstance(), "获取设备号失败，请退出重试...", Toast.LENGTH_SHORT).show();
                return;
            }
            // The login flag is cleared before the request and set again only on code "00", so a
            // failed or interrupted login leaves it false.
            NorroVanApplication.mSharedPref.put("is_login", false);
            showProgressMessage("正在登录...");
            Map<String, String> map = new HashMap<>();
            map.put("loginCode", userName);
            map.put("password", password);
            // loginType "3" marks this as a gesture login; the drawn pattern string is sent as the
            // password.
            map.put("loginType", "3");

            executeRequest(NetWorks.LoginPost(map, new DisposableObserver() {
                @Override
                public void onNext(Object o) {
                    handleLoginResult((CommonData) o);
                }

                @Override
                public void onComplete() {
                    hideProgress();
                }

                @Override
                public void onError(Throwable e) {
                    hideProgress();
                }

                void handleLoginResult(CommonData data) {

                    AnalyticsHelper.onLogin("手势登录", AppState.channelCode.equals(data.getCode()), data.getMessage());

                    // Every branch below keys off the server's code, and only "00" leaves this
                    // screen.
                    if ("00".equals(data.getCode())) {
                        AppState.userBaseInfo = (UserBaseInfo) GsonUtil.gsonToObject(data, UserBaseInfo.class);
                        AppState.isDebugMode = true;
                        NorroVanApplication.mSharedPref.put("is_login", true);
                        NorroVanApplication.mSharedPref.put("sessionid", AppState.userBaseInfo);

                        Intent intent = new Intent();
                        intent.setClass(ActivityLockviewActivity.this, MainActivity.class);

                        // hasUpgrade is set only after upgradeTask is assigned, so the task is
                        // non-null whenever its fields are forwarded here.
                        if (hasUpgrade) {
                            intent.putExtra("isServiceUpdate", true);
                            intent.putExtra("version_desc", upgradeTask.getDescription());
                            intent.putExtra("download_url", upgradeTask.getDownloadUrl());
                            intent.putExtra("name", upgradeTask.getName());
                        } else {
                            intent.putExtra("isServiceUpdate", false);
                        }
                        startActivity(intent);
                        AppManager.getInstance().finishActivity(ActivityLockviewActivity.this);
                    } else if ("05010262".equals(data.getCode())) {
                        showToast(data.getMessage());
                        // Uses the larger of the in-memory and stored counts plus one, so
                        // restarting the activity does not reset progress. With 4 stored, 5 is
                        // saved, and the next rejection saves 6.
                        lockFailCount = Math.max(lockFailCount, NorroVanApplication.mSharedPref.getInt("lock_count" + userName)) + 1;
                        NorroVanApplication.mSharedPref.put("lock_count" + userName, lockFailCount);
                    } else if (data.getCode().equals("03000350") || data.getCode().equals("03000001") || data.getCode().equals("03000002")) {
                        // These codes clear the cached client value and fetch a new client key
                        // with one retry allowed; the user must draw again.
                        NorroVanApplication.mSharedPref.put("client_value", "");
                        requestClientKey(true);
                        showToast("请重试...");
                    } else if (data.getCode().equals("03000077")) {
                        showToast("登录接口:会话为空或已失效，请重试...");
                        NorroVanApplication.mSharedPref.put("is_login", false);
                    } else {
                        showToast(data.getMessage());
                    }
                }
            }));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Implements the draw-twice confirmation for both set modes; each return value is handed back
     * to Lock9View.
     */
    class SetGestureCallback implements Lock9View.GestureCallback {

        @Override
        public boolean verifyPattern(@NonNull int[] pattern) {
            // Point indices are joined without separators, so {1,2,5,8} becomes "1258".
            StringBuilder builder = new StringBuilder();
            for (int value : pattern) {
                builder.append(value);
            }
            currentPattern = builder.toString();
            if (StringUtils.isEmpty(firstPattern)) {
                // A short first drawing is rejected without storing anything, so the user starts
                // over.
                if (pattern.length < minPointCount) {
                    showHint(R.string.draw_minvalue);
                    return true;
                } else {
                    clickBtn.setEnabled(true);
                    showHint(R.string.please_draw_lockagain);
                    // The reset button is enabled once a valid first drawing exists, letting the
                    // user discard it.
                    firstPattern = builder.toString();
                }

            } else {
                if (pattern.length < minPointCount) {
                    // A short second drawing also discards the first one, so the whole two-step
                    // entry restarts.
                    firstPattern = "";
                    showHint(R.string.draw_minvalue);
                    return true;
                } else {
                    // A mismatch clears firstPattern and turns the hint red; only an exact match
                    // reaches the server call.
                    if (!currentPattern.equals(firstPattern)) {
                        firstPattern = "";
                        showHint(R.string.draw_notsame);
                        hintDescTv.setTextColor(Color.RED);
                        return true;
                    } else {
                        changeGesturePassword();
                    }
                }
            }
            return false;
        }

        @Override
        public void onPatternChanged(@NonNull int[] pattern) {
        }
    }

    //设置手势密码
    private void changeGesturePassword() {
        // Sends currentPattern, which equals firstPattern when this is called from
        // SetGestureCallback.
        Map<String, String> map = new HashMap();
        map.put("newPassword", currentPattern);
        executeRequest(NetWorks.Gesture_change(map, new CommDataObserver(this) {
            @Override
            public void onSuccess(Object o) {
                handleChangeResult((CommonData) o);
            }

            void handleChangeResult(CommonData data) {
                AnalyticsHelper.onCountEventWithError("appLockPwd", data.getMessage());
                showToast("设置" + data.getMessage());
                // On success, gesture login is marked enabled for this user and the failure count
                // is reset to 0 before the screen closes.
                NorroVanApplication.mSharedPref.put("lock_status" + userName, true);
                NorroVanApplication.mSharedPref.put("lock_count" + userName, 0);
                finish();
            }
        }));
    }

    /**
     * Login mode sends every drawing to the server, with no minimum length, unless the stored
     * failure count blocks it.
     */
    class LoginGestureCallback implements Lock9View.GestureCallback {
        @Override
        public boolean verifyPattern(@NonNull int[] pattern) {
            int errorCount = NorroVanApplication.mSharedPref.getInt("lock_count" + userName);
            // The check is strict, so 6 or more stored failures block gesture login. Below that,
            // the drawing is sent.
            if (errorCount > 5) {
                showToast("请切换为账号密码登录");
            } else {
                StringBuilder lockPattern = new StringBuilder();
                for (int value : pattern) {
                    lockPattern.append(value);
                }
                String password = lockPattern.toString();
                loginWithPassword(password);
            }
            return false;
        }

        @Override
        public void onPatternChanged(@NonNull int[] pattern) {
        }
    }

    private void resetGesture() {
        // Clears both drawings so the next one is treated as the first, and restores the initial
        // prompt.
        firstPattern = "";
        currentPattern = "";
        showHint(R.string.please_draw_lock);
        lock9View.reset();
    }

    private void showHint(int id) {
        hintDescTv.setText(getString(id));
    }

    /**
     * Keeps only the last path segment, so a server name like "dir/app-v2" yields "app-v2", saved
     * as apkDir + "app-v2.apk"; a null name stays null.
     */
    private static String apkFileName(String name) {
        return name == null ? null : new File(name).getName();
    }

    //检查更新
    private void checkNewestVersion() {
        Map<String, String> map = new HashMap();
        map.put("version", DeviceUtils.getVersionName((Context) this));
        // Reports the installed version name with the fixed file type and version type the server
        // expects.
        map.put("fileType", "10");
        map.put("fileVersionType", "1");
        executeRequest(NetWorks.FindNewestVersion(map, new DisposableObserver() {
            @Override
            public void onNext(Object o) {
                handleVersionResult((CommonData) o);
            }

            @Override
            public void onError(Throwable e) {
                showNetworkError(e);
            }

            @Override
            public void onComplete() {

            }

            void handleVersionResult(CommonData data) {
                if (data.getCode().equals("00")) {
                    FindNewestVersion info = (FindNewestVersion) GsonUtil.gsonToObject(data, FindNewestVersion.class);
                    upgradeTask = new ApkDownloader(info.getFilePath());
                    upgradeTask.setSavePath(StoragePaths.apkDir + apkFileName(info.getFileName()) + ".apk");
                    upgradeTask.setDescription(info.getUpgradeDescription());
                    upgradeTask.setVersion(info
                            .getFileVersion());
                    // needUpgrade 1 postpones the prompt until MainActivity opens after login. 2
                    // opens the download dialog right away, and other values do nothing.
                    if (info.getNeedUpgrade() == 1) {
                        hasUpgrade = true;
                    } else if (info.getNeedUpgrade() == 2) {
                        // The dialog is skipped if the activity is already finishing, because the
                        // network result may arrive after the user has left.
                        if (!ActivityLockviewActivity.this.isFinishing()) {
                            // The last argument is true when Wi-Fi is not connected.
                            DialogUtils.showLoadingDialog(ActivityLockviewActivity.this, upgradeTask, true, !DeviceUtils.isWifiConnected(ActivityLockviewActivity.this));
                        }
                    }
                }
            }
        }));
    }

    private ViewClickListener clickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View v) {
            switch (v.getId()) {
                case R.id.back:
                    onBackPressed();
                    break;
                case R.id.btn_click:
                    // The reset button only affects the set modes, because login mode hides it.
                    resetGesture();
                    break;
                case R.id.text_password:
                    // Switching to account and password login replaces this screen instead of
                    // stacking on top of it.
                    startActivity(new Intent(ActivityLockviewActivity.this, LoginActivity.class));
                    finish();
                    break;
            }
        }
    };
}
