package com.norrovan.chanpay.qianketong.ui.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.PopupWindow;

import com.norrovan.chanpay.qianketong.R;

import java.util.Calendar;
import java.util.Date;

/**
 * A date picker in a popup window: year, month and day wheels with cancel and confirm; confirm
 * hands the chosen day (at midnight) to the listener and closes the popup.
 */
public class TimePickerView implements View.OnClickListener, NumberPicker.OnValueChangeListener {

    /** The wheels shown; only year, month and day are used. */
    public enum TimePickerType {
        YEAR_MONTH_DAY
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }

    private static final int START_YEAR = 1990;
    private static final int END_YEAR = 2100;

    private final PopupWindow popupWindow;
    private final NumberPicker yearPicker;
    private final NumberPicker monthPicker;
    private final NumberPicker dayPicker;
    private OnTimeSelectListener timeSelectListener;

    public TimePickerView(Context context, TimePickerType type) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.pickerview_time, null);
        yearPicker = (NumberPicker) contentView.findViewById(R.id.time_picker_year);
        monthPicker = (NumberPicker) contentView.findViewById(R.id.time_picker_month);
        dayPicker = (NumberPicker) contentView.findViewById(R.id.time_picker_day);
        yearPicker.setMinValue(START_YEAR);
        yearPicker.setMaxValue(END_YEAR);
        monthPicker.setMinValue(1);
        monthPicker.setMaxValue(12);
        dayPicker.setMinValue(1);
        dayPicker.setMaxValue(31);
        // The day wheel's end follows the month and year chosen.
        yearPicker.setOnValueChangedListener(this);
        monthPicker.setOnValueChangedListener(this);
        contentView.findViewById(R.id.time_picker_ok).setOnClickListener(this);
        contentView.findViewById(R.id.time_picker_cancel).setOnClickListener(this);

        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOutsideTouchable(true);
    }

    /** Whether the wheels go round from their last value to their first. */
    public void setCyclic(boolean cyclic) {
        yearPicker.setWrapSelectorWheel(cyclic);
        monthPicker.setWrapSelectorWheel(cyclic);
        dayPicker.setWrapSelectorWheel(cyclic);
    }

    public void setOnTimeSelectListener(OnTimeSelectListener listener) {
        this.timeSelectListener = listener;
    }

    /** Shows the popup over parent's window at gravity and offset, with the wheels on date. */
    public void show(View parent, int gravity, int x, int y, Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date == null ? new Date() : date);
        yearPicker.setValue(calendar.get(Calendar.YEAR));
        monthPicker.setValue(calendar.get(Calendar.MONTH) + 1);
        updateDayRange();
        dayPicker.setValue(calendar.get(Calendar.DAY_OF_MONTH));
        popupWindow.showAtLocation(parent, gravity, x, y);
    }

    private void updateDayRange() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(yearPicker.getValue(), monthPicker.getValue() - 1, 1);
        dayPicker.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        updateDayRange();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.time_picker_ok && timeSelectListener != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.clear();
            calendar.set(yearPicker.getValue(), monthPicker.getValue() - 1, dayPicker.getValue());
            timeSelectListener.onTimeSelect(calendar.getTime());
        }
        popupWindow.dismiss();
    }
}
