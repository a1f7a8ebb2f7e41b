// Stand-in for the LinkPay loan SDK's entry point (com.linkpay.loansdk, not served): it keeps its
// settings and checks its init arguments, but there is no loan service behind it, so start
// reports that (or 2 when not initialised) and a result listener hears nothing.
package com.linkpay.loansdk.api;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

public class LoanSdk {
    private static LoanSdk instance;
    private boolean debug;
    private int themeColor;
    private boolean inited;
    private LoanResultListener resultListener;

    private LoanSdk() {
    }

    public static synchronized LoanSdk getInstance(Context context) {
        if (instance == null) {
            instance = new LoanSdk();
        }
        return instance;
    }

    public LoanSdk setDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    public LoanSdk setDebugMode(boolean debug) {
        return setDebug(debug);
    }

    public LoanSdk setThemeColor(int color) {
        this.themeColor = color;
        return this;
    }

    /** True when the key id, the user, the user id and the sign are all given. */
    public boolean init(String accessKeyId, String mobile, String userId, String sign) {
        inited = !TextUtils.isEmpty(accessKeyId) && !TextUtils.isEmpty(mobile)
                && !TextUtils.isEmpty(userId) && !TextUtils.isEmpty(sign);
        if (debug) {
            Log.i("LoanSdk", "init " + (inited ? "ok" : "refused"));
        }
        return inited;
    }

    public void start(LoanCallback callback) {
        if (!inited) {
            callback.onResult(2, "未初始化");
        } else {
            callback.onResult(0, "借款服务不可用");
        }
    }

    public void setResultListener(LoanResultListener listener) {
        this.resultListener = listener;
    }
}
