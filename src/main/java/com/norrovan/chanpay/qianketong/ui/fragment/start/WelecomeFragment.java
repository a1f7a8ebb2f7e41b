/*
 * Runs the welcome screen's startup sequence. When the view is created, it warns on rooted
 * devices, loads any unexpired cached client key into AppState.appVersion, and then makes sure
 * every permission is granted. With all permissions held, it either waits 2.5 seconds and enters
 * the app when a key is present, or fetches a key from the server, decrypts and caches it, gets a
 * location, reports device environment data and checks the license before entering. Entering shows
 * the lock screen for a locked stored user, or otherwise hands control to
 * StartActivity.onWelcomeFinished. Permission results and the return from the settings page both
 * restart at checkPermissions.
 */
package com.norrovan.chanpay.qianketong.ui.fragment.start;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import subscriber.ApiSubscriber;

import com.baidu.location.BDLocation;
import com.norrovan.chanpay.qianketong.R;
import com.norrovan.chanpay.qianketong.common.base.ActivityStack;
import com.norrovan.chanpay.qianketong.common.base.BaseFragment;
import com.norrovan.chanpay.qianketong.common.base.NorroVanApplication;
import com.norrovan.chanpay.qianketong.common.bean.AppTestLicense;
import com.norrovan.chanpay.qianketong.common.bean.CommonData;
import com.norrovan.chanpay.qianketong.common.bean.GetClientPrivateKeyBean;
import com.norrovan.chanpay.qianketong.common.uitls.EncryptUtil;
import com.norrovan.chanpay.qianketong.common.uitls.permissions.PermissionHelper;
import com.norrovan.chanpay.qianketong.common.uitls.LocationHelper;
import com.norrovan.chanpay.qianketong.common.uitls.AppState;
import com.norrovan.chanpay.qianketong.common.uitls.FileUtils;
import com.norrovan.chanpay.qianketong.common.uitls.DeviceSecurityUtils;
import com.norrovan.chanpay.qianketong.common.uitls.StringUtils;
import com.norrovan.chanpay.qianketong.common.uitls.AppUtil;
import com.norrovan.chanpay.qianketong.common.uitls.ToastUtils;
import com.norrovan.chanpay.qianketong.threelib.retrofit.NetWorks;
import com.norrovan.chanpay.qianketong.threelib.retrofit.rsa.GsonUtil;
import com.norrovan.chanpay.qianketong.threelib.retrofit.sm2.SMEncrypt;
import com.norrovan.chanpay.qianketong.threelib.retrofit.utils.OkHttp3Utils;
import com.norrovan.chanpay.qianketong.ui.activity.login.ActivityLockviewActivity;
import com.norrovan.chanpay.qianketong.ui.activity.StartActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The click listener serves only the exit and download buttons of the license dialog built by
 * createLicenseView.
 */
public class WelecomeFragment extends BaseFragment implements ActivityCompat.OnRequestPermissionsResultCallback, View.OnClickListener {
    private LocationHelper locationHelper;
    private PermissionHelper permissionChecker;

    /**
     * Identifies the return from the app settings page, which onActivityResult uses to re-run
     * checkPermissions.
     */
    private int settingsRequestCode = 121;
    /**
     * Tags the runtime permission request made by askPermissions; onRequestPermissionsResult does
     * not check it.
     */
    private int permissionRequestCode = 120;
    /**
     * Filled by checkPermissions with the permissions that are still denied.
     */
    private String[] pendingPermissions;
    /**
     * Key and save time as cached in shared preferences; an empty string or missing time means
     * nothing usable is cached.
     */
    private String clientValue;
    private long clientTime;
    String deviceNo;
    /**
     * Starts at 1 and is never reset, so fetchClientKey gets three automatic attempts (the count
     * goes 1→2→3) before the dialog appears; after that, each failed manual retry shows the dialog
     * again at once.
     */
    private int retryCount = 1;

