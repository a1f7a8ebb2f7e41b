package com.norrovan.chanpay.qianketong.common.bean;

import java.io.Serializable;

/**
 * A bank (branch) of a bank type in an area (BankCodeSel), as MerchantBankActivity returns it.
 */
public class BankCodeSel implements Serializable {
    private String bankCode;
    private String bankName;

    public String getBankCode() {
        return bankCode;
    }

    public String getBankName() {
        return bankName;
    }
}
