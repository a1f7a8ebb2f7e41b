package com.norrovan.chanpay.qianketong.common.util;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

/** The oldest version's busy dialog: shown at once with the message; the caller dismisses it. */
public class DialogUtil {
    public static Dialog showLoadingDialog(Context context, String msg) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setCancelable(false);
        dialog.setMessage(msg);
        dialog.show();
        return dialog;
    }

    public static Dialog show(Context context, String msg) {
        return showLoadingDialog(context, msg);
    }
}
