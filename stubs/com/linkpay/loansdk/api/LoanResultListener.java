// Stand-in for the LinkPay loan SDK's LoanResultListener (com.linkpay.loansdk, not served).
package com.linkpay.loansdk.api;

public interface LoanResultListener {
    /** status 1 success, 2 not initialised, other codes with a message. */
    void onResult(int status, String msg);
}
