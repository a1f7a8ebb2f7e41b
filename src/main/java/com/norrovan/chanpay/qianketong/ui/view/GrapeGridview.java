/*
 * A GridView that swallows drag gestures so the grid itself never scrolls under the finger, while
 * taps and other touch events reach its items as usual, which suits a grid placed inside another
 * scrolling container.
 */
package com.norrovan.chanpay.qianketong.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

public class GrapeGridview extends GridView {

    public GrapeGridview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public GrapeGridview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GrapeGridview(Context context) {
        super(context);
    }



    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning true without calling super consumes the move before any child or the grid's
        // own scrolling can handle it.
        if(ev.getAction() == MotionEvent.ACTION_MOVE){
            //消息拦截,不让事件向下执行
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }
}
