package com.norrovan.chanpay.qianketong.common.uitls;

import android.content.Context;

/**
 * Converts between dp and pixels at the screen's density.
 */
public class DensityUtils {

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
