/*
 * Read-only holder of the order number a protocol-pay order returns.
 */
package com.norrovan.chanpay.qianketong.common.bean;

/**
 * 类说明：协议支付下单 (ProtocolPay)
 */
public class ProtocolPay {
    private String orderNo;

    public String getOrderNo() {
        return orderNo;
    }
}
