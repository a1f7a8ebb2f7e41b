package com.norrovan.chanpay.qianketong.common.bean;

import java.io.Serializable;

/**
 * One transaction of the list (QueryTransList): transDate is yyyyMMdd, transFlag "pos" for a card
 * payment or "qrCode" for a QR one. The tab hands it to the detail screens in the extras.
 */
public class TransInfoRecordBean implements Serializable {
    private String rrn;
    private String transDate;
    private String amount;
    private String cardNo;
    private String respDesc;
    private String transFlag;
    private String transName;

    public String getRrn() {
        return rrn;
    }

    public String getTransDate() {
        return transDate;
    }

    public String getAmount() {
        return amount;
    }

    public String getCardNo() {
        return cardNo;
    }

    public String getRespDesc() {
        return respDesc;
    }

    public String getTransFlag() {
        return transFlag;
    }

    public String getTransName() {
        return transName;
    }
}
