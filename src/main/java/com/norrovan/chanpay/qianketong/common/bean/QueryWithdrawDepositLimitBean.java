/*
 * Extends BaseNetCode with one QueryWithdrawDepositLimit payload in data, returned as stored and
 * null until set.
 */
package com.norrovan.chanpay.qianketong.common.bean;

public class QueryWithdrawDepositLimitBean extends BaseNetCode {

    private QueryWithdrawDepositLimit data;

    public QueryWithdrawDepositLimit getData() {
        return data;
    }

    public void setData(QueryWithdrawDepositLimit data) {
        this.data = data;
    }
}
