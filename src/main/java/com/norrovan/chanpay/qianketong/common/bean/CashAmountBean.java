/*
 * Network result with two string values, a maximum and a current position, kept as text exactly as
 * set. Callers parse them and must handle null when unset.
 */
package com.norrovan.chanpay.qianketong.common.bean;

public class CashAmountBean extends NetResult {
    private String maxPosition;
    private String currentPosition;

    public String getMaxPosition() {
        return maxPosition;
    }

    public void setMaxPosition(String maxPosition) {
        this.maxPosition = maxPosition;
    }

    public String getCurrentPosition() {
        return currentPosition;
    }

    public void setCurrentPosition(String currentPosition) {
        this.currentPosition = currentPosition;
    }
}
