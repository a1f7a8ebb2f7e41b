package com.norrovan.chanpay.qianketong.common.bean.anxin;

import com.norrovan.chanpay.qianketong.common.bean.BaseNetCode;

import java.util.List;

/** The answer of Bxlist: the merchant's Anxin policies. */
public class BxListBean extends BaseNetCode {
    private List<BxList> data;

    public List<BxList> getData() {
        return data;
    }
}
