/*
 * log writes warnings under the caller's tag and record writes errors under the fixed tag. A null
 * message prints as "null".
 */
package com.norrovan.chanpay.qianketong.common.uitls;

import android.util.Log;

/** Errors and request traces to the log. */
public class ErrorLog {
    private static final String TAG = "qianketong";

    public static void log(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void record(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
