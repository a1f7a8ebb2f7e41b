package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the JPush SDK's entry (a push service, not served): setting the alias goes to the
 * log, as there is no push service to route pushes by it; what the app's receiver gets is what is
 * broadcast to it.
 */
public class JPushInterface {
    public static void setAlias(Context context, int sequence, String alias) {
        Log.i("JPush", "setAlias " + sequence + ": " + alias);
    }
}
