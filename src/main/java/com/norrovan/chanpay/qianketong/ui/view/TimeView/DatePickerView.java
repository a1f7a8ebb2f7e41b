package com.norrovan.chanpay.qianketong.ui.view.TimeView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A column of a date picker: the labels given by setData, the selected one in the middle, its
 * neighbours above and below. Dragging up or down moves the selection by one label per row height;
 * when the finger lifts, the label in the middle is selected and the listener told.
 */
public class DatePickerView extends View {

    public interface OnSelectListener {
        void onSelect(String text);
    }

    private static final int VISIBLE_ROWS = 5;
    private static final int MAX_COLOR = Color.rgb(0x33, 0x33, 0x33);
    private static final int MIN_COLOR = Color.rgb(0xAA, 0xAA, 0xAA);

    private List<String> dataList = new ArrayList<String>();
    private int selectedIndex;
    private OnSelectListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float lastDownY;
    /** How far the finger has moved since the selection last changed, in pixels. */
    private float moveOffset;

    public DatePickerView(Context context) {
        this(context, null);
    }

    public DatePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    public void setData(List<String> data) {
        dataList = data;
        if (selectedIndex >= dataList.size()) {
            selectedIndex = dataList.isEmpty() ? 0 : dataList.size() - 1;
        }
        moveOffset = 0;
        invalidate();
    }

    /** Selects the label equal to text; a text not in the data changes nothing. */
    public void setSelected(String text) {
        int index = dataList.indexOf(text);
        if (index >= 0) {
            selectedIndex = index;
            moveOffset = 0;
            invalidate();
        }
    }

    private float rowHeight() {
        return getHeight() > 0 ? getHeight() / (float) VISIBLE_ROWS : 1;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (dataList.isEmpty()) {
            return;
        }
        float row = rowHeight();
        float centerY = getHeight() / 2f;
        for (int i = -VISIBLE_ROWS / 2 - 1; i <= VISIBLE_ROWS / 2 + 1; i++) {
            int index = selectedIndex + i;
            if (index < 0 || index >= dataList.size()) {
                continue;
            }
            float y = centerY + i * row + moveOffset;
            float distance = Math.min(1f, Math.abs(y - centerY) / (row * (VISIBLE_ROWS / 2f)));
            paint.setTextSize(row * (0.6f - 0.2f * distance));
            paint.setColor(distance < 0.5f / VISIBLE_ROWS ? MAX_COLOR : MIN_COLOR);
            Paint.FontMetrics fm = paint.getFontMetrics();
            canvas.drawText(dataList.get(index), getWidth() / 2f, y - (fm.ascent + fm.descent) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastDownY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                moveOffset += event.getY() - lastDownY;
                lastDownY = event.getY();
                float row = rowHeight();
                // Dragging down shows earlier labels, dragging up later ones.
                while (moveOffset > row / 2 && selectedIndex > 0) {
                    selectedIndex--;
                    moveOffset -= row;
                }
                while (moveOffset < -row / 2 && selectedIndex < dataList.size() - 1) {
                    selectedIndex++;
                    moveOffset += row;
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                moveOffset = 0;
                invalidate();
                if (listener != null && !dataList.isEmpty()) {
                    listener.onSelect(dataList.get(selectedIndex));
                }
                return true;
        }
        return super.onTouchEvent(event);
    }
}
