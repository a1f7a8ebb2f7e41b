/*
 * Runs the launch sequence. A stored consent flag either skips or opens a chain of privacy
 * dialogs, then runtime permissions are requested, then a cached client key is reused if it has
 * not expired or a new one is fetched from the server. A freshly fetched key leads to a location
 * fix, an environment report and a license check, and only when all pass does the app move to the
 * lock or login screen. A cached key skips those server steps and navigates after a three-second
 * delay through SafetyHandler. AppState.appVersion carries the client key between steps, and
 * shared preferences keep consent, key, key time and lock state across launches.
 */
package com.norrovan.chanpay.qianketong.ui.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.norrovan.chanpay.qianketong.R;
import com.norrovan.chanpay.qianketong.common.base.BaseActivity;
import com.norrovan.chanpay.qianketong.common.base.NorroVanApplication;
import com.norrovan.chanpay.qianketong.common.base.AppManager;
import com.norrovan.chanpay.qianketong.common.bean.AppTestLicense;
import com.norrovan.chanpay.qianketong.common.bean.CommonData;
import com.norrovan.chanpay.qianketong.common.bean.GetClientPrivateKeyBean;
import com.norrovan.chanpay.qianketong.common.uitls.AppState;
import com.norrovan.chanpay.qianketong.common.uitls.DeviceSecurityUtils;
import com.norrovan.chanpay.qianketong.common.uitls.DeviceUtils;
import com.norrovan.chanpay.qianketong.common.uitls.DialogUtils;
import com.norrovan.chanpay.qianketong.common.uitls.EncryptUtil;
import com.norrovan.chanpay.qianketong.common.uitls.FileUtils;
import com.norrovan.chanpay.qianketong.common.uitls.LocationHelper;
import com.norrovan.chanpay.qianketong.common.uitls.StringUtils;
import com.norrovan.chanpay.qianketong.common.uitls.permissions.PermissionHelper;
import com.norrovan.chanpay.qianketong.threelib.retrofit.CommDataObserver;
import com.norrovan.chanpay.qianketong.threelib.retrofit.NetWorks;
import com.norrovan.chanpay.qianketong.threelib.retrofit.sm2.SMEncrypt;
import com.norrovan.chanpay.qianketong.threelib.retrofit.utils.OkHttp3Utils;
import com.norrovan.chanpay.qianketong.ui.activity.html.HtmlWithYinsiActivity;
import com.norrovan.chanpay.qianketong.ui.activity.login.ActivityLockviewActivity;
import com.norrovan.chanpay.qianketong.ui.activity.login.LoginActivity;
import com.norrovan.chanpay.qianketong.ui.view.dialog.BottomDialog;
import com.norrovan.chanpay.qianketong.ui.view.dialog.ConfirmDialog;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Also receives clicks from the two buttons of the exit dialog built by createExitDialogView, so
 * onClick must tell them apart by view id.
 */
public class WelcomeActivity extends BaseActivity implements View.OnClickListener {

    private PermissionHelper permissionChecker;
    /**
     * Filled by startNextStep with only the permissions still denied, so the system prompt never
     * asks again for ones already granted.
     */
    private String[] needPermissions;
    /**
     * Cached key read from the "client_value" preference; it is copied into AppState.appVersion
     * only when it is non-empty and clientTime has not expired.
     */
    private String clientValue;
    /**
     * Time in milliseconds when the cached key was saved, written together with "client_value"
     * after a successful fetch.
     */
    private long clientTime;
    private LocationHelper locationHelper;
    /**
     * Holds the license-failure dialog shown by checkLicense.
     */
    private Dialog dialog_privacy = null;
    /**
     * Counts failed key requests, starting at 1. The first two failures raise it to 2 and then 3
     * and retry at once; the third failure finds failNum >= 3 and shows the retry/exit dialog
     * instead.
     */
    private int failNum = 1;


    /**
     * Delivers the delayed navigation message for the cached-key path; onDestroy clears its queue.
     */
    private Handler safetyHandler = new SafetyHandler(this);
    /**
     * Request code passed when opening the app's system settings page; onActivityResult uses it to
     * run the permission check again.
     */
    private int REQUEST_CODE_FOR_PERMISSIONS = 121;
    /**
     * Request code for the runtime permission prompt in requestPermissions.
     */
    private int REQUEST_CODE_FOR_PURVIEW = 120;
    /**
     * Time of the last back-key release that showed the exit toast; 0 means none yet.
     */
    private long mExitTime = 0;

