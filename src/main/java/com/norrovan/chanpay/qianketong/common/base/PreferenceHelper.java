/*
 * Wraps one private SharedPreferences file. Each write opens its own editor and calls apply, so
 * the new value is visible in memory at once while the disk write happens later. Objects are
 * stored as Base64 text with NO_WRAP, holding their Java-serialized bytes, and getObject reverses
 * the steps. A failed object write throws, while a failed object read returns null.
 */
package com.norrovan.chanpay.qianketong.common.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * The app's preferences (NorroVanApplication.mSharedPref). put(key, value) stores strings,
 * booleans and numbers as they are and any other Serializable value, such as UserBaseInfo
 * under "sessionid", as Base64 of its serialized form.
 */
public class PreferenceHelper {
    private final SharedPreferences prefs;

    public PreferenceHelper(Context context) {
        prefs = context.getSharedPreferences("qianketong", Context.MODE_PRIVATE);
    }

    /**
     * The instanceof order matters: null matches no branch and reaches putObject, which removes
     * the key, and other boxed types such as Float or Double are serialized as objects.
     */
    public void put(String key, Object value) {
        if (value instanceof String) {
            putString(key, (String) value);
        } else if (value instanceof Boolean) {
            putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            putLong(key, (Long) value);
        } else {
            putObject(key, value);
        }
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public void putObject(String key, Object value) {
        if (value == null) {
            remove(key);
            return;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            // The cast throws for a value that isn't Serializable, and writeObject throws for a
            // field that isn't; both become the IllegalArgumentException below.
            out.writeObject((Serializable) value);
            out.close();
            // NO_WRAP keeps the text on one line; getObject must decode with the same flag.
            putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP));
        } catch (Exception e) {
            throw new IllegalArgumentException("not serializable: " + key, e);
        }
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    /**
     * 0 comes back both for a missing key and for a stored 0, and the two can't be told apart.
     */
    public int getInt(String key) {
        return prefs.getInt(key, 0);
    }

    public long getLong(String key) {
        return prefs.getLong(key, 0L);
    }

    public Object getObject(String key) {
        String text = prefs.getString(key, null);
        // A missing key, or one stored as empty text, reads as nothing stored.
        if (text == null || text.isEmpty()) {
            return null;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(
                    new ByteArrayInputStream(Base64.decode(text, Base64.NO_WRAP)));
            return in.readObject();
        } catch (Exception e) {
            return null;
        }
    }

    public void remove(String key) {
        prefs.edit().remove(key).apply();
    }
}
