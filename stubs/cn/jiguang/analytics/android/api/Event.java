package cn.jiguang.analytics.android.api;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the JAnalytics SDK's event (not served): a name and its key-value extras. */
public abstract class Event {
    final Map<String, String> extras = new HashMap<>();

    public Event addKeyValue(String key, String value) {
        extras.put(key, value);
        return this;
    }

    public Event addExtMap(Map<String, String> map) {
        if (map != null) {
            extras.putAll(map);
        }
        return this;
    }
}
