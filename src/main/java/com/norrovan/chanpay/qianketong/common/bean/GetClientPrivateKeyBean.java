package com.norrovan.chanpay.qianketong.common.bean;

/**
 * The answer of GetClientPrivateKey: plain JSON, data.key is the client key, SM4-encrypted with
 * the device id.
 */
public class GetClientPrivateKeyBean {
    private String code;
    private String message;
    private Data data;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private String key;

        public String getKey() {
            return key;
        }
    }
}
