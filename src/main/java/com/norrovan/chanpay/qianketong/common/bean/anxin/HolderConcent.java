/*
 * Holds the policy holder's identity and contact data as plain strings, each stored unchecked by
 * its setter. Every field except address can be read back through a getter; address has a setter
 * only, so it is written into the application but never read through this class.
 */
package com.norrovan.chanpay.qianketong.common.bean.anxin;

/** The policy holder (投保人). cardType is a code of InsuranceCodeUtil. */
public class HolderConcent {
    private String name;
    /**
     * Stored exactly as given; no date format is enforced here.
     */
    private String birthday;
    /**
     * Nothing checks that cardNo matches the kind of document named by this code, so the two
     * should be set together.
     */
    private String cardType;
    private String cardNo;
    private String mobile;
    private String email;
    private String address;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
