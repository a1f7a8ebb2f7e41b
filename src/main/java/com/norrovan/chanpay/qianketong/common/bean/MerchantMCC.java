/*
 * Pairs a category code with its display name. Being Serializable, an instance can be written with
 * Java serialization, for example into an Intent extra.
 */
package com.norrovan.chanpay.qianketong.common.bean;

import java.io.Serializable;

/** A merchant category: its code (mcc) and name. */
public class MerchantMCC implements Serializable {
    private String mcc;
    private String mccName;

    public String getMcc() {
        return mcc;
    }

    public void setMcc(String mcc) {
        this.mcc = mcc;
    }

    public String getMccName() {
        return mccName;
    }

    public void setMccName(String mccName) {
        this.mccName = mccName;
    }
}
