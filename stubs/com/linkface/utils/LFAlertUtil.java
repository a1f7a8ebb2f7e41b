// Stand-in for Linkface's alert helper (com.linkface.utils.LFAlertUtil): plain alert dialogs.
package com.linkface.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class LFAlertUtil {
    public static void showOneButtonAlert(Activity activity, String message, String button,
                                          DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(activity).setMessage(message).setCancelable(false)
                .setPositiveButton(button, listener).show();
    }

    public static void showTwoButtonAlert(Activity activity, String message, String left, String right,
                                          DialogInterface.OnClickListener leftListener,
                                          DialogInterface.OnClickListener rightListener) {
        new AlertDialog.Builder(activity).setMessage(message).setCancelable(false)
                .setNegativeButton(left, leftListener).setPositiveButton(right, rightListener).show();
    }
}
