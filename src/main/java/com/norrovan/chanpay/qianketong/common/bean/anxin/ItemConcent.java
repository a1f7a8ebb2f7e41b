package com.norrovan.chanpay.qianketong.common.bean.anxin;

/** One covered item of a policy: its number, whether it is the main cover, amount and premium. */
public class ItemConcent {
    private String seq;
    private String isMain;
    private String itemName;
    private String amount;
    private String premium;

    public String getSeq() {
        return seq;
    }

    public String getIsMain() {
        return isMain;
    }

    public String getItemName() {
        return itemName;
    }

    public String getAmount() {
        return amount;
    }

    public String getPremium() {
        return premium;
    }
}
