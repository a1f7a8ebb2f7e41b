/*
 * Months are built on demand by MonthAdapter, which reads the state kept here: minDay and maxDay
 * (the bounds), monthCount and the range ends rangeStart and rangeEnd. init must come first, since
 * it sets those fields and only then attaches the adapter. A tap on an enabled day cell goes
 * through MonthAdapter.onClick to onDayClicked, which moves the range ends and asks the adapter to
 * redraw. withSelectedDates sets the ends directly.
 */
package com.norrovan.chanpay.qianketong.ui.view.TimeView;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norrovan.chanpay.qianketong.R;

import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * A scrolling list of months, from the month of the earliest selectable day to that of the last,
 * opening on the last. In RANGE mode a tap starts a range and a tap on the same or a later day
 * ends it; the listener then gets both ends and the number of days they span, both counted.
 * Each day cell carries its CalendarDay as its tag.
 */
public class CalendarPickerView extends ListView {

    public enum SelectionMode {
        RANGE
    }

    public interface OnRangeSelectedListener {
        void onRangeSelected(CalendarDay startDate, CalendarDay endDate, int length);
    }

    private static final String[] WEEK_DAYS = {"日", "一", "二", "三", "四", "五", "六"};
    /**
     * The length of the range is rounded from this, so a span that crosses a 23- or 25-hour
     * daylight-saving day still counts whole days.
     */
    private static final long DAY_MS = 24 * 3600000L;

    private CalendarDay minDay, maxDay;
    private CalendarDay rangeStart, rangeEnd;
    private int monthCount;
    private OnRangeSelectedListener rangeListener;
    private final MonthAdapter adapter = new MonthAdapter();

