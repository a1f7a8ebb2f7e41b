/*
 * Extends BaseNetCode with one QueryAccountWallet payload in data, returned as stored and null
 * until set.
 */
package com.norrovan.chanpay.qianketong.common.bean;

public class QueryAccountWalletBean extends BaseNetCode {

    private QueryAccountWallet data;

    public QueryAccountWallet getData() {
        return data;
    }

    public void setData(QueryAccountWallet data) {
        this.data = data;
    }
}
