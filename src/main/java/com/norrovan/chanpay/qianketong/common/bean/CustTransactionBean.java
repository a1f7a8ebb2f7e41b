/*
 * Network result holding paired count and amount strings for three groups (posp, code, reback)
 * plus a sum pair. Nothing here computes sumCount or sumAmount from the other pairs; each value is
 * stored exactly as set. Any agreement between parts and sums therefore depends entirely on
 * whoever fills the bean.
 */
package com.norrovan.chanpay.qianketong.common.bean;

public class CustTransactionBean extends NetResult {
    /**
     * Every count and amount is a String, so none is validated or parsed here, and a null value
     * means it was never set.
     */
    private String pospCount;
    private String pospAmount;
    private String codeCount;
    private String codeAmount;
    private String rebackCount;
    private String rebackAmount;
    private String sumCount;
    private String sumAmount;

    public String getPospCount() {
        return pospCount;
    }

    public void setPospCount(String pospCount) {
        this.pospCount = pospCount;
    }

    public String getPospAmount() {
        return pospAmount;
    }

    public void setPospAmount(String pospAmount) {
        this.pospAmount = pospAmount;
    }

    public String getCodeCount() {
        return codeCount;
    }

    public void setCodeCount(String codeCount) {
        this.codeCount = codeCount;
    }

    public String getCodeAmount() {
        return codeAmount;
    }

    public void setCodeAmount(String codeAmount) {
        this.codeAmount = codeAmount;
    }

    public String getRebackCount() {
        return rebackCount;
    }

    public void setRebackCount(String rebackCount) {
        this.rebackCount = rebackCount;
    }

    public String getRebackAmount() {
        return rebackAmount;
    }

    public void setRebackAmount(String rebackAmount) {
        this.rebackAmount = rebackAmount;
    }

    public String getSumCount() {
        return sumCount;
    }

    public void setSumCount(String sumCount) {
        this.sumCount = sumCount;
    }

    public String getSumAmount() {
        return sumAmount;
    }

    public void setSumAmount(String sumAmount) {
        this.sumAmount = sumAmount;
    }
}
