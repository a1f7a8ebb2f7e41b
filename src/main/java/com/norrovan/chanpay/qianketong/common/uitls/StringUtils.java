package com.norrovan.chanpay.qianketong.common.uitls;

import com.norrovan.chanpay.qianketong.common.base.NorroVanApplication;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

public class StringUtils {

    /** null, "" and "null" (String.valueOf of a missing value) count as empty. */
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0 || "null".equals(s);
    }

    /**
     * The device's secret id: 32 hex digits made once and kept in the preferences. It keys the
     * SM4 exchange of the client key and is never sent in clear (deviceNo is the public id).
     */
    public static String getDeviceId() {
        String id = NorroVanApplication.mSharedPref.getString("device_id", "");
        if (isEmpty(id)) {
            id = UUID.randomUUID().toString().replace("-", "").toUpperCase(Locale.US);
            NorroVanApplication.mSharedPref.putString("device_id", id);
        }
        return id;
    }

    /** A mobile or account with all but its first three and last four characters hidden. */
    public static String maskAccount(String account) {
        if (account == null || account.length() <= 7) {
            return account;
        }
        StringBuilder masked = new StringBuilder(account.substring(0, 3));
        for (int i = 3; i < account.length() - 4; i++) {
            masked.append('*');
        }
        return masked.append(account.substring(account.length() - 4)).toString();
    }

    public static boolean isPhoneNumber(String mobile) {
        return mobile != null && mobile.matches("1\\d{10}");
    }

    public static String formatTime(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    public static String formatDate(long millis, String pattern) {
        return formatTime(millis, pattern);
    }

    /** Today in the pattern. */
    public static String getDataTime(String pattern) {
        return formatTime(System.currentTimeMillis(), pattern);
    }

    /** Today in the pattern. */
    public static String getCurrentDate(String pattern) {
        return getDataTime(pattern);
    }

    /** Today in the pattern. */
    public static String formatCurrentDate(String pattern) {
        return getDataTime(pattern);
    }

    /** Today in the pattern. */
    public static String formatDate(String pattern) {
        return getDataTime(pattern);
    }

    /** The amount rounded to cents, as {yuan, two-digit cents}. */
    public static String[] splitAmount(double amount) {
        String text = BigDecimal.valueOf(amount).setScale(2, RoundingMode.HALF_UP).toPlainString();
        return text.split("\\.");
    }

    /** An amount in yuan with thousands separators and two decimals; other text as it is. */
    public static String formatAmount(String amount) {
        try {
            return new DecimalFormat("#,##0.00").format(new BigDecimal(amount.trim()));
        } catch (Exception e) {
            return amount;
        }
    }

    /** An amount in yuan with two decimals, "0.00" when there is none. */
    public static String formatMoney(String amount) {
        try {
            return new BigDecimal(amount.trim()).setScale(2, RoundingMode.HALF_UP).toPlainString();
        } catch (Exception e) {
            return "0.00";
        }
    }

    /** A date (yyyyMMdd) and a time (HHmmss) as one yyyyMMddHHmmss; a missing part counts as "". */
    public static String joinDateTime(String date, String time) {
        return (date == null ? "" : date) + (time == null ? "" : time);
    }

    /** A yyyyMMddHHmmss time as yyyy-MM-dd HH:mm:ss; other text as it is. */
    public static String formatTime(String dateTime) {
        try {
            return formatTime(new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).parse(dateTime).getTime(), "yyyy-MM-dd HH:mm:ss");
        } catch (Exception e) {
            return dateTime;
        }
    }
}
