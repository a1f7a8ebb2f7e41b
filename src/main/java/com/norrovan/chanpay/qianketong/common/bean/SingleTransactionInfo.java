/*
 * Read-only record of one transaction, with every value kept as a String. Which fields are filled
 * depends on the payment kind, so fields of the other kind stay null and a screen must check for
 * null before formatting them.
 */
package com.norrovan.chanpay.qianketong.common.bean;

/**
 * One transaction in full (SingleTransactionInfo). A QR payment fills the amounts, fee, result and
 * settlement; a card payment the slip: merchant, terminal, card, batch, trace, authorisation and
 * the signature image (order, Base64).
 */
public class SingleTransactionInfo {
    private String rrn;
    /**
     * factAmount, amount and fee are separate strings from the answer; nothing here derives one
     * from the others, so any sum or difference must be parsed by the caller.
     */
    private String factAmount;
    private String amount;
    private String fee;
    private String traceNo;
    private String transName;
    /**
     * The transaction's result code and its text, independent of any wrapper code around the
     * answer.
     */
    private String respCode;
    private String respDesc;
    private String settleType;
    /**
     * Date and time arrive as two strings and are never combined here.
     */
    private String transDate;
    private String transTime;
    private String merchName;
    private String merchId;
    private String termId;
    private String merchOrderNo;
    private String cardNo;
    private String batchNo;
    private String authCode;
    /**
     * Base64 text of the signature image; it must be decoded to bytes before an image can be built
     * from it.
     */
    private String order;

    public String getRrn() {
        return rrn;
    }

    public String getFactAmount() {
        return factAmount;
    }

    public String getAmount() {
        return amount;
    }

    public String getFee() {
        return fee;
    }

    public String getTraceNo() {
        return traceNo;
    }

    public String getTransName() {
        return transName;
    }

    public String getRespCode() {
        return respCode;
    }

    public String getRespDesc() {
        return respDesc;
    }

    public String getSettleType() {
        return settleType;
    }

    public String getTransDate() {
        return transDate;
    }

    public String getTransTime() {
        return transTime;
    }

    public String getMerchName() {
        return merchName;
    }

    public String getMerchId() {
        return merchId;
    }

    public String getTermId() {
        return termId;
    }

    public String getMerchOrderNo() {
        return merchOrderNo;
    }

    public String getCardNo() {
        return cardNo;
    }

    public String getBatchNo() {
        return batchNo;
    }

    public String getAuthCode() {
        return authCode;
    }

    public String getOrder() {
        return order;
    }
}
