/*
 * Holds one merchant's details as plain String fields with a getter and setter each. Nothing is
 * checked or converted on the way in or out, so any field never set stays null, and
 * numeric-looking values stay text.
 */
package com.norrovan.chanpay.qianketong.common.bean;

/**
 * A life-circle merchant in full: its store, photo (img), sales and whether the user follows it
 * (isCheck "0" not followed).
 */
public class MerchantInfoDetail {
    /**
     * merchId and termId are kept as separate strings; nothing ties a terminal to its merchant
     * beyond the two values travelling together in one object.
     */
    private String merchId;
    private String termId;
    private String storeName;
    private String img;
    private String province;
    private String cityCode;
    private String areaCode;
    private String introduction;
    /**
     * Sales are kept as text, so any sorting or arithmetic on them needs the caller to parse the
     * string first.
     */
    private String sale;
    /**
     * Kept as a String, not a boolean, so the followed state is found by comparing with "0"; a
     * null value does not equal "0".
     */
    private String isCheck;

    public String getMerchId() {
        return merchId;
    }

    public void setMerchId(String merchId) {
        this.merchId = merchId;
    }

    public String getTermId() {
        return termId;
    }

    public void setTermId(String termId) {
        this.termId = termId;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getSale() {
        return sale;
    }

    public void setSale(String sale) {
        this.sale = sale;
    }

    public String getIsCheck() {
        return isCheck;
    }

    public void setIsCheck(String isCheck) {
        this.isCheck = isCheck;
    }
}
