// Stand-in for Linkface's bank card OCR result (cn.linkface.ocr.bankcard.network.LFBankCard): the
// fields the app reads, as the stand-in scanner (com.linkface.bankcard.BankCardActivity) fills them.
package cn.linkface.ocr.bankcard.network;

public class LFBankCard {
    private final String bankName;
    private final String cardNumber;

    public LFBankCard(String bankName, String cardNumber) {
        this.bankName = bankName;
        this.cardNumber = cardNumber;
    }

    public String getBankName() {
        return bankName;
    }

    public String getCardNumber() {
        return cardNumber;
    }
}
