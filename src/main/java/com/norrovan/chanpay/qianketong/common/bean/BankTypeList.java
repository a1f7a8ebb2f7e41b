/*
 * Holds only the categories; getBankList gives null if the list was never set.
 */
package com.norrovan.chanpay.qianketong.common.bean;

import java.util.List;

/**
 * 类说明：银行类别列表 (QueryBankList)
 */
public class BankTypeList {
    private List<BankType> bankList; /**列表**/

    public List<BankType> getBankList() {
        return bankList;
    }
}
