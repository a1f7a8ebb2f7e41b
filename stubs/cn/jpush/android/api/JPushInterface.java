package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the JPush SDK's entry (a push service, not served): setting the alias goes to the
 * log and is kept, as the push service routes pushes by it; what the app's receiver gets is what is
 * broadcast to it (by a test, or by the start command to this alias).
 */
public class JPushInterface {
    private static volatile String alias = "";

    public static void setAlias(Context context, int sequence, String alias) {
        Log.i("JPush", "setAlias " + sequence + ": " + alias);
        JPushInterface.alias = alias;
    }

    /** The alias set last ("" before any): pushes to it reach this device. */
    public static String alias() {
        return alias;
    }
}