    @Override
    protected void onCreate(@Nullable Bundle saveInstance) {
        super.onCreate(saveInstance);
        setContentView(R.layout.activity_welecome);
        // The whole launch chain starts here, once the layout exists, because initLoadingDialog
        // looks up views in it.
        initLoadingDialog();
    }


    private void initLoadingDialog() {
        TextView tv_version = (TextView) findViewById(R.id.tv_version);
        tv_version.setText(DeviceUtils.getVersionName(this));
        permissionChecker = new PermissionHelper(this);
        // A rooted device only gets a warning toast here; launch continues. The root flag is sent
        // to the server again later in reportEnvironment.
        if (DeviceSecurityUtils.isRooted()) {
            Toast.makeText(this, "\u5f53\u524d\u8bbe\u5907\u5df2ROOT\uff0c\u8bf7\u786e\u4fdd\u652f\u4ed8\u73af\u5883\u5b89\u5168\uff01", Toast.LENGTH_LONG).show();
        }

        checkPrivacyPolicy();
    }

    private void checkPrivacyPolicy() {
        // "yinsi_status" becomes true only when the user accepts the privacy dialog, so the
        // dialogs appear on every launch until consent is given.
        boolean isFirstPrivacy = NorroVanApplication.mSharedPref.getBoolean("yinsi_status", false);
        if (isFirstPrivacy) {
            checkClientKeyAndPermissions();
        } else {
            showPrivacyDialog();
        }
    }


    private void checkClientKeyAndPermissions() {
        // The read, expiry check and reset of AppState.appVersion must happen before
        // startNextStep, which picks between fetching a key and navigating based on whether
        // appVersion is empty.
        clientValue = NorroVanApplication.mSharedPref.getString("client_value", "");
        clientTime = NorroVanApplication.mSharedPref.getLong("client_time");
        // Clearing first means an expired or missing key always leaves appVersion empty. For
        // example, a stored key whose clientTime is expired is ignored and a new one is fetched.
        AppState.appVersion = "";
        if (!StringUtils.isEmpty(clientValue)) {
            if (!DeviceUtils.isExpired(System.currentTimeMillis(), clientTime)) {
                AppState.appVersion = clientValue;
            }
        }

        // Any permission still denied shows an explanation dialog first; declining it finishes
        // this activity, while accepting goes on to the system prompt in startNextStep.
        List<String> stringList = permissionChecker.getDeniedPermissions(permissionChecker.permissions);
        if (stringList.size() > 0) {
            if (stringList.size() > 0) {
                DialogUtils.showClickDialogWithStyle(this, "\u6743\u9650\u7533\u8bf7", "\u4e3a\u4e86\u6b63\u5e38\u8bc6\u522b\u624b\u673a\u8bbe\u5907\u4fe1\u606f\uff0c\u4fdd\u8bc1\u60a8\u5728\u4f7f\u7528APP\u7684\u5b89\u5168\u6027\uff0c\u8bf7\u60a8\u5141\u8bb8\u94b1\u5ba2\u901a\u4f7f\u7528\u624b\u673a\u8bfb\u5199\u3001\u5b9a\u4f4d\u548c\u7535\u8bdd\u6743\u9650\u3002", "\u4ee5\u540e\u518d\u8bf4", "\u5141\u8bb8", ContextCompat.getColor(this, R.color.red_light), new ConfirmDialog.ConfirmAction() {
                    @Override
                    public void onCancel() {
                        finish();
                    }

                    @Override
                    public void onConfirm() {
                        startNextStep();
                    }
                });
            }

        } else {
            startNextStep();
        }
    }

    private void showPrivacyDialog() {
        // Accepting stores consent and goes on to the key and permission check; declining opens a
        // second dialog; the link opens the policy page with type "1".
        DialogUtils.showBottomDialog(this, "\u94b1\u5ba2\u901a\u9690\u79c1\u653f\u7b56", getString(R.string.str_yinsi_request), "\u4e0d\u540c\u610f", "\u540c\u610f", new BottomDialog.ConfirmDialogListener() {
            @Override
            public void onCancel() {
                showPrivacyCancelDialog();
            }

            @Override
            public void onConfirm() {
                NorroVanApplication.mSharedPref.putBoolean("yinsi_status", true);
                checkClientKeyAndPermissions();

            }

            @Override
            public void onLinkClick() {
                startActivity(new Intent(WelcomeActivity.this, HtmlWithYinsiActivity.class).putExtra("type", "1"));
            }
        });
    }

