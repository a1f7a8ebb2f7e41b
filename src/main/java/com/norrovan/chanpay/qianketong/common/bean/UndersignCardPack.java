/*
 * Read-only entry for one signed quick-pay card: its id, bank, number, type, status and reserved
 * mobile.
 */
package com.norrovan.chanpay.qianketong.common.bean;

/**
 * 类说明：签约快捷卡 (GetUndersignCardPack)
 */
public class UndersignCardPack {
    private String cardId;
    private String bankName;
    private String cardNo;
    private String cardType; /**"0"储蓄卡，"1"信用卡**/
    /**
     * Only "1" carries a meaning here; any other value, including null, is not flagged for
     * re-signing.
     */
    private String cardStatus; /**"1"需重新签约**/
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
