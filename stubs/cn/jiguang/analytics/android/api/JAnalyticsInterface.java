package cn.jiguang.analytics.android.api;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the JAnalytics SDK's entry (an analytics service, not served): events go to the
 * log instead of the service.
 */
public class JAnalyticsInterface {
    public static void onEvent(Context context, Event event) {
        Log.i("JAnalytics", String.valueOf(event));
    }
}
