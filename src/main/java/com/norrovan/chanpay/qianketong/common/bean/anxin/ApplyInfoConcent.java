/*
 * Groups a policy's holder with its insured persons. The setters store the given holder and list
 * references, not copies, so later changes to them show through.
 */
package com.norrovan.chanpay.qianketong.common.bean.anxin;

import java.util.List;

/** The holder and the insured persons of a policy. */
public class ApplyInfoConcent {
    private HolderConcent holder;
    private List<InsuredConcent> insuredList;

    public HolderConcent getHolder() {
        return holder;
    }

    public void setHolder(HolderConcent holder) {
        this.holder = holder;
    }

    public List<InsuredConcent> getInsuredList() {
        return insuredList;
    }

    public void setInsuredList(List<InsuredConcent> insuredList) {
        this.insuredList = insuredList;
    }
}
