package com.norrovan.chanpay.qianketong.common.uitls;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

/** The screen as the layouts are picked by. */
public class ScreenUtils {

    /**
     * Whether a navigation bar (the bottom status bar) takes part of the screen: the display's
     * real size is larger than the size the app is given.
     */
    public static boolean hasBottomStatusBar(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics real = new DisplayMetrics();
        DisplayMetrics shown = new DisplayMetrics();
        display.getRealMetrics(real);
        display.getMetrics(shown);
        return real.heightPixels > shown.heightPixels || real.widthPixels > shown.widthPixels;
    }
}
