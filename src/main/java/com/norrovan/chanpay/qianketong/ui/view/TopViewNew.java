package com.norrovan.chanpay.qianketong.ui.view;

import android.content.Context;
import android.util.AttributeSet;

/** The older versions' name for the title bar: TopView (back, title, ok_submit). */
public class TopViewNew extends TopView {
    public TopViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
