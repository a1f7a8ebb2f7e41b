/*
 * Bundles supplementary merchant text fields with a list of MerchantImage uploads, and every
 * accessor passes its value through unchanged.
 */
package com.norrovan.chanpay.qianketong.common.bean;

import java.util.List;

/**
 * 类说明：商户补录资料
 */
public class MerchantAddInfo {
    /**
     * 营业范围
     ***/
    private String busiScope;
    /**
     * 商户邮箱
     ***/
    private String email;
    /**
     * 营业执照
     ***/
    private String licenseAddr;
    /**
     * 图片
     **/
    private List<MerchantImage> imageList;
    /**
     * 终端地址
     **/
    private String terminalAddr;

    /**
     * No format check or trimming is applied to the address text.
     */
    public String getTerminalAddr() {
        return terminalAddr;
    }

    public void setTerminalAddr(String terminalAddr) {
        this.terminalAddr = terminalAddr;
    }

    /**
     * The list reference itself is stored and returned, so edits made through it show up in this
     * object, and it is null until set.
     */
    public List<MerchantImage> getImageList() {
        return imageList;
    }

    public void setImageList(List<MerchantImage> imageList) {
        this.imageList = imageList;
    }

    public String getLicenseAddr() {
        return licenseAddr;
    }

    public void setLicenseAddr(String licenseAddr) {
        this.licenseAddr = licenseAddr;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getBusiScope() {
        return busiScope;
    }

    public void setBusiScope(String busiScope) {
        this.busiScope = busiScope;
    }
}
