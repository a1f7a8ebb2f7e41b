package com.norrovan.chanpay.qianketong.common.bean.anxin;

import java.util.List;

/** A policy as Chabao gives it: the order, the holder and insured, the covered items. */
public class ChaBao {
    private OrderConcent order;
    private ApplyInfoConcent applyInfo;
    private List<ItemConcent> item;

    public OrderConcent getOrder() {
        return order;
    }

    public ApplyInfoConcent getApplyInfo() {
        return applyInfo;
    }

    public List<ItemConcent> getItem() {
        return item;
    }
}
