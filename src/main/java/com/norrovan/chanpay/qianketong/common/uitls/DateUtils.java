package com.norrovan.chanpay.qianketong.common.uitls;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/** Dates held as text. */
public class DateUtils {

    /** The date, read with the pattern from, written with the pattern to; as it is when unreadable. */
    public static String formatDate(String date, String from, String to) {
        try {
            return new SimpleDateFormat(to, Locale.CHINA).format(new SimpleDateFormat(from, Locale.CHINA).parse(date));
        } catch (ParseException | NullPointerException e) {
            return date;
        }
    }
}
