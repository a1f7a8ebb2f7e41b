/*
 * Runs independent checks on the device: root by known su paths, emulator by build properties, VPN
 * by network interface names, and the list of installed packages. Each check returns at once and
 * none of them keeps state between calls.
 */
package com.norrovan.chanpay.qianketong.common.uitls;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import java.io.File;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * What the start reports about the device's safety: root, emulator, VPN, and the installed
 * packages.
 */
public class DeviceSecurityUtils {
    /**
     * If any one of these files exists, the device counts as rooted.
     */
    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su",
            "/system/sd/xbin/su", "/data/local/xbin/su", "/data/local/bin/su", "/system/app/Superuser.apk"};

    public static boolean isRooted() {
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    public static boolean isEmulator() {
        // A match on any single build property is enough to report an emulator.
        return Build.FINGERPRINT.startsWith("generic") || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for") || "goldfish".equals(Build.HARDWARE)
                || "ranchu".equals(Build.HARDWARE);
    }

    /** Whether a VPN tunnel is up. */
    public static boolean isVpnUsed() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                // Only an interface that is up and whose name starts with tun or ppp counts as a
                // tunnel.
                if (ni.isUp() && (ni.getName().startsWith("tun") || ni.getName().startsWith("ppp"))) {
                    return true;
                }
            }
        } catch (Exception e) {
            // A failure while listing interfaces is logged and reported as no VPN.
            ErrorLog.record(e.toString());
        }
        return false;
    }

    /** The installed packages' names, comma-separated. */
    public static String getInstalledApps(Context context) {
        StringBuilder apps = new StringBuilder();
        for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
            // A comma goes before every name except the first, so no packages gives "".
            if (apps.length() > 0) {
                apps.append(',');
            }
            apps.append(info.packageName);
        }
        return apps.toString();
    }
}