    private void showPrivacyCancelDialog() {
        // Second step of the refusal chain: refusing again opens the final exit dialog, while the
        // other button returns to the main privacy dialog.
        DialogUtils.showBottomDialog(this, getString(R.string.str_yinsi_cancel_title), getString(R.string.str_yinsi_cancel), "\u4ecd\u4e0d\u540c\u610f", "\u67e5\u770b\u534f\u8bae", new BottomDialog.ConfirmDialogListener() {
            @Override
            public void onCancel() {
                showPrivacyExitDialog();
            }

            @Override
            public void onConfirm() {
                showPrivacyDialog();
            }

            @Override
            public void onLinkClick() {

            }
        });
    }

    private void showPrivacyExitDialog() {
        // Last step of the refusal chain: refusing closes every activity and exits, while the
        // other button goes back to the main privacy dialog without saving consent.
        DialogUtils.showBottomDialog(this, "\u9690\u79c1\u4fdd\u62a4\u63d0\u793a", getString(R.string.str_yinsi_again), "\u4e0d\u540c\u610f\u5e76\u9000\u51fa", "\u518d\u60f3\u60f3", new BottomDialog.ConfirmDialogListener() {
            @Override
            public void onCancel() {
                AppManager.getInstance().finishAllActivities();
                AppManager.getInstance().exitApp(getApplication());

            }

            @Override
            public void onConfirm() {
                showPrivacyDialog();
            }

            @Override
            public void onLinkClick() {

            }
        });
    }

    private void startNextStep() {

        // The denied list is rebuilt on every call, so this method can be re-entered from the
        // permission result, the settings return or the explanation dialog and always acts on the
        // current state.
        List<String> stringList = permissionChecker.getDeniedPermissions(permissionChecker.permissions);
        if (stringList.size() > 0) {
            needPermissions = new String[stringList.size()];
            for (int i = 0; i < stringList.size(); i++) {
                needPermissions[i] = stringList.get(i);
            }
            // The result comes back in onRequestPermissionsResult, which calls this method again,
            // so the key step runs only once nothing is denied.
            requestPermissions(needPermissions);
        } else {
            // Storage is prepared only after all permissions, including file access, are granted.
            FileUtils.getStorageDir();
            // An empty appVersion means no usable cached key, so the full server path runs;
            // otherwise the server steps are skipped and the login or lock screen opens after 3000
            // ms.
            if (StringUtils.isEmpty(AppState.appVersion)) {
                fetchClientKey();
            } else {
                safetyHandler.sendEmptyMessageDelayed(0, 3000);
            }
        }
    }

    private void navigateToLoginOrLock(){
        // Clears the first-start flag on the first run; later runs find it already false and leave
        // it alone.
        if (NorroVanApplication.mSharedPref.getBoolean("first_start", true)) {
            NorroVanApplication.mSharedPref.putBoolean("first_start", false);
        }
        // Only the first saved user name, key "user_names0", is checked. It is stored encrypted
        // and decrypted here, and the result also builds the key for that user's lock flag.
        String userName = EncryptUtil.decrypt(NorroVanApplication.mSharedPref.getString("user_names" + 0, ""));
        boolean lockFlag = NorroVanApplication.mSharedPref.getBoolean("lock_status" + userName, false);
        // The lock screen needs both an enabled lock flag and a non-empty name. With no saved
        // user, the key becomes just "lock_status", and the empty-name check still sends the user
        // to login.
        if (lockFlag && !StringUtils.isEmpty(userName)) {//解锁
            Intent intent = new Intent(this, ActivityLockviewActivity.class);
            intent.putExtra("actionType", 2);
            intent.putExtra("name", userName);
            startActivity(intent);
            // Each branch finishes this activity so the back key cannot return to the welcome
            // screen.
            finish();
        } else {//登录
            startActivity(new Intent(WelcomeActivity.this, LoginActivity.class));
            finish();
        }
    }

    /**
     * Holds the activity only through a WeakReference, so a pending delayed message does not keep
     * a destroyed activity alive; a cleared reference makes the message do nothing.
     */
    private static class SafetyHandler extends Handler {
        private WeakReference<WelcomeActivity> weakReference;

