/*
 * Draws a vertical wheel of area names for the user to scroll through and pick one. The list is
 * treated as circular: dragging rotates it in place, while selectedIndex stays at the middle slot,
 * so the item drawn at the centre is the selection. Touch moves shift scrollOffset; on release, a
 * Timer task ticks every 10 ms and posts to a main-thread Handler, which steps the offset back to
 * zero and then reports selectedIndex to the listener. Rows fade by alpha according to their
 * distance from the centre.
 */
package com.norrovan.chanpay.qianketong.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.norrovan.chanpay.qianketong.common.bean.Area;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 地区选择
 */
public class AreaPickerView extends View {

    //================tag================
    public String tag = "DatePickerView";

    //================constants================
    public float itemSpacing = 2;
    /**
     * Vertical pixel shift of the whole wheel from its rest position, kept within about half a row
     * by onTouchMove.
     */
    private float scrollOffset = 0.0f;
    /**
     * Pixels removed from the offset on each 10 ms snap-back tick; an offset smaller than this is
     * set straight to zero.
     */
    public float snapThreshold = 2.0f;


    //================fields================
    private Paint paint;
    private Timer timer;
    private ScrollTask scrollTask;
    private OnSelectListener listener;

    private int viewWidth;
    private int viewHeight;

    private float maxTextSize = 30;
    private float minTextSize = 20;

    private float maxAlpha = 255;
    private float minAlpha = 0;

    private boolean measured = false;

    /**
     * After setData or setSelected this is size/2, and dragging rotates the list instead of moving
     * the index.
     */
    private int selectedIndex;

    private int textColor = 0x333333;

    private float lastTouchY;

    private List<Area> areas;

    //================events================

    public interface OnSelectListener {
        void onSelect(int selectedIndex);
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    private void notifySelected() {
        if (this.listener != null) {
            this.listener.onSelect(this.selectedIndex);
        }
    }

    //================methods================
    public AreaPickerView(Context context) {
        super(context);
        init();
    }

    public AreaPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * The caller's list is stored as is and is rotated in place by later drags and setSelected
     * calls, so the caller sees its order change.
     */
    public void setData(List<Area> areas) {
        this.areas = areas;
        this.selectedIndex = areas.size() / 2;
        invalidate();
    }

    public void setSelected(int selected) {
        this.selectedIndex = selected;
        // Example with 5 items and selected 4: range is 2 - 4 = -2, so two first-to-end moves give
        // the order 2,3,4,0,1 and the index drops to 2, which now holds the originally chosen
        // item.
        int range = areas.size() / 2 - this.selectedIndex;
        if (range < 0) {
            for (int i = 0; i < -range; i++) {
                moveFirstToEnd();
                this.selectedIndex--;
            }
        } else if (range > 0) {
            for (int i = 0; i < range; i++) {
                moveLastToFront();
                this.selectedIndex++;
            }
        }
        invalidate();
    }

    public void setSelected(Area area) {
        for (int i = 0; i < areas.size(); ++i) {
            Area d = areas.get(i);
            if (d.equals(area)) {
                setSelected(i);
                break;
            }
        }
    }

    /**
     * Rotating by one keeps every item in the list; only its position changes, which is what makes
     * the wheel wrap around.
     */
    private void moveFirstToEnd() {
        if (areas.size() > 0) {
            Area first = areas.get(0);
            areas.remove(0);
            areas.add(first);
        }
    }

