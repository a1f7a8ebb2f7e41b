/*
 * Holds the order half of a policy: money totals and the applicant count as boxed integers, and
 * the policy number, application time and cover dates as text. Values go in through setters and
 * come out through getters unchanged.
 */
package com.norrovan.chanpay.qianketong.common.bean.anxin;

/** The order part of a policy: amounts, applicant count, application time and cover period. */
public class OrderConcent {
    private String policyNo;
    /**
     * Boxed, so an unset total reads as null. The int setters box whatever they receive, so once a
     * setter has run, the getter never returns null.
     */
    private Integer totalAmount;
    private Integer totalPremium;
    private Integer applyNum;
    /**
     * Kept as text, like the cover dates below, with no format enforced.
     */
    private String appTm;
    private String insBeginDate;
    private String insEndDate;

    /**
     * The class offers only a setter for the policy number.
     */
    public void setPolicyNo(String policyNo) {
        this.policyNo = policyNo;
    }

    public Integer getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(int totalAmount) {
        this.totalAmount = totalAmount;
    }

    public Integer getTotalPremium() {
        return totalPremium;
    }

    public void setTotalPremium(int totalPremium) {
        this.totalPremium = totalPremium;
    }

    public Integer getApplyNum() {
        return applyNum;
    }

    public void setApplyNum(int applyNum) {
        this.applyNum = applyNum;
    }

    public String getAppTm() {
        return appTm;
    }

    public void setAppTm(String appTm) {
        this.appTm = appTm;
    }

    public String getInsBeginDate() {
        return insBeginDate;
    }

    public void setInsBeginDate(String insBeginDate) {
        this.insBeginDate = insBeginDate;
    }

    public String getInsEndDate() {
        return insEndDate;
    }

    public void setInsEndDate(String insEndDate) {
        this.insEndDate = insEndDate;
    }
}
