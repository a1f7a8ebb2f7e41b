package com.norrovan.chanpay.qianketong.common.bean;

/**
 * The answer to a merchant application (ApplyMerchants).
 */
public class MerchantOpen {
    private String message;

    public String getMessage() {
        return message;
    }
}
