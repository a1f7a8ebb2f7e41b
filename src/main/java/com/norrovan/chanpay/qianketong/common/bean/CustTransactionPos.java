/*
 * Groups a count, an amount and a fee for POS transactions, matching CustTransactionCode field for
 * field under a pos prefix, with every value kept as text.
 */
package com.norrovan.chanpay.qianketong.common.bean;

/**
 * 类说明：POS机交易信息
 */
public class CustTransactionPos {
    /**交易笔数**/
    private String posAcount;
    /**交易金额**/
    private String posAmount;
    /**代理商分润**/
    private String posFee;

    public String getPosAcount() {
        return posAcount;
    }

    public void setPosAcount(String posAcount) {
        this.posAcount = posAcount;
    }

    /**
     * Returns the amount exactly as stored, with no rounding or currency handling.
     */
    public String getPosAmount() {
        return posAmount;
    }

    public void setPosAmount(String posAmount) {
        this.posAmount = posAmount;
    }

    public String getPosFee() {
        return posFee;
    }

    public void setPosFee(String posFee) {
        this.posFee = posFee;
    }
}
