/*
 * Network result that adds a single list of bind-card entries, stored and returned as the same
 * reference and null until set.
 */
package com.norrovan.chanpay.qianketong.common.bean;

import java.util.List;

public class BindCardResultListBean extends NetResult {

    private List<BindCardResultBean> accountlist;

    public List<BindCardResultBean> getAccountlist() {
        return accountlist;
    }

    public void setAccountlist(List<BindCardResultBean> accountlist) {
        this.accountlist = accountlist;
    }
}
