/*
 * Writes debug-level messages to the Android log, under a caller's tag or the fixed TAG. A null
 * message prints as "null".
 */
package com.norrovan.chanpay.qianketong.common.uitls;

import android.util.Log;

/** Debug output to the log. */
public class DebugLog {
    private static final String TAG = "qianketong";

    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void print(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
