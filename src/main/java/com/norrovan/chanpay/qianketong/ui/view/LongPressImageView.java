/*
 * Fires performLongClick only after a finger stays down for 3 seconds without lifting or moving
 * more than 20 pixels on either axis. Each press posts a delayed check and bumps pressCount, and
 * each check decrements it, so only the check from the latest press can fire. dispatchTouchEvent
 * consumes every event itself and never hands it to ImageView.
 */
package com.norrovan.chanpay.qianketong.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * 长按图标
 */

@SuppressLint("AppCompatCustomView")
public class LongPressImageView extends ImageView {
    private Runnable longPressTask;
    /**
     * Checks still pending. For example, presses at 0 ms and 1000 ms make it 2; the check at 3000
     * ms drops it to 1 and does nothing, and the one at 4000 ms reaches 0 and fires if the second
     * press is still held and unmoved.
     */
    private int pressCount;
    private int downX;
    private int downY;
    private boolean released;
    private boolean moved;

    public LongPressImageView(Context context) {
        super(context);
        longPressTask = new Runnable() {
            @Override
            public void run() {
                pressCount--;
                if (pressCount <= 0 && !released && !moved) {
                    performLongClick();
                }
            }
        };
    }

    public LongPressImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        longPressTask = new Runnable() {
            @Override
            public void run() {
                pressCount--;
                if (pressCount <= 0 && !released && !moved) {
                    performLongClick();
                }
            }
        };
    }

    public LongPressImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Does the same work as the anonymous runnables in the other constructors.
        longPressTask = () -> checkLongPress();
    }

    private void checkLongPress() {
        pressCount--;
        if (pressCount<=0&&!released&&!moved){
            performLongClick();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int x = (int) ev.getX();
        int y = (int) ev.getY();

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                pressCount++;
                // A new press clears the release and movement flags left by the previous press.
                released = moved = false;
                postDelayed(longPressTask, 3000);
                break;
            case MotionEvent.ACTION_UP:
                released = true;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!moved) {
                    // Once the finger strays past 20 pixels, moved stays true until the next down,
                    // even if it comes back.
                    if (Math.abs(downX - x) > 20
                            || Math.abs(downY - y) > 20)
                        moved = true;
                }
        }
        // super is not called, so ImageView's own click and touch handling never sees these
        // events.
        return true;
    }
}
