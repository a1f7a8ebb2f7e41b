package com.norrovan.chanpay.qianketong.data.preference;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values kept in a preference file of their own, named by the caller (the loan screens keep the
 * loan user ids in "user_id" and the agreements read in "user_agre").
 */
public class PreferenceUtil {
    private static SharedPreferences file(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static void save(Context context, String name, String key, String value) {
        file(context, name).edit().putString(key, value).apply();
    }

    /** The value kept under the key, "" when there is none. */
    public static String getString(Context context, String name, String key) {
        return file(context, name).getString(key, "");
    }

    public static boolean getBoolean(Context context, String name, String key, boolean defValue) {
        return file(context, name).getBoolean(key, defValue);
    }
}
