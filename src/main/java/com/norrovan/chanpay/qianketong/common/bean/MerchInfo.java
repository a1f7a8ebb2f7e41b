package com.norrovan.chanpay.qianketong.common.bean;

/** The merchant's number, short name and the name on its settlement account (MerchInfo). */
public class MerchInfo {
    private String merchId;
    private String merchPname;
    private String accountName;

    public String getMerchId() {
        return merchId;
    }

    public String getMerchPname() {
        return merchPname;
    }

    public String getAccountName() {
        return accountName;
    }
}
