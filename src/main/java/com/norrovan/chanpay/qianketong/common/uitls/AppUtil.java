package com.norrovan.chanpay.qianketong.common.uitls;

import android.content.Context;
import android.os.Build;

import com.norrovan.chanpay.qianketong.threelib.update.download.ApkDownloader;

import java.io.File;

/**
 * The older versions' name for DeviceUtils (device number, versions, network, keyboard, key
 * expiry), with the few calls they name otherwise and the upgrade's install.
 */
public class AppUtil extends DeviceUtils {
    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static String getSysVersion() {
        return getSystemVersion();
    }

    /** The app's version as the licence check sends it. */
    public static String getFileVersion(Context context) {
        return getVersionName(context);
    }

    public static String getInternetType(Context context) {
        return getNetworkType(context);
    }

    public static boolean isWifi(Context context) {
        return isWifiConnected(context);
    }

    /** Whether the file is a whole APK that the package manager can read. */
    public static boolean isApkComplete(Context context, String path) {
        return new File(path).isFile()
                && context.getPackageManager().getPackageArchiveInfo(path, 0) != null;
    }

    public static void installApk(Context context, String path) {
        ApkDownloader.install(context, new File(path));
    }
}
