/*
 * Carries the details of one notification: company and merchant numbers, purchase data, a masked
 * mobile, a message template and record ids. Every value is a String, and the accessors pass each
 * one through.
 */
package com.norrovan.chanpay.qianketong.common.bean;

import java.io.Serializable;

/**
 * Serializable with no declared serialVersionUID, so the JVM computes one from the class shape,
 * and changing the fields changes that id.
 */
public class NotificationDetail implements  Serializable{
    private String companyName;/**运营商企业名称**/
    private String merchantNo;/**商户编号**/
    private String serverProviderNo;/**运营商编号**/
    private String qkSpUserCode;/**签客通分配运营商的编号**/
    /**
     * buyDate and quantity are text, so date parsing and numeric checks fall to the caller, and a
     * missing value is null rather than zero.
     */
    private String buyDate;/**购买日期**/
    private String quantity;/**数量**/
    /**
     * mobileMask holds whatever masked form the sender supplies, and no masking is done in this
     * class.
     */
    private String mobileMask;
    private String msgTemplate;
    private String postTime;
    /**
     * recordId and actCodeNum are stored as given, with no format rule enforced here.
     */
    private String recordId;
    private String actCodeNum;

    public String getMobileMask() {
        return mobileMask;
    }

    public void setMobileMask(String mobileMask) {
        this.mobileMask = mobileMask;
    }

    public String getMsgTemplate() {
        return msgTemplate;
    }

    public void setMsgTemplate(String msgTemplate) {
        this.msgTemplate = msgTemplate;
    }

    public String getPostTime() {
        return postTime;
    }

    public void setPostTime(String postTime) {
        this.postTime = postTime;
    }

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public String getBuyDate() {
        return buyDate;
    }

    public void setBuyDate(String buyDate) {
        this.buyDate = buyDate;
    }

    public String getQkSpUserCode() {
        return qkSpUserCode;
    }

    public void setQkSpUserCode(String qkSpUserCode) {
        this.qkSpUserCode = qkSpUserCode;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getMerchantNo() {
        return merchantNo;
    }

    public void setMerchantNo(String merchantNo) {
        this.merchantNo = merchantNo;
    }

    public String getServerProviderNo() {
        return serverProviderNo;
    }

    public void setServerProviderNo(String serverProviderNo) {
        this.serverProviderNo = serverProviderNo;
    }

    public String getActCodeNum() {
        return actCodeNum;
    }

    public void setActCodeNum(String actCodeNum) {
        this.actCodeNum = actCodeNum;
    }
}
