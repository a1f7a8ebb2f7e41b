// Stand-in for Linkface's bank card scanner (com.linkface.bankcard.BankCardActivity): the user
// enters the bank and the card number and gets them back as an LFBankCard with a plain image (see
// CardScanForm).
package com.linkface.bankcard;

import android.graphics.Color;

import com.linkface.card.CardScanForm;

import cn.linkface.ocr.bankcard.network.LFBankCard;

import java.util.Map;

public class BankCardActivity extends CardScanForm {
    @Override
    protected String[][] fields() {
        return new String[][]{{"bankName", "银行"}, {"cardNumber", "卡号"}};
    }

    @Override
    protected Object result(Map<String, String> v) {
        return new LFBankCard(v.get("bankName"), v.get("cardNumber").replace(" ", ""));
    }

    @Override
    protected int imageColor() {
        return Color.rgb(0xC8, 0xD8, 0xC0);
    }
}