        public SafetyHandler(WelcomeActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            WelcomeActivity activity = weakReference.get();
            if (activity != null) {
                activity.navigateToLoginOrLock();
            }
        }

    }

    //请求网络获取client_value值
    private void fetchClientKey() {
        try {
            // Both early returns only show a toast and do not retry, so the user stays on this
            // screen until the app is restarted.
            if (!OkHttp3Utils.isNetworkAvailable(this)) {
                showToast("\u65e0\u7f51\u7edc\uff0c\u8bf7\u6253\u5f00\u7f51\u7edc\uff01");
                return;
            }

            String deviceNo = DeviceUtils.getDeviceNo(this);//设备号
            if (StringUtils.isEmpty(deviceNo)) {
                showToast("\u8bf7\u786e\u8ba4\u6253\u5f00\u8bbe\u5907\u6743\u9650\uff01");
                return;
            }

            Map<String, String> map = new HashMap<>();
            map.put("deviceNo", deviceNo);
            // The device id is sent SM2-encrypted as masterKey, and the same id serves as the SM4
            // key both for the sign over the device number and for decrypting the returned key.
            map.put("masterKey", SMEncrypt.SM2Enc(AppState.getDeviceId())); // 获取加密的masterKey
            map.put("applicationType", "1");
            map.put("osType", "1");
            map.put("appVersion", DeviceUtils.getVersionName((Context) this));//APP版本号
            map.put("sign", SMEncrypt.SM4Enc(deviceNo, AppState.getDeviceId()));//签名：设备号加密

            executeRequest(NetWorks.GetClientPrivateKey(map, new io.reactivex.observers.DisposableObserver<GetClientPrivateKeyBean>() {
                @Override
                public void onNext(GetClientPrivateKeyBean getClientPrivateKeyBean) {
                    try {
                        // AppState.channelCode is the code that counts as success. Any other code
                        // only shows the server message, and launch stops here.
                        if (AppState.channelCode.equals(getClientPrivateKeyBean.getCode())) {
                            // The decrypted key is stored together with the current time, so a
                            // later launch can reuse it until DeviceUtils.isExpired reports it as
                            // expired.
                            AppState.appVersion = SMEncrypt.SM4Dec(getClientPrivateKeyBean.getData().getKey(), AppState.getDeviceId());//保存动态秘钥
                            NorroVanApplication.mSharedPref.putString("client_value", AppState.appVersion);
                            NorroVanApplication.mSharedPref.putLong("client_time", System.currentTimeMillis());
                            startLocation();
                        } else {
                            showToast(getClientPrivateKeyBean.getMessage());
                        }
                    } catch (Exception e) {
                        showToast(e.getMessage());
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    // Skipped when the activity is finishing, so no retries or dialog follow after
                    // the user leaves.
                    if (!isFinishing()) {
                        showNetworkError(e);
                        if (failNum >= 3) {
                            runOnUiThread(() -> {
                                new AlertDialog.Builder(WelcomeActivity.this)
                                        .setMessage("\u83b7\u53d6\u79c1\u94a5\u5931\u8d25\uff0c\u5c1d\u8bd5\u91cd\u65b0\u83b7\u53d6")
                                        .setPositiveButton("\u91cd\u8bd5", (dialogInterface, i) -> {
                                            // A retry from this dialog does not reset failNum, so
                                            // any further failure shows the dialog again at once
                                            // instead of retrying quietly.
                                            fetchClientKey();
                                        }).setNegativeButton("\u9000\u51fa", (dialogInterface, i) -> {
                                            AppManager.getInstance().finishAllActivities();
                                            AppManager.getInstance().exitApp(getApplication());

                                        })
                                        .setCancelable(false)
                                        .create()
                                        .show();
                            });
                        } else {
                            failNum++;
                            fetchClientKey();
                        }
                    }
                }

                @Override
                public void onComplete() {

                }
            }));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

//---------------------------------------定位

    //创建定位
    private void startLocation() {
        // The callback can fire more than once. The mark flag makes sure reportEnvironment runs
        // only for the first good fix, and a failed fix only shows a toast while location keeps
        // running.
        locationHelper = new LocationHelper(this, new LocationHelper.LocationCallback() {
            boolean mark = false;
            @Override
            public void finish(BDLocation location) {
                // A null location or a server-error type counts as failure; any other type, cached
                // or network based, is accepted.
                if (location != null && location.getLocType() != BDLocation.TypeServerError) {
                    locationHelper.stop();
                    if (!mark) {
                        mark = true;
                        reportEnvironment(location.getLongitude(), location.getLatitude());
                    }
                } else {
                    showToast("\u5730\u5740\u83b7\u53d6\u5931\u8d25\uff0c\u8bf7\u9000\u51fa\u91cd\u8bd5\uff01");
                }

            }
        });
    }

    //环境上报
    private void reportEnvironment(double longitude, double latitude) {
        String imei = DeviceUtils.getDeviceNo(this);
        if (StringUtils.isEmpty(imei)) {
            showToast("\u83b7\u53d6\u8bbe\u5907\u53f7\u5931\u8d25\uff0c\u8bf7\u9000\u51fa\u91cd\u8bd5...");
            return;
        }

        // Every value is sent as a string: the three security checks become "1" or "0", and the
        // coordinates and system version are turned into text by string joining.
        Map data = new HashMap<>();
        data.put("isVm", DeviceSecurityUtils.isEmulator() ? "1" : "0");
        data.put("isVpn", DeviceSecurityUtils.isVpnUsed() ? "1" : "0");
        data.put("isRoot", DeviceSecurityUtils.isRooted() ? "1" : "0");
        data.put("applicationList", DeviceSecurityUtils.getInstalledApps(this));
        data.put("longitude", "" + longitude);
        data.put("latitude", "" + latitude);
        data.put("ip", DeviceUtils.getIpAddress(this));
        data.put("sysVersion", "" + DeviceUtils.getSystemVersion());
        data.put("osType", "1");
        data.put("internetType", DeviceUtils.getNetworkType(this));
        data.put("mobileModel", Build.MODEL);
        data.put("imei", DeviceUtils.getDeviceNo(this));
        data.put("mac", DeviceUtils.getMacAddress(this));

        executeRequest(NetWorks.AppEnvironmentalDetection(data, new io.reactivex.observers.DisposableObserver<CommonData>() {
            @Override
            public void onNext(CommonData commonData) {
                if (AppState.channelCode.equals(commonData.getCode())) {
                    checkLicense();
                } else {
                    // A rejected environment clears the stored key, so the next launch finds
                    // "client_value" empty and fetches a new one. AppState.appVersion in memory is
                    // left as it is.
                    NorroVanApplication.mSharedPref.putString("client_value", "");
                    showToast(commonData.getMessage());
                }
            }

            @Override
            public void onError(Throwable e) {
                // A network error only shows a toast; the license check and navigation do not run.
                showToast("\u73af\u5883\u76d1\u6d4b" + e.getMessage());
            }

            @Override
            public void onComplete() {

            }
        }));
    }


    private void checkLicense() {
        String imei = DeviceUtils.getDeviceNo(this);
        if (StringUtils.isEmpty(imei)) {
            showToast("\u83b7\u53d6\u8bbe\u5907\u53f7\u5931\u8d25\uff0c\u8bf7\u9000\u51fa\u91cd\u8bd5...");
            return;
        }

        Map<String, String> data = new HashMap<>();
        // The license value is fixed in code and sent with the current app version name.
        data.put("license", "6D:80:DB:44:93:EE:38:20:37:DD:F9:2D:BF:CE:49:A9:B9:05:EB:EA");
        data.put("fileVersion", DeviceUtils.getVersionName((Context) this));
        executeRequest(NetWorks.AppTestLicense(data, new CommDataObserver<AppTestLicense>(this) {
            @Override
            public void onSuccess(AppTestLicense result) {
                // Status 1 lets launch go on to navigation. Any other status shows a dialog that
                // cannot be closed by touching outside it, leaving only its exit and download
                // buttons.
                if (result.getStatus() == 1) {
                    navigateToLoginOrLock();
                } else {
                    dialog_privacy = new Dialog(WelcomeActivity.this, R.style.CustomDialog);
                    dialog_privacy.setContentView(createExitDialogView());
                    dialog_privacy.show();
                    dialog_privacy.setCanceledOnTouchOutside(false);
                }
            }

            @Override
            public void onError(Throwable t) {
                showToast("\u8bc1\u4e66\u68c0\u6d4b\uff1a" + t.getMessage());
            }
        }));

    }

    // 退出dialog
    private View createExitDialogView() {
        View view;
        // Inflated with no parent because the view becomes the dialog's content; this activity
        // handles both buttons in onClick.
        view = LayoutInflater.from(this).inflate(R.layout.dialog_exit, null);
        view.findViewById(R.id.exit).setOnClickListener(this);
        view.findViewById(R.id.download).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.exit) {
            // Kills the process outright instead of finishing activities, so no lifecycle
            // callbacks run afterwards.
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        } else if (v.getId() == R.id.download) {
            // Opens the base URL in a viewer app, then kills this process straight away.
            Uri uri = Uri.parse(AppState.getBaseUrl());
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        }
    }


//---------------------------------------权限申请

    //请求权限
    private void requestPermissions(String... permissions) {
        ActivityCompat.requestPermissions(this, permissions, REQUEST_CODE_FOR_PURVIEW);
    }

    //请求权限
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Stops at the first denied permission. If it was denied with "don't ask again", a dialog
        // offers the settings page or exit. Otherwise startNextStep asks again for whatever is
        // still denied.
        boolean granted = true;
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                granted = false;
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                    new AlertDialog.Builder(WelcomeActivity.this)
                            .setMessage("" + "\u3010\u9700\u8981\u83b7\u53d6\u60a8\u7684\u4f4d\u7f6e\u4ee5\u53ca\u624b\u673a\u7248\u672c\u4fe1\u606f\uff0c\u4e3a\u4e86\u4e0d\u5f71\u54cd\u60a8\u7684\u4f7f\u7528\u9700\u8981\u60a8\u624b\u52a8\u6388\u6743\u3011" + "\r\n")
                            .setPositiveButton("\u53bb\u6388\u6743", (dialogInterface, i1) -> {
                                Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package", getPackageName(), null);
                                intent.setData(uri);
                                // On return from settings, onActivityResult checks the permissions
                                // again with this request code.
                                startActivityForResult(intent, REQUEST_CODE_FOR_PERMISSIONS);
                            })
                            .setNegativeButton("\u53d6\u6d88", (dialogInterface, i12) -> {
                                AppManager.getInstance().finishAllActivities();
                                AppManager.getInstance().exitApp(getApplication());

                            })
                            .setOnCancelListener(dialogInterface -> {
                                // Dismissing the dialog with the back key does nothing, leaving
                                // the welcome screen with no further step.
                                ignoreCancel();
                            })
                            .show();
                } else {
                    startNextStep();
                }
                break;
            }
        }
        // An empty grantResults array leaves granted true, so startNextStep runs and decides again
        // from the current permission state.
        if (granted) {
            startNextStep();
        }
    }
