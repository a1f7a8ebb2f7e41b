/*
 * Holds the available amount and the minimum and maximum per withdrawal, all as text.
 */
package com.norrovan.chanpay.qianketong.common.bean;

public class QueryWithdrawDepositLimit {
    /**
     * Nothing here checks that the minimum stays within the maximum or that the amounts are
     * numeric, so a caller checking a requested sum must parse all three.
     */
    private String availableAmount;/**可提现金额**/
    private String minWithdrawDepositAmount;/**最小提现金额**/
    private String maxWithdrawDepositAmount;/**最大提现金额**/
    
    public String getAvailableAmount() {
        return availableAmount;
    }
    public void setAvailableAmount(String availableAmount) {
        this.availableAmount = availableAmount;
    }
    public String getMinWithdrawDepositAmount() {
        return minWithdrawDepositAmount;
    }
    public void setMinWithdrawDepositAmount(String minWithdrawDepositAmount) {
        this.minWithdrawDepositAmount = minWithdrawDepositAmount;
    }
    public String getMaxWithdrawDepositAmount() {
        return maxWithdrawDepositAmount;
    }
    public void setMaxWithdrawDepositAmount(String maxWithdrawDepositAmount) {
        this.maxWithdrawDepositAmount = maxWithdrawDepositAmount;
    }

    
}
