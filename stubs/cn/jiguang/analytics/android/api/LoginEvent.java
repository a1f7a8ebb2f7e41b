/*
 * Keeps a login's method and success flag, and prints both with the extras in toString.
 */
package cn.jiguang.analytics.android.api;

/** Stand-in for the JAnalytics SDK's login event. */
public class LoginEvent extends Event {
    String method;
    boolean success;

    public LoginEvent setLoginMethod(String method) {
        this.method = method;
        return this;
    }

    public LoginEvent setLoginSuccess(boolean success) {
        this.success = success;
        return this;
    }

    @Override
    public String toString() {
        return "login " + method + " " + success + " " + extras;
    }
}
