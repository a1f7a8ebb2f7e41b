package com.norrovan.chanpay.qianketong.common.bean;

/** A quick-pay card of the merchant (GetUndersignCardPack answers a list of them). */
public class UndersignCardPack {
    private String cardId;
    private String bankName;
    private String cardNo;
    /** "0" debit, "1" credit. */
    private String cardType;
    /** "1": the card must be signed again. */
    private String cardStatus;
    private String mobile;

    public String getCardId() {
        return cardId;
    }

    public String getBankName() {
        return bankName;
    }

    public String getCardNo() {
        return cardNo;
    }

    public String getCardType() {
        return cardType;
    }

    public String getCardStatus() {
        return cardStatus;
    }

    public String getMobile() {
        return mobile;
    }
}
