/*
 * Lets a grid inside a scrolling parent show all its rows. onMeasure swaps the height spec for
 * AT_MOST with Integer.MAX_VALUE >> 2, the largest size a MeasureSpec can carry, so the grid takes
 * the height of its whole content while the width spec passes through unchanged.
 */
package com.norrovan.chanpay.qianketong.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class ScrollviewGridView extends GridView {
    public ScrollviewGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollviewGridView(Context context) {
        super(context);
    }

    public ScrollviewGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);

    }
}
