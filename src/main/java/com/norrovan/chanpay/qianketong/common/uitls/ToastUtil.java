/*
 * Shows short Android toasts from text or a string resource; the resource form and showToast both
 * go through the text form's checks.
 */
package com.norrovan.chanpay.qianketong.common.uitls;

import android.content.Context;
import android.widget.Toast;

/** Short toasts; an empty message shows nothing. */
public class ToastUtil {
    public static void show(Context context, String msg) {
        // A null context is skipped too.
        if (context != null && !StringUtils.isEmpty(msg)) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }

    public static void show(Context context, int resId) {
        show(context, context.getString(resId));
    }

    public static void showToast(Context context, String msg) {
        show(context, msg);
    }
}
