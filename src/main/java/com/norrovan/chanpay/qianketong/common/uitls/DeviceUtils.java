/*
 * Answers device and app questions from system services: the device number, app and system
 * versions, client-key age, network state, addresses and the soft keyboard. Only getDeviceNo keeps
 * state, in the shared preferences, and every other method reads fresh each call. Where a service
 * or value is missing, most methods return "", false or "NONE" rather than throwing.
 */
package com.norrovan.chanpay.qianketong.common.uitls;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.norrovan.chanpay.qianketong.common.base.NorroVanApplication;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.UUID;

public class DeviceUtils {
    /** How long a client key fetched from the server stays in use. */
    private static final long KEY_LIFETIME = 24L * 60 * 60 * 1000;

    /**
     * The device number sent with every request: the Android id, or an id made once and kept
     * where the system gives none.
     */
    public static String getDeviceNo(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // isEmpty also treats the text "null" as missing, which sends such an id to the fallback
        // as well.
        if (StringUtils.isEmpty(id)) {
            id = NorroVanApplication.mSharedPref.getString("device_no", "");
            if (StringUtils.isEmpty(id)) {
                // A 32-hex-digit UUID without dashes, cut to its first 16 digits and saved under
                // device_no, so later calls return the same number.
                id = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
                NorroVanApplication.mSharedPref.putString("device_no", id);
            }
        }
        return id;
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package name gives "" instead of an exception.
            return "";
        }
    }

    public static String getAppVersion(Context context) {
        return getVersionName(context);
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /** Whether a client key saved at savedTime is too old at now. */
    public static boolean isExpired(long now, long savedTime) {
        // Strictly greater than 86,400,000 ms. A key saved at 0 is still valid at now = 86,400,000
        // and expired at 86,400,001.
        return now - savedTime > KEY_LIFETIME;
    }

    public static boolean isNetworkAvailable(Context context) {
        // Null when there is no connectivity manager or no active network, and both cases count as
        // offline.
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** "WIFI", "MOBILE" or "NONE". */
    public static String getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        // Any connected type that is not Wi-Fi, Ethernet for example, is reported as MOBILE.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE";
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    /** The first IPv4 address that is not the loopback, or "". */
    public static String getIpAddress(Context context) {
        try {
            // Returns the first match in the order the system lists interfaces and addresses; IPv6
            // addresses are skipped.
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // A failure while listing interfaces is logged and gives "".
            ErrorLog.record(e.toString());
        }
        return "";
    }

    public static String getMacAddress(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
        // "" when there is no Wi-Fi manager, no connection info or no address.
        return info == null || info.getMacAddress() == null ? "" : info.getMacAddress();
    }

    public static void hideKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        // With no focused view there is no window token, so nothing is hidden.
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }
}