    /**
     * Set only when the license check returns a status other than 1.
     */
    private Dialog licenseDialog = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The whole startup chain starts here, before the view is returned.
        View rootView = inflater.inflate(R.layout.fragment_welecome, container, false);
        checkEnvironment();
        return rootView;
    }

    private void checkEnvironment() {
        // Must be created before checkPermissions reads its permission list; a rooted device only
        // triggers a warning toast and does not stop startup.
        permissionChecker = new PermissionHelper(getActivity());
        if (DeviceSecurityUtils.isRooted()) {
            Toast.makeText(getActivity(), "当前设备已ROOT，请确保支付环境安全！", Toast.LENGTH_LONG).show();
        }
        clientValue = NorroVanApplication.mSharedPref.getString("client_value", "");
        clientTime = NorroVanApplication.mSharedPref.getLong("client_time");
        // The cached key is used only when it is non-empty and not expired. Otherwise
        // AppState.appVersion is left as is, and checkPermissions fetches a new key if it is empty.
        if (!StringUtils.isEmpty(clientValue) && !AppUtil.isExpired(System.currentTimeMillis(), clientTime)) {
            // 缓存的密钥不为空且未过期，直接使用缓存密钥
            AppState.appVersion = clientValue;
        }
        // Runs whether or not a cached key was loaded; the empty check inside decides between the
        // delayed entry and a key fetch.
        checkPermissions();
    }

    /**
     * 是否需要请求权限
     */
    private void checkPermissions() {
        // Collects the entries of permissionChecker.permissions that are still denied; an empty
        // result means everything is granted.
        List<String> p = permissionChecker.getDeniedPermissions(permissionChecker.permissions);
        if (p.size() > 0) {
            // Copied into an array because requestPermissions takes a String array.
            pendingPermissions = new String[p.size()];
            for (int i = 0; i < p.size(); i++) {
                pendingPermissions[i] = p.get(i);
            }
            askPermissions(pendingPermissions);
        } else {
            // Reached only when no permission is denied.
            FileUtils.getStorageDir();
            // 该分支是取得所有权限后进行的
            // 本地没有可用密钥时重新获取
            if (StringUtils.isEmpty(AppState.appVersion)) {
                fetchClientKey();
            } else {
                // The 2500 ms delay keeps the welcome screen on screen before enterApp runs when
                // no network round trip is needed.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        enterApp();
                    }
                }, 2500);
            }
        }

    }

    /**
     * 启动整个APP，在所有权限申请完成后执行
     */
    private void enterApp() {
        // 1. 检测是否是第一次启动
        if (NorroVanApplication.mSharedPref.getBoolean("first_start", true)) {
            // Only clears the flag; nothing in this class reads it afterwards.
            NorroVanApplication.mSharedPref.putBoolean("first_start", false);
        }

        // 2. 检测是否应该显示锁屏
        String userName = EncryptUtil.decrypt(NorroVanApplication.mSharedPref.getString("user_names0", ""));
        // The lock flag key is built from the decrypted name, e.g. name "abc" reads
        // "lock_statusabc"; an empty name can only read "lock_status", and the isEmpty test
        // rejects that case.
        if (NorroVanApplication.mSharedPref.getBoolean("lock_status" + userName, false) && !StringUtils.isEmpty(userName)) {
            // 显示锁屏页面
            FragmentActivity activity = getActivity();
            if (activity == null) {
                return;
            }
            Intent intent = new Intent(activity, ActivityLockviewActivity.class);
            // The 101 result is not handled by onActivityResult here, which reacts only to
            // settingsRequestCode.
            intent.putExtra("actionType", 2);
            intent.putExtra("name", userName);
            startActivityForResult(intent, 101);
        } else {
            // 3. 交给StartActivity继续跳转
            FragmentActivity activity = getActivity();
            if (activity == null) {
                // The fragment is detached, so there is no host to hand control to.
                showMessage("请退出重试。。。");
                return;
            }
            ((StartActivity) activity).onWelcomeFinished();
        }
    }

    /**
     * Needs network and a device number. It sends the device number, SM2Enc of
     * AppState.getDeviceId() and a sign made by SM4Enc from both, and on success the decrypted key
     * moves the chain on to startLocation.
     */
    private void fetchClientKey() {
        try {
            // No network or no device number stops with a toast and no retry.
            if (!OkHttp3Utils.isNetworkAvailable(getActivity())) {
                ToastUtils.show(getContext(), "无网络，请打开网络！");
                return;
            }
            deviceNo = AppUtil.getDeviceNo(getActivity());
            if (StringUtils.isEmpty(deviceNo)) {
                ToastUtils.show(getContext(), "请确认打开设备权限！");
                return;
            }

            Map<String, String> param = new HashMap<>();
            param.put("deviceNo", AppUtil.getDeviceNo(getActivity()));
            param.put("masterKey", SMEncrypt.SM2Enc(AppState.getDeviceId()));
            param.put("applicationType", "1");
            param.put("sign", SMEncrypt.SM4Enc(AppUtil.getDeviceNo(getActivity()), AppState.getDeviceId()));

            // The key is delivered through onNext; onError drives the retry logic.
            NetWorks.GetClientPrivateKey(param, new ApiSubscriber() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    // Every failure is reported, including those that are retried automatically.
                    showNetworkError(e);
                    if (retryCount < 3) {
                        retryCount += 1;
                        fetchClientKey();
                    } else {
                        final FragmentActivity activity = getActivity();
                        // If the fragment is detached, no dialog is shown and the chain stops.
                        if (activity == null) {
                            return;
                        }
                        // Makes sure the dialog is built on the UI thread, whichever thread
                        // delivers onError.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                new AlertDialog.Builder(activity)
                                        .setMessage("获取私钥失败，尝试重新获取")
                                        .setPositiveButton("重试", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                fetchClientKey();
                                            }
                                        })
                                        .setNegativeButton("退出", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // Exit closes every activity and leaves the
                                                // application through ActivityStack.
                                                ActivityStack.getInstance().finishAllActivities();
                                                ActivityStack.getInstance().exit(NorroVanApplication.getInstance());
                                            }
                                        })
                                        .setCancelable(false)
                                        .create()
                                        .show();

                            }
                        });
                    }
                }

                @Override
                public void onNext(Object tResponse) {
                    // The cast requires the response to be a GetClientPrivateKeyBean.
                    handleKeyResult((GetClientPrivateKeyBean) tResponse);
                }

                public void handleKeyResult(GetClientPrivateKeyBean bean) {
                    try {
                        if (AppState.successCode.equals(bean.getCode())) {
                            // The server's key is decrypted with SM4Dec using the device id. It is
                            // cached together with the current time so checkEnvironment can reuse
                            // it until AppUtil.isExpired reports it as expired.
                            AppState.appVersion = SMEncrypt.SM4Dec(bean.getData().getKey(), AppState.getDeviceId());
                            NorroVanApplication.mSharedPref.putString("client_value", AppState.appVersion);
                            NorroVanApplication.mSharedPref.putLong("client_time", System.currentTimeMillis());// 保存生成的时间
                            startLocation();
                        } else {
                            // A non-success code shows the server message, and the chain stops
                            // here.
                            showMessage(bean.getMessage());
                        }
                    } catch (Exception e) {
                        // Covers failures in decryption or caching, such as a response without
                        // data.
                        showMessage(e.getMessage());
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            // Catches only exceptions thrown before the request is handed to NetWorks.
            e.printStackTrace();
        }
    }

    private void startLocation() {
        locationHelper = new LocationHelper(getActivity(), new LocationHelper.LocationCallback() {
            // finish may be called more than once; this flag makes sure reportEnvironment runs at
            // most once for this helper.
            boolean reported = false;

            @Override
            public void finish(BDLocation location) {
                // A null location or a server-error type only shows a message and leaves the
                // helper running, so a later callback can still succeed.
                if (location != null && location.getLocType() != BDLocation.TypeServerError) {
                    locationHelper.stop();
                    if (!reported) {
                        reported = true;
                        reportEnvironment(location.getLongitude(), location.getLatitude());
                    }
                } else {
                    showMessage("地址获取失败，请退出重试！");
                }
            }
        });
    }

    /**
     * 获取设备环境、位置信息上报
     */
    private void reportEnvironment(double longitude, double latitude) {
        // Without a device number the report is not sent and the chain stops.
        if (StringUtils.isEmpty(AppUtil.getDeviceNo(getActivity()))) {
            ToastUtils.show(NorroVanApplication.getInstance(), "获取设备号失败，请退出重试...");
            return;
        }

        // Raw map: flags are "1" or "0", and applicationList holds whatever getInstalledApps
        // returns.
        Map map = new HashMap<>();
        map.put("isVm", DeviceSecurityUtils.isEmulator() ? "1" : "0");
        map.put("isVpn", DeviceSecurityUtils.isVpnUsed() ? "1" : "0");
        map.put("isRoot", DeviceSecurityUtils.isRooted() ? "1" : "0");
        map.put("applicationList", DeviceSecurityUtils.getInstalledApps(getContext()));
        // String concatenation uses Double.toString, e.g. 116.4 becomes "116.4".
        map.put("longitude", longitude + "");
        map.put("latitude", latitude + "");
        map.put("ip", AppUtil.getIpAddress(getContext()));
        map.put("sysVersion", AppUtil.getSysVersion() + "");
        map.put("osType", "1");
        map.put("internetType", AppUtil.getInternetType(getContext()));
        map.put("mobileModel", android.os.Build.MODEL);
        map.put("imei", AppUtil.getDeviceNo(getActivity()));
        map.put("mac", AppUtil.getMacAddress(getContext()));

        NetWorks.AppEnvironmentalDetection(map, getContext(), new ApiSubscriber() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                showMessage("环境监测" + e.getMessage());
            }

            @Override
            public void onNext(Object tResponse) {
                handleEnvResult((CommonData) tResponse);
            }

            public void handleEnvResult(CommonData commonData) {
                if (AppState.successCode.equals(commonData.getCode())) {
                    // Only a successful report moves on to the license check.
                    checkLicense();
                } else {
                    // A rejected environment report clears only the stored key, so the next launch
                    // fetches a new one. AppState.appVersion in memory keeps its value.
                    NorroVanApplication.mSharedPref.putString("client_value", "");
                    ToastUtils.show(getContext(), commonData.getMessage());
                }
            }
        });
    }

    /**
     * 验证证书是否有效
     */
    private void checkLicense() {
        if (StringUtils.isEmpty(AppUtil.getDeviceNo(getActivity()))) {
            ToastUtils.show(NorroVanApplication.getInstance(), "获取设备号失败，请退出重试...");
            return;
        }

        Map<String, String> map = new HashMap<>();
        // A fixed license value, sent as it is together with the file version.
        map.put("license", "6D:80:DB:44:93:EE:38:20:37:DD:F9:2D:BF:CE:49:A9:B9:05:EB:EA");
        map.put("fileVersion", AppUtil.getFileVersion(getContext()));

        NetWorks.AppTestLicense(map, getContext(), new ApiSubscriber() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                showMessage("证书检测：" + e.getMessage());
            }

            @Override
            public void onNext(Object tResponse) {
                handleLicenseResult((CommonData) tResponse);
            }

            public void handleLicenseResult(CommonData commonData) {
                if (AppState.successCode.equals(commonData.getCode())) {
                    // 状态正常
                    AppTestLicense bean = (AppTestLicense) GsonUtil.gsonToObject(commonData, AppTestLicense.class);

                    // Status 1 enters the app; any other value shows the dialog with the exit and
                    // download buttons.
                    if (bean.getStatus() == 1) {
                        enterApp();
                    } else {
                        licenseDialog = new Dialog(getActivity(), R.style.CustomDialog);
                        licenseDialog.setContentView(createLicenseView());
                        licenseDialog.show();
                        // Only touches outside the dialog are blocked; its cancelable setting is
                        // left at the default.
                        licenseDialog.setCanceledOnTouchOutside(false);
                    }
                } else {
                    // A failed check ends the chain with a toast.
                    ToastUtils.show(getActivity(), "APP证书校验失败，请退出重试！");
                }
            }
        });
    }

    private View createLicenseView() {
        // Inflated with a null root; both buttons route to this fragment's onClick.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_exit, null);
        view.findViewById(R.id.exit).setOnClickListener(this);
        view.findViewById(R.id.download).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.exit) {
            // Kills the process at once, with no cleanup through ActivityStack.
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        } else if (v.getId() == R.id.download) {
            Uri uri = Uri.parse("https://app-download.example:17181/");
            // The page is opened in a viewer, and then the process is killed right away.
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Stays true if grantResults is empty, so an interrupted request simply re-runs
        // checkPermissions.
        boolean granted = true;
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                granted = false;
                // 检测用户是不是选择了以后不再提醒
                if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permissions[i])) {
                    new AlertDialog.Builder(getActivity())
                            .setMessage("【需要获取您的位置以及手机版本信息，为了不影响您的使用需要您手动授权】\r\n")
                            .setPositiveButton("去授权", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // 跳到应用设置页面
                                    Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    // Points the settings page at this application's package.
                                    Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                                    intent.setData(uri);
                                    // The return from settings comes back through
                                    // onActivityResult, which checks the permissions again.
                                    startActivityForResult(intent, settingsRequestCode);
                                }
                            })
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ActivityStack.getInstance().finishAllActivities();
                                    ActivityStack.getInstance().exit(NorroVanApplication.getInstance());
                                }
                            })
                            .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                // 设置取消事件监听器
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                }
                            })
                            .show();
                } else {
                    // The rationale can still be shown, so the permissions are requested again.
                    checkPermissions();
                }
                // Stops at the first denial, so each result leads to at most one dialog or one new
                // request.
                break;
            }
        }

        if (granted) {
            // With everything granted, checkPermissions takes the key-fetch or delayed-entry
            // branch.
            checkPermissions();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the settings return is handled; other request codes are ignored.
        if (requestCode == settingsRequestCode) {
            checkPermissions();
        }
    }

    @Override
    public void onDestroy() {
        // locationHelper is null unless startLocation ran; stopping it ends location updates once
        // the fragment is gone.
        if (locationHelper != null) {
            locationHelper.stop();
        }
        super.onDestroy();
    }

    private void askPermissions(String... permissions) {
        // The fragment's own requestPermissions sends the result back to this fragment's
        // onRequestPermissionsResult.
        requestPermissions(permissions, permissionRequestCode);
    }

}
