package com.norrovan.chanpay.qianketong.common.bean;

/** The merchant's settlement card (QueryBankCard), where withdrawals are paid. */
public class QueryBankCard {
    private String bankName;/**开户银行**/
    private String bankAccountNo;/**银行卡号**/
    private String bankTypeDesc;/**卡类型，如 储蓄卡**/

    public String getBankName() {
        return bankName;
    }

    public String getBankAccountNo() {
        return bankAccountNo;
    }

    public String getBankTypeDesc() {
        return bankTypeDesc;
    }
}
