/*
 * Holds the detail of one merchant as text fields plus an image list, and its accessors store and
 * return values unchanged. It overlaps MerchantAddInfo's email, scope and license fields, but adds
 * merchId and auditOpinion, has no terminalAddr, and types its images as ImageI rather than
 * MerchantImage.
 */
package com.norrovan.chanpay.qianketong.common.bean;

import java.util.List;

/**
 * 类说明：通过商户id获取营业执照，营业范围，邮箱地址
 */
public class MerchantsDetailQuerylist {
    /**
     * 图片列表
     **/
    private List<ImageI> imageList;
    /**
     * 商户号
     **/
    private String merchId;
    /**
     * 邮箱
     **/
    private String email;
    /**
     * 营业范围
     **/
    private String busiScope;
    /**
     * 营业执照
     **/
    private String licenseAddr;

    /** 审核意见 **/
    private String auditOpinion;

    /**
     * Returns the stored list reference, which is null until setImageList runs.
     */
    public List<ImageI> getImageList() {
        return imageList;
    }

    public void setImageList(List<ImageI> imageList) {
        this.imageList = imageList;
    }

    public String getMerchId() {
        return merchId;
    }

    public void setMerchId(String merchId) {
        this.merchId = merchId;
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

    public String getLicenseAddr() {
        return licenseAddr;
    }

    public void setLicenseAddr(String licenseAddr) {
        this.licenseAddr = licenseAddr;
    }

    /**
     * The audit opinion is plain text and is null when the source supplied none.
     */
    public String getAuditOpinion() {
        return auditOpinion;
    }

    public void setAuditOpinion(String auditOpinion) {
        this.auditOpinion = auditOpinion;
    }
}
