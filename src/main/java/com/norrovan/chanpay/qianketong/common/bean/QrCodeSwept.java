/*
 * Read-only result of a QR code request: the code's URL and the order number behind it.
 */
package com.norrovan.chanpay.qianketong.common.bean;

/**
 * 类说明：被扫收款二维码 (GenerateQRCode)
 */
public class QrCodeSwept {
    private String codeUrl;
    private String orderNum;

    public String getCodeUrl() {
        return codeUrl;
    }

    public String getOrderNum() {
        return orderNum;
    }
}
