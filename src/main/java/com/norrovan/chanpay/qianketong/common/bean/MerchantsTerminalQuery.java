/*
 * Read-only record of one merchant terminal: it has getters only, so each field holds whatever was
 * put into it from outside, and is null when that value was absent.
 */
package com.norrovan.chanpay.qianketong.common.bean;

/**
 * 类说明：商户终端 (MerchantsTerminalQuery)
 */
public class MerchantsTerminalQuery {
    private String termId; /**终端号**/
    private String sn; /**设备SN**/
    private String contacts; /**联系人**/
    private String tel; /**联系电话**/
    private String addr; /**装机地址**/
    /**
     * A value other than these three, or null, matches none of the listed states.
     */
    private String auditOperation; /**"0"新增中，"8"撤机中，"9"已装机**/
    private String userCode;

    public String getTermId() {
        return termId;
    }

    public String getSn() {
        return sn;
    }

    public String getContacts() {
        return contacts;
    }

    public String getTel() {
        return tel;
    }

    public String getAddr() {
        return addr;
    }

    public String getAuditOperation() {
        return auditOperation;
    }

    public String getUserCode() {
        return userCode;
    }
}
