/*
 * Carries a single merchantPname text field with plain accessors, and the field is null until set.
 */
package com.norrovan.chanpay.qianketong.common.bean;

/**
 * 类说明：商户详情返回的列表
 */
public class UserInformation {
    private String merchantPname;

    public String getMerchantPname() {
        return merchantPname;
    }

    public void setMerchantPname(String merchantPname) {
        this.merchantPname = merchantPname;
    }
}
