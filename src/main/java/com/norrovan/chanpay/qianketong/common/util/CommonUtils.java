package com.norrovan.chanpay.qianketong.common.util;

import com.norrovan.chanpay.qianketong.common.uitls.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

/**
 * The oldest version's StringUtils (isEmpty, splitAmount, getCurrentDate), with its date
 * helpers and the reference numbers (RRN) its requests carry.
 */
public class CommonUtils extends StringUtils {
    private static final Random random = new Random();

    /** The amount text rounded to cents, as {yuan, two-digit cents}; no amount counts as 0. */
    public static String[] splitAmount(String amount) {
        double value;
        try {
            value = Double.parseDouble(amount.trim());
        } catch (Exception e) {
            value = 0;
        }
        return splitAmount(value);
    }

    public static String formatDate(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    public static String formatMillis(long millis, String pattern) {
        return formatDate(new Date(millis), pattern);
    }

    /** A retrieval reference number: twelve digits, the time of day (HHmmss) and six random ones. */
    public static String createRrn() {
        return formatDate(new Date(), "HHmmss") + String.format(Locale.US, "%06d", random.nextInt(1000000));
    }

    public static String createSellCardRrn() {
        return createRrn();
    }

    public static String generateSellCardRRN() {
        return createRrn();
    }
}
