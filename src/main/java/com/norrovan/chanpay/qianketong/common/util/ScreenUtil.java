package com.norrovan.chanpay.qianketong.common.util;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * The screen's resolution class by its short side in pixels: high from 720, low up to 480; the
 * older life-circle tab picks its layout by it.
 */
public class ScreenUtil {
    private static final int HIGH_WIDTH = 720;
    private static final int LOW_WIDTH = 480;

    public static boolean isHighResolution(Activity activity) {
        return widthPixels(activity) >= HIGH_WIDTH;
    }

    public static boolean isLowResolution(Activity activity) {
        return widthPixels(activity) <= LOW_WIDTH;
    }

    private static int widthPixels(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return Math.min(metrics.widthPixels, metrics.heightPixels);
    }
}
