package com.norrovan.chanpay.qianketong.common.bean;

import java.util.List;

/** One page of a wallet's payouts (QueryRemitFlow). */
public class QueryRemitFlow {
    private int pages;/**总页数**/
    private int size;/**本页条数**/
    private List<RemitFlowList> remitFlowList;

    public int getPages() {
        return pages;
    }

    public int getSize() {
        return size;
    }

    public List<RemitFlowList> getRemitFlowList() {
        return remitFlowList;
    }
}
