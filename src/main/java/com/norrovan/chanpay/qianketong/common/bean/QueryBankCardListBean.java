/*
 * Extends BaseNetCode with a list of QueryBankCard entries in data, returned as the same reference
 * and null until set.
 */
package com.norrovan.chanpay.qianketong.common.bean;

import java.util.List;

public class QueryBankCardListBean extends BaseNetCode {

    private List<QueryBankCard> data;

    public List<QueryBankCard> getData() {
        return data;
    }

    public void setData(List<QueryBankCard> data) {
        this.data = data;
    }
}
