/*
 * Read-only body of a payment-result push: the response code and text, plus the merchant and order
 * numbers that tie the result to a payment.
 */
package com.norrovan.chanpay.qianketong.common.bean;

/**
 * 类说明：收款结果推送 (the message of a DATA_REFRESH broadcast)
 */
public class ReceiverBean {
    private String respCode;
    private String respDesc;
    private String merchantNo;
    private String orderNo;

    public String getRespCode() {
        return respCode;
    }

    public String getRespDesc() {
        return respDesc;
    }

    public String getMerchantNo() {
        return merchantNo;
    }

    public String getOrderNo() {
        return orderNo;
    }
}
