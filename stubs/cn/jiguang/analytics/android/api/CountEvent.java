package cn.jiguang.analytics.android.api;

/** Stand-in for the JAnalytics SDK's count event. */
public class CountEvent extends Event {
    String eventId;

    public CountEvent setEventId(String eventId) {
        this.eventId = eventId;
        return this;
    }

    @Override
    public String toString() {
        return "count " + eventId + " " + extras;
    }
}
