package com.norrovan.chanpay.qianketong.common.uitls;

import android.content.Context;

/** The screen widths that have layouts of their own size (720 and 480 pixels wide). */
public class DeviceUtil {

    public static boolean is720Screen(Context context) {
        return BitmapUtils.is720pScreen(context);
    }

    public static boolean is480Screen(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels == 480;
    }
}