    private void moveLastToFront() {
        if (areas.size() > 0) {
            Area last = areas.get(areas.size() - 1);
            areas.remove(areas.size() - 1);
            areas.add(0, last);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewHeight = getMeasuredHeight();
        viewWidth = getMeasuredWidth();
        // Text size is derived from the view height, so a height of 300 px gives 14 px.
        maxTextSize = viewHeight * 7 / 150f;
        // Making both sizes equal means rows never change size; distance from the centre changes
        // only their alpha.
        minTextSize = maxTextSize;
        measured = true;
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (timer == null) {
            timer = new Timer();
            if (scrollTask != null) {
                scrollTask = new ScrollTask(handler);
                timer.schedule(scrollTask, 0, 10);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private void init() {
        // A timer exists from construction onwards, so a release before the view is attached can
        // still schedule a snap-back.
        timer = new Timer();
        areas = new ArrayList<>();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(textColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!measured) {
            return;
        }

        drawItems(canvas);
    }

    private void drawItems(Canvas canvas) {
        // The centre row uses its own offset from the middle, so while dragged it fades the same
        // way as its neighbours.
        float scale = calcScale(viewHeight / 4.0f, scrollOffset);
        float size = (maxTextSize - minTextSize) * scale + minTextSize;
        paint.setTextSize(size);
        paint.setAlpha((int) ((maxAlpha - minAlpha) * scale + minAlpha));
        float x = (float) (viewWidth / 2.0);
        float y = (float) (viewHeight / 2.0 + scrollOffset);
        Paint.FontMetricsInt fmi = paint.getFontMetricsInt();
        // Subtracting the middle of the font's top and bottom centres the glyphs vertically on y
        // instead of sitting them on it.
        float baseline = (float) (y - (fmi.bottom / 2.0 + fmi.top / 2.0));
        // Two lines at the centre plus and minus the text size frame the selected row.
        canvas.drawLine(0, viewHeight / 2.0f - size, viewWidth, viewHeight / 2.0f - size, paint);
        canvas.drawLine(0, viewHeight / 2.0f + size, viewWidth, viewHeight / 2.0f + size, paint);

        if (areas.size() == 0) {
            return;
        }

        canvas.drawText(areas.get(selectedIndex).getCityName(), x, baseline, paint);
        // Rows are drawn outward from the selected index in each direction until the list runs
        // out; no row wraps past either end.
        for (int i = 1; (selectedIndex - i) >= 0; ++i) {
            drawItem(canvas, i, -1);
        }

        for (int i = 1; (selectedIndex + i) < areas.size(); ++i) {
            drawItem(canvas, i, 1);
        }
    }

    private void drawItem(Canvas canvas, int rowNumber, int offsetDirection) {
        // With a 14 px text size, rows are 2 x 14 = 28 px apart.
        float itemHeight = itemSpacing * minTextSize;
        float distanceToCenter = itemHeight * rowNumber + offsetDirection * scrollOffset;
        // Example with height 300: quarter height is 75, so row 1 at 28 px gets scale 1 -
        // (28/75)^2 ≈ 0.86 and alpha about 219, while row 3 at 84 px is past 75 and gets alpha 0.
        float scale = calcScale(viewHeight / 4.0f, distanceToCenter);
        float size = scale * (maxTextSize - minTextSize) + minTextSize;
        paint.setTextSize(size);
        paint.setAlpha((int) ((maxAlpha - minAlpha) * scale + minAlpha));
        float y = (float) (viewHeight / 2.0 + offsetDirection * distanceToCenter);
        Paint.FontMetricsInt fmi = paint.getFontMetricsInt();
        float baseline = (float) (y - (fmi.bottom / 2.0 + fmi.top / 2.0));
        String itemText = areas.get(selectedIndex + offsetDirection * rowNumber).getCityName();
        canvas.drawText(itemText, (float) (viewWidth / 2.0), baseline, paint);
    }


    /**
     * Falls off as a parabola from 1 at the centre to 0 at max, clamped so farther rows never get
     * a negative alpha.
     */
    private float calcScale(float max, float value) {
        float r = (float) (1.0 - Math.pow(value / max, 2));
        return r < 0 ? 0 : r;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onTouchDown(event);
                break;
            case MotionEvent.ACTION_MOVE:
                onTouchMove(event);
                break;
            case MotionEvent.ACTION_UP:
                onTouchUp(event);
                break;
        }
        // Returning true for every event keeps this view the target of the MOVE and UP events that
        // follow a DOWN.
        return true;
    }

    private void onTouchDown(MotionEvent event) {
        if (scrollTask != null) {
            // A new touch stops any snap-back in progress, so the wheel follows the finger from
            // its current offset.
            scrollTask.cancel();
            scrollTask = null;
        }
        lastTouchY = event.getY();
    }

    private void onTouchMove(MotionEvent event) {
        scrollOffset += event.getY() - lastTouchY;
        // Example with 28 px rows: an offset of 15 exceeds 14, so the last item moves to the front
        // and the offset becomes 15 - 28 = -13, keeping the same item under the finger.
        if (scrollOffset > itemSpacing * minTextSize / 2) {
            moveLastToFront();
            scrollOffset -= itemSpacing * minTextSize;
        } else if (scrollOffset < -itemSpacing * minTextSize / 2) {
            moveFirstToEnd();
            scrollOffset += itemSpacing * minTextSize;
        }
        lastTouchY = event.getY();
        invalidate();
    }

    private void onTouchUp(MotionEvent event) {
        // A release without movement returns here, so no snap-back runs and the listener is not
        // called.
        if (Math.abs(scrollOffset) < 0.0001) {
            scrollOffset = 0;
            return;
        }
        if (scrollTask != null) {
            scrollTask.cancel();
            scrollTask = null;
        }
        // Any older task is cancelled first so that only one task decrements the offset.
        scrollTask = new ScrollTask(handler);
        timer.schedule(scrollTask, 0, 10);
    }

    class ScrollTask extends TimerTask {

        public ScrollTask(Handler handler) {
            this.handler = handler;
        }

        Handler handler;

        @Override
        public void run() {
            handler.sendMessage(handler.obtainMessage());
        }
    }

    /**
     * The timer thread only posts messages; this handler changes scrollOffset and redraws on the
     * thread that created the view.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (Math.abs(scrollOffset) < snapThreshold) {
                scrollOffset = 0;
                if (scrollTask != null) {
                    scrollTask.cancel();
                    scrollTask = null;
                    // The listener runs once per settle, only on the tick that cancels an active
                    // task.
                    notifySelected();
                }
            } else {
                // Moves the offset 2 px toward zero while keeping its sign; an offset of 9 goes 7,
                // 5, 3, 1 and is then zeroed on the next tick.
                scrollOffset = scrollOffset - scrollOffset / Math.abs(scrollOffset) * snapThreshold;
            }
            invalidate();
        }
    };
}
