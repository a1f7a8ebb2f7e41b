package com.norrovan.chanpay.qianketong.common.bean;

/** The licence check's answer (AppTestLicense): status 1 lets the app go on. */
public class AppTestLicense {
    private int status;

    public int getStatus() {
        return status;
    }
}
