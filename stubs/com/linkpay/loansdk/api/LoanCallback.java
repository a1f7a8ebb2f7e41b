// Stand-in for the LinkPay loan SDK's LoanCallback (com.linkpay.loansdk, not served).
package com.linkpay.loansdk.api;

public interface LoanCallback {
    /** result 1 success, 2 not initialised, other codes with a message. */
    void onResult(int result, String msg);
}
