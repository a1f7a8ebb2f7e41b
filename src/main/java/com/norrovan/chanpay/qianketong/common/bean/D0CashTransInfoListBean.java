/*
 * Network result that adds one list of D0 cash transaction entries, stored and returned as the
 * same reference and null until set.
 */
package com.norrovan.chanpay.qianketong.common.bean;

import java.util.List;

public class D0CashTransInfoListBean extends NetResult {

    private List<D0CashTransInfoBean> accountList;

    public List<D0CashTransInfoBean> getAccountList() {
        return accountList;
    }

    public void setAccountList(List<D0CashTransInfoBean> accountList) {
        this.accountList = accountList;
    }
}
