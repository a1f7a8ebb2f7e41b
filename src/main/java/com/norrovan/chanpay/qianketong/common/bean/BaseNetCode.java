package com.norrovan.chanpay.qianketong.common.bean;

/**
 * An answer as NetWorksNew gives it: the server's code ("00" for success) and message, with the
 * decrypted payload in the subclasses' data.
 */
public class BaseNetCode {
    private String code;
    private String message;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
