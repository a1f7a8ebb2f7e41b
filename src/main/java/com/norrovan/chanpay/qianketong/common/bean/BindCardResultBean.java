package com.norrovan.chanpay.qianketong.common.bean;

import java.io.Serializable;

/** A card bound after the real-name check, with the check's code (respCode). */
public class BindCardResultBean implements Serializable {
    private String respCode;

    public String getRespCode() {
        return respCode;
    }

    public void setRespCode(String respCode) {
        this.respCode = respCode;
    }
}
