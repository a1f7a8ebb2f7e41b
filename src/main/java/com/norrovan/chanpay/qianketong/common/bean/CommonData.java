package com.norrovan.chanpay.qianketong.common.bean;

/**
 * Every answer of the server but GetClientPrivateKey. data is the SM2 ciphertext (hex) of the
 * answer's JSON, or empty; sign is the server's sign over code + message + data.
 */
public class CommonData {
    private String code;
    private String message;
    private String data;
    private String sign;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getData() {
        return data;
    }

    public String getSign() {
        return sign;
    }
}
