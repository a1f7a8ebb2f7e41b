package com.norrovan.chanpay.qianketong.common.bean;

/** NetWorksNew.GetToken's answer: the one-time token in data. */
public class TokenBean extends BaseNetCode {
    private Token data;

    public Token getData() {
        return data;
    }

    public void setData(Token data) {
        this.data = data;
    }
}
