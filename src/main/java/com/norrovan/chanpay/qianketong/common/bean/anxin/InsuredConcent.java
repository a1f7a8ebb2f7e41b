/*
 * Holds one insured person's details as plain strings that callers set and read field by field. No
 * method checks, trims or converts a value, so the codes for sex, card type and relation pass
 * through exactly as given.
 */
package com.norrovan.chanpay.qianketong.common.bean.anxin;

/** An insured person (被保人). sex is "1" male or "2" female; card type and relation are codes. */
public class InsuredConcent {
    /**
     * The person's number within the policy. The class offers a setter for it but no getter.
     */
    private String seq;
    private String name;
    /**
     * Kept as text with no format enforced, so any date pattern the caller uses goes through
     * unchanged.
     */
    private String birthday;
    private String sex;
    private String jobCode;
    private String cardType;
    /**
     * Read together with cardType, which says what kind of document this number belongs to.
     */
    private String cardNo;
    private String relationShip;
    /**
     * The class has a getter for this flag but no setter.
     */
    private String socialSecFlag;
    private String mobile;
    private String email;

    public void setSeq(String seq) {
        this.seq = seq;
    }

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

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getJobCode() {
        return jobCode;
    }

    public void setJobCode(String jobCode) {
        this.jobCode = jobCode;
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

    public String getRelationShip() {
        return relationShip;
    }

    public void setRelationShip(String relationShip) {
        this.relationShip = relationShip;
    }

    public String getSocialSecFlag() {
        return socialSecFlag;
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
}
