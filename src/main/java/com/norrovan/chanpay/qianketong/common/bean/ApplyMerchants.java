package com.norrovan.chanpay.qianketong.common.bean;

/** The address of the merchant's contract page to sign (ApplyContractUrlQuery). */
public class ApplyMerchants {
    private String signUrl;

    public String getSignUrl() {
        return signUrl;
    }
}