    public CalendarPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDividerHeight(0);
    }

    /** Callers pass no decorators: the cells are drawn as they are. */
    public void setDecorators(List<?> decorators) {
    }

    /** Days from minDate's day up to maxDate's instant (the day that holds it is the last). */
    public FluentInitializer init(Date minDate, Date maxDate) {
        return init(minDate, maxDate, false);
    }

    /**
     * Days from minDate's day on. With maxInclusive the day of maxDate is the last selectable one;
     * otherwise only the days that begin before the instant maxDate are.
     */
    public FluentInitializer init(Date minDate, Date maxDate, boolean maxInclusive) {
        minDay = CalendarDay.from(minDate);
        maxDay = CalendarDay.from(maxDate);
        // A maxDate exactly at midnight begins its own day, so that day is left out. Going back
        // half a day lands inside the previous day, even on a 23-hour day: a maxDate at midnight
        // of the 10th makes the 9th the last day.
        if (!maxInclusive && !maxDay.getDate().before(maxDate)) {
            maxDay = CalendarDay.from(new Date(maxDay.getDate().getTime() - DAY_MS / 2));
        }
        // Months from minDay's to maxDay's, both counted: March of one year to February of the
        // next gives 12 + 2 - 3 + 1 = 12.
        monthCount = (maxDay.getYear() - minDay.getYear()) * 12 + maxDay.getMonth() - minDay.getMonth() + 1;
        // A range from an earlier init could lie outside the new bounds.
        rangeStart = null;
        rangeEnd = null;
        // Attached only after the bounds and count are set, because getCount and getView read
        // them.
        setAdapter(adapter);
        showMonth(maxDay);
        return new FluentInitializer();
    }

    public void setOnRangeSelectedListener(OnRangeSelectedListener listener) {
        rangeListener = listener;
    }

    public class FluentInitializer {
        /**
         * The mode is not stored; RANGE is the only one.
         */
        public FluentInitializer inMode(SelectionMode mode) {
            return this;
        }

        /** The first and the last of the dates are shown as the chosen range, opening on the last. */
        public FluentInitializer withSelectedDates(Collection<Date> dates) {
            // With an empty collection, first stays null and the range is left as it was.
            Date first = null, last = null;
            for (Date date : dates) {
                first = first == null || date.before(first) ? date : first;
                last = last == null || date.after(last) ? date : last;
            }
            adapter.notifyDataSetChanged();
            if (first != null) {
                rangeStart = CalendarDay.from(first);
                // A single date, or only equal ones, opens a range with no end, so the next tap on
                // it or a later day ends it.
                rangeEnd = last.equals(first) ? null : CalendarDay.from(last);
                showMonth(CalendarDay.from(last));
            }
            return this;
        }
    }

    /** Scrolls to the day's month once the list is laid out (a selection made before is lost). */
    private void showMonth(CalendarDay day) {
        // Counts months from minDay's month, so maxDay's month gets the last row, monthCount - 1.
        final int position = (day.getYear() - minDay.getYear()) * 12 + day.getMonth() - minDay.getMonth();
        // Deferred so the selection is applied after the layout of the adapter that was just set.
        post(() -> setSelection(position));
    }

    private boolean selectable(CalendarDay day) {
        // Compares midnights, so both minDay and maxDay are selectable.
        return !day.getDate().before(minDay.getDate()) && !day.getDate().after(maxDay.getDate());
    }

    private void onDayClicked(CalendarDay day) {
        // A tap ends the range only while a start is open and the day is not before it. Otherwise,
        // with no start, a full range, or an earlier day, the tap starts a new range: a start on
        // the 5th and a tap on the 3rd makes the 3rd the start.
        if (rangeStart != null && rangeEnd == null && !day.getDate().before(rangeStart.getDate())) {
            rangeEnd = day;
            // Counts both ends: the 5th to the 7th is 2 days apart plus 1, giving 3; the same day
            // twice gives 1.
            int length = (int) Math.round((rangeEnd.getDate().getTime() - rangeStart.getDate().getTime()) / (double) DAY_MS) + 1;
            if (rangeListener != null) {
                rangeListener.onRangeSelected(rangeStart, rangeEnd, length);
            }
        } else {
            rangeStart = day;
            rangeEnd = null;
        }
        adapter.notifyDataSetChanged();
    }

    private class MonthAdapter extends BaseAdapter implements View.OnClickListener {
        @Override
        public int getCount() {
            return monthCount;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Every month view has the same title, header and six week rows, so a recycled one can
            // be refilled. Each cell is fully reset below.
            LinearLayout month = convertView != null ? (LinearLayout) convertView : newMonthView();
            Calendar calendar = Calendar.getInstance();
            calendar.clear();
            // The month may run past December, and Calendar's default lenient mode carries it into
            // later years. With minDay in November, position 3 gives month index 13, which is
            // February of the next year.
            calendar.set(minDay.getYear(), minDay.getMonth() - 1 + position, 1);
            int year = calendar.get(Calendar.YEAR);
            int monthOfYear = calendar.get(Calendar.MONTH) + 1;
            ((TextView) month.getChildAt(0)).setText(year + "年" + monthOfYear + "月");
            // The blank cells before the 1st, with Sunday first to match WEEK_DAYS: a 1st on a
            // Wednesday gives 4 - 1 = 3 blanks.
            int offset = calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
            int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
            // Six weeks of seven cells hold any month, since at most 6 blanks plus 31 days is 37.
            // Rows start at child 2 because child 0 is the title and child 1 the weekday header.
            for (int i = 0; i < 42; i++) {
                TextView cell = (TextView) ((LinearLayout) month.getChildAt(2 + i / 7)).getChildAt(i % 7);
                int dayOfMonth = i - offset + 1;
                if (dayOfMonth < 1 || dayOfMonth > days) {
                    cell.setText("");
                    // Clearing the tag keeps a recycled cell's old day from reaching onClick.
                    cell.setTag(null);
                    cell.setEnabled(false);
                    cell.setBackgroundColor(Color.TRANSPARENT);
                    continue;
                }
                CalendarDay day = new CalendarDay(year, monthOfYear, dayOfMonth);
                cell.setText(String.valueOf(dayOfMonth));
                cell.setTag(day);
                // Set before bindState, which picks the text colour from isEnabled; onClick also
                // checks it.
                cell.setEnabled(selectable(day));
                bindState(cell, day);
            }
            return month;
        }

        private void bindState(TextView cell, CalendarDay day) {
            Date date = day.getDate();
            // The ends get the selected colour and the days strictly between get the range colour.
            // With only a start, that start alone is highlighted.
            boolean end = day.equals(rangeStart) || day.equals(rangeEnd);
            boolean inside = rangeStart != null && rangeEnd != null
                    && date.after(rangeStart.getDate()) && date.before(rangeEnd.getDate());
            int background = end ? R.color.calendar_selected : inside ? R.color.calendar_range : 0;
            cell.setBackgroundColor(background == 0 ? Color.TRANSPARENT : getResources().getColor(background));
            cell.setTextColor(getResources().getColor(end ? R.color.white
                    : cell.isEnabled() ? R.color.calendar_text : R.color.calendar_disabled));
        }

        private LinearLayout newMonthView() {
            Context context = getContext();
            LinearLayout month = new LinearLayout(context);
            month.setOrientation(LinearLayout.VERTICAL);
            TextView title = new TextView(context);
            title.setGravity(Gravity.CENTER);
            title.setPadding(0, 24, 0, 12);
            month.addView(title);
            // Row 0 holds the weekday names and rows 1 to 6 the weeks.
            for (int row = 0; row < 7; row++) {
                LinearLayout week = new LinearLayout(context);
                for (int column = 0; column < 7; column++) {
                    TextView cell = new TextView(context);
                    cell.setGravity(Gravity.CENTER);
                    cell.setPadding(0, 16, 0, 16);
                    if (row == 0) {
                        cell.setText(WEEK_DAYS[column]);
                    } else {
                        // Only day cells take clicks; the header cells have none.
                        cell.setOnClickListener(this);
                    }
                    week.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                }
                month.addView(week);
            }
            return month;
        }

        @Override
        public void onClick(View v) {
            // Blank cells and days outside the bounds are ignored.
            if (v.isEnabled() && v.getTag() instanceof CalendarDay) {
                onDayClicked((CalendarDay) v.getTag());
            }
        }
    }
}
