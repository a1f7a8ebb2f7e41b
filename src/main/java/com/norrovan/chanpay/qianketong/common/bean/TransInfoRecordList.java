/*
 * Holds one page of TransInfoRecordBean entries with the total page count and the POS and QR-code
 * totals for count and amount.
 */
package com.norrovan.chanpay.qianketong.common.bean;

import java.util.List;

/**
 * 类说明：交易列表记录
 */
public class TransInfoRecordList {
    /**交易列表**/
    private List<TransInfoRecordBean> transList;
    /**总页数**/
    private String pageCount;
    /**POS机交易笔数**/
    private String posAcount;
    /**POS机交易金额**/
    private String posAmount;
    /**二维码交易笔数**/
    private String codeAcount;
    /**二维码交易金额**/
    private String codeAmount;

    /**
     * Returns the stored list reference, which is null until setTransList runs.
     */
    public List<TransInfoRecordBean> getTransList() {
        return transList;
    }

    public void setTransList(List<TransInfoRecordBean> transList) {
        this.transList = transList;
    }

    /**
     * pageCount is a String, so compare it numerically only after parsing.
     */
    public String getPageCount() {
        return pageCount;
    }

    public void setPageCount(String pageCount) {
        this.pageCount = pageCount;
    }

    /**
     * These totals reuse the posAcount and codeAcount spelling of CustTransactionPos and
     * CustTransactionCode, but there are no fee fields.
     */
    public String getPosAcount() {
        return posAcount;
    }

    public void setPosAcount(String posAcount) {
        this.posAcount = posAcount;
    }

    public String getPosAmount() {
        return posAmount;
    }

    public void setPosAmount(String posAmount) {
        this.posAmount = posAmount;
    }

    public String getCodeAcount() {
        return codeAcount;
    }

    public void setCodeAcount(String codeAcount) {
        this.codeAcount = codeAcount;
    }

    public String getCodeAmount() {
        return codeAmount;
    }

    public void setCodeAmount(String codeAmount) {
        this.codeAmount = codeAmount;
    }
}
