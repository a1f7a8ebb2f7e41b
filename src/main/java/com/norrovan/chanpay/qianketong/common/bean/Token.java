package com.norrovan.chanpay.qianketong.common.bean;

/** A one-time token (GetToken) or a LinkFace SDK token (Linkfacetoken). */
public class Token {
    private String token;

    public String getToken() {
        return token;
    }
}