//----------------------

    private static void ignoreCancel() {
        // 取消时不做处理
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from the permission settings page repeats the permission step. Code 111 goes
        // back to the consent check instead.
        if (requestCode == REQUEST_CODE_FOR_PERMISSIONS) {
            startNextStep();
        } else if (requestCode == 111) {
            checkPrivacyPolicy();
        }


    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only back-key releases are handled here; back-key presses also return true below, so the
        // key never reaches the default back handling.
        if (event.getKeyCode() != KeyEvent.KEYCODE_BACK) {
            return super.dispatchKeyEvent(event);
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            //  退出APP
            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                Toast toast = Toast.makeText(WelcomeActivity.this, "\u518d\u6309\u4e00\u6b21\u8fd4\u56de\u952e,\u9000\u51fa\u7a0b\u5e8f", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                mExitTime = System.currentTimeMillis();
            } else {
                finish();
            }
            return true;
        }
        return true;
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Wraps the base context so audio service lookups go to the application context, while
        // every other service lookup goes to the wrapped context as usual.
        super.attachBaseContext(new ContextWrapper(base) {
            @Override
            public Object getSystemService(String name) {
                if (Context.AUDIO_SERVICE.equals(name))
                    return getApplicationContext().getSystemService(name);
                return super.getSystemService(name);
            }
        });
    }


    @Override
    protected void onDestroy() {
        // Removes the pending delayed navigation and stops location updates, so neither can call
        // back into this activity after it is destroyed.
        safetyHandler.removeCallbacksAndMessages(null);
        if (locationHelper != null) {
            locationHelper.stop();
        }
        super.onDestroy();
    }
}
