package com.norrovan.chanpay.qianketong.common.bean;

import java.io.Serializable;

/** A merchant of the life circle's list, handed on to its details screen. */
public class MerchantInfoBean implements Serializable {
    private String merchId;

    public String getMerchId() {
        return merchId;
    }

    public void setMerchId(String merchId) {
        this.merchId = merchId;
    }
}
