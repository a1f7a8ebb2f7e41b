/*
 * Extends BaseNetCode with one WithdrawalFeeCalculation payload in data, returned as stored and
 * null until set.
 */
package com.norrovan.chanpay.qianketong.common.bean;

public class WithdrawalFeeCalculationBean extends BaseNetCode {

    private WithdrawalFeeCalculation data;

    public WithdrawalFeeCalculation getData() {
        return data;
    }

    public void setData(WithdrawalFeeCalculation data) {
        this.data = data;
    }
}
