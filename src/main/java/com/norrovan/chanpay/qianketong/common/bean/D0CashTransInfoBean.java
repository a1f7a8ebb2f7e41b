package com.norrovan.chanpay.qianketong.common.bean;

import java.io.Serializable;

/** A card payment that can be cashed out at once (D0): its amount, terminal and reference, whether it is cashed out (status "1") and whether a slip photo is needed (isCheck "1"). */
public class D0CashTransInfoBean implements Serializable {
    private String recordId;
    private String termId;
    private String rrn;
    private String transMoney;
    private String status;
    private String isCheck;

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public String getTermId() {
        return termId;
    }

    public void setTermId(String termId) {
        this.termId = termId;
    }

    public String getRrn() {
        return rrn;
    }

    public void setRrn(String rrn) {
        this.rrn = rrn;
    }

    public String getTransMoney() {
        return transMoney;
    }

    public void setTransMoney(String transMoney) {
        this.transMoney = transMoney;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getIsCheck() {
        return isCheck;
    }

    public void setIsCheck(String isCheck) {
        this.isCheck = isCheck;
    }
}
