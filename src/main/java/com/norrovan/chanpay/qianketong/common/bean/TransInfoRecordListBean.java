/*
 * Network result pairing a list of transaction records with summary count and amount strings for
 * POS, code and POS-cancel groups. The summary values are stored as set and are not derived from
 * accountList, so nothing here keeps them in step with the list.
 */
package com.norrovan.chanpay.qianketong.common.bean;

import java.util.List;

public class TransInfoRecordListBean extends NetResult {

    /**
     * Counts and amounts are plain strings with no parsing or validation, and each stays null
     * until its setter is called.
     */
    private String posCount;
    private String posAmount;

    private String codeCount;
    private String codeAmount;

    private String posCancelCount;  //POS中撤消笔数
    private String posCancelAmount; //POS中撤消金额

    /**
     * Held and returned as the same reference, with no copy, so changes made through the getter's
     * result show in this bean.
     */
    private List<TransInfoRecordBean> accountList;

    public String getPosCount() {
        return posCount;
    }

    public void setPosCount(String posCount) {
        this.posCount = posCount;
    }

    public String getPosAmount() {
        return posAmount;
    }

    public void setPosAmount(String posAmount) {
        this.posAmount = posAmount;
    }

    public String getCodeCount() {
        return codeCount;
    }

    public void setCodeCount(String codeCount) {
        this.codeCount = codeCount;
    }

    public String getCodeAmount() {
        return codeAmount;
    }

    public void setCodeAmount(String codeAmount) {
        this.codeAmount = codeAmount;
    }

    public List<TransInfoRecordBean> getAccountList() {
        return accountList;
    }

    public void setAccountList(List<TransInfoRecordBean> accountList) {
        this.accountList = accountList;
    }

    public String getPosCancelCount() {
        return posCancelCount;
    }

    public void setPosCancelCount(String posCancelCount) {
        this.posCancelCount = posCancelCount;
    }

    public String getPosCancelAmount() {
        return posCancelAmount;
    }

    public void setPosCancelAmount(String posCancelAmount) {
        this.posCancelAmount = posCancelAmount;
    }
}
