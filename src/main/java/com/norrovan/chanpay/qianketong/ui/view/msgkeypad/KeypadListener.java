package com.norrovan.chanpay.qianketong.ui.view.msgkeypad;

import com.norrovan.chanpay.qianketong.ui.view.CountDownButton;

/** What the SMS code keypad tells its screen. */
public interface KeypadListener {
    /** The code typed, once it has all its digits. */
    void onCodeEntered(CharSequence code);

    /** The resend button was pressed; cdb is its countdown. */
    void onResendClick(CountDownButton cdb);
}
