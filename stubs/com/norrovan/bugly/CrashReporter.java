package com.norrovan.bugly;

import android.util.Log;

/**
 * Stand-in for the Bugly crash-reporting SDK's reporter (not served): keeps the user id crash
 * reports would carry and logs it; no report is sent anywhere.
 */
public class CrashReporter {
    private static String userId;

    public static void setUserId(String id) {
        userId = id;
        Log.i("CrashReporter", "user id " + userId);
    }
}
