package com.norrovan.chanpay.qianketong.ui.view.TimeView;

import java.util.Date;

/**
 * A day as the older screens name it: CalendarDay implements it, so the dates the current
 * TimeSelectActivity hands back are CalendarDates too.
 */
public interface CalendarDate {
    int getYear();

    int getMonth();

    int getDay();

    static CalendarDate today() {
        return CalendarDay.today();
    }

    static CalendarDate from(Date date) {
        return CalendarDay.from(date);
    }
}
