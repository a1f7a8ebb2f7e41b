/*
 * Carries three text fields about a bank card and its issuing bank, and each accessor reads or
 * writes one field unchanged.
 */
package com.norrovan.chanpay.qianketong.common.bean;

/**
 * 类说明：银行卡信息
 */
public class BankCardInf {
    /**银行卡类型**/
    private String bankCardType;
    /**银行卡编号**/
    private String bankTypeCode;
    /**开户银行名称**/
    private String bankName;

    public String getBankCardType() {
        return bankCardType;
    }

    public void setBankCardType(String bankCardType) {
        this.bankCardType = bankCardType;
    }

    /**
     * The code is kept as a String, so leading zeros and letters survive exactly as given.
     */
    public String getBankTypeCode() {
        return bankTypeCode;
    }

    public void setBankTypeCode(String bankTypeCode) {
        this.bankTypeCode = bankTypeCode;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }
}
