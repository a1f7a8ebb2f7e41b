/*
 * Wraps a list of TransactionQuery entries, with no paging or totals.
 */
package com.norrovan.chanpay.qianketong.common.bean;

import java.util.List;

/**
 * 类说明：交易明细列表
 */
public class TransactionQueryList {
    /**
     * The list is null until setTransList runs.
     */
    private List<TransactionQuery> transList;//列表

    public List<TransactionQuery> getTransList() {
        return transList;
    }

    public void setTransList(List<TransactionQuery> transList) {
        this.transList = transList;
    }
}
