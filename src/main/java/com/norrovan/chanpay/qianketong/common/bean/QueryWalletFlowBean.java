/*
 * Extends BaseNetCode with one QueryWalletFlow payload in data, returned as stored and null until
 * set.
 */
package com.norrovan.chanpay.qianketong.common.bean;

public class QueryWalletFlowBean extends BaseNetCode {

    private QueryWalletFlow data;

    public QueryWalletFlow getData() {
        return data;
    }

    public void setData(QueryWalletFlow data) {
        this.data = data;
    }
}
