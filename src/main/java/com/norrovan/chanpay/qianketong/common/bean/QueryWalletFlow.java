package com.norrovan.chanpay.qianketong.common.bean;

import java.util.List;

/** One page of a wallet's flow (QueryWalletFlow). */
public class QueryWalletFlow {
    private int pages;/**总页数**/
    private int size;/**本页条数**/
    private List<QueryWalletFlowList> list;

    public int getPages() {
        return pages;
    }

    public int getSize() {
        return size;
    }

    public List<QueryWalletFlowList> getList() {
        return list;
    }
}
