package com.norrovan.chanpay.qianketong.common.bean;

import java.io.Serializable;

/**
 * A card bound after the real-name check (the account sent by AddCardActivity), with the check's
 * code and message (respCode, respDesc).
 */
public class BindCardResultBean implements Serializable {
    private String respCode;
    private String respDesc;
    private String accountNo;
    private String accountName;

    public String getRespCode() {
        return respCode;
    }

    public void setRespCode(String respCode) {
        this.respCode = respCode;
    }

    public String getRespDesc() {
        return respDesc;
    }

    public String getAccountNo() {
        return accountNo;
    }

    public String getAccountName() {
        return accountName;
    }
}
