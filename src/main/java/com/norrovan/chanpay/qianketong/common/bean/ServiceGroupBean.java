/*
 * Read-only answer that joins a group id with the merchant's name and number and its branch
 * company's name, number, phone and email. With getters only, a field missing from the answer
 * stays null.
 */
package com.norrovan.chanpay.qianketong.common.bean;

/** The customer-service group of the merchant and its branch company (GetCustomerServiceGroupId). */
public class ServiceGroupBean {
    /**
     * Identifier of the customer-service group this answer refers to.
     */
    private String groupId;
    private String merchName;
    private String merchNo;
    private String companyName;
    private String companyNo;
    private String companyTel;
    private String companyEmail;

    public String getGroupId() {
        return groupId;
    }

    public String getMerchName() {
        return merchName;
    }

    public String getMerchNo() {
        return merchNo;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getCompanyNo() {
        return companyNo;
    }

    public String getCompanyTel() {
        return companyTel;
    }

    public String getCompanyEmail() {
        return companyEmail;
    }
}
