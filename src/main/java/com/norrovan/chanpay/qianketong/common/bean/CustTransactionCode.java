/*
 * Groups a count, an amount and a fee for QR-code transactions, all as text, so any sum or
 * comparison needs the caller to parse them.
 */
package com.norrovan.chanpay.qianketong.common.bean;

/**
 * 类说明：二维码交易信息
 */
public class CustTransactionCode {
    /**交易笔数**/
    private String codeAcount;
    /**交易金额**/
    private String codeAmount;
    /**代理商分润**/
    private String codeFee;

    /**
     * Returns the stored text unchanged, and a count that was never set reads as null rather than
     * zero.
     */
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

    public String getCodeFee() {
        return codeFee;
    }

    public void setCodeFee(String codeFee) {
        this.codeFee = codeFee;
    }
}
