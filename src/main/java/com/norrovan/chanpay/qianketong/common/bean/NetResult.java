package com.norrovan.chanpay.qianketong.common.bean;

/**
 * The oldest version's answer: the server's code (respCode, "00" for success) and message
 * (respDesc), with the answer's own fields beside them in the subclasses.
 */
public class NetResult {
    private String respCode;
    private String respDesc;

    public String getRespCode() {
        return respCode;
    }

    public void setRespCode(String respCode) {
        this.respCode = respCode;
    }

    public String getRespDesc() {
        return respDesc;
    }

    public void setRespDesc(String respDesc) {
        this.respDesc = respDesc;
    }
}
