/*
 * Collects merchant upgrade data through setters only. The class never reads its fields back, so
 * the values leave it only by reading the fields themselves, as when the object is serialized as a
 * request body. Each setter stores its argument unchecked, and a field never set stays null.
 */
package com.norrovan.chanpay.qianketong.common.bean;

import java.util.List;

/**
 * 类说明：商户升级资料 (UpdateInfoA/B/C and CommitRetA/B/C bodies), filled by
 * ModifyMerchantInfoActivity. End dates use "99991231" for long-term; certificate types are "01".
 */
public class ModifyMerchantAddInfo {
    private String email;
    private String merchPname;
    private String licenseAddr;
    private String busiScope;
    /**
     * The contact person's name, certificate number and certificate type are kept as three
     * separate fields, set one by one.
     */
    private String contacts;
    private String contactsCertNo;
    private String contactsCertType;
    /**
     * The legal representative's name, certificate number, mobile and certificate type; nothing
     * here checks that they describe the same person.
     */
    private String legalName;
    private String legalCertNo;
    private String legalMobile;
    private String legalCertType;
    private String addr;
    private String merchAddr;
    private String mobile;
    private String licenseNo;
    /**
     * Start and end dates are plain strings. Nothing here checks their format, or that a start
     * comes before its end.
     */
    private String certStartDate;
    private String certEndDate;
    private String legalCertnoStartTime;
    private String legalCertnoEndTime;
    private String licenseStartTime;
    private String licenseEndTime;
    /**
     * The setter stores the given list reference, not a copy, so later changes to the caller's
     * list are visible here.
     */
    private List<MerchantImage> imageList;

    public void setEmail(String email) {
        this.email = email;
    }

    public void setMerchPname(String merchPname) {
        this.merchPname = merchPname;
    }

    public void setLicenseAddr(String licenseAddr) {
        this.licenseAddr = licenseAddr;
    }

    public void setBusiScope(String busiScope) {
        this.busiScope = busiScope;
    }

    public void setContacts(String contacts) {
        this.contacts = contacts;
    }

    public void setContactsCertNo(String contactsCertNo) {
        this.contactsCertNo = contactsCertNo;
    }

    public void setContactsCertType(String contactsCertType) {
        this.contactsCertType = contactsCertType;
    }

    public void setLegalName(String legalName) {
        this.legalName = legalName;
    }

    public void setLegalCertNo(String legalCertNo) {
        this.legalCertNo = legalCertNo;
    }

    public void setLegalMobile(String legalMobile) {
        this.legalMobile = legalMobile;
    }

    public void setLegalCertType(String legalCertType) {
        this.legalCertType = legalCertType;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public void setMerchAddr(String merchAddr) {
        this.merchAddr = merchAddr;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setLicenseNo(String licenseNo) {
        this.licenseNo = licenseNo;
    }

    public void setCertStartDate(String certStartDate) {
        this.certStartDate = certStartDate;
    }

    public void setCertEndDate(String certEndDate) {
        this.certEndDate = certEndDate;
    }

    public void setLegalCertnoStartTime(String legalCertnoStartTime) {
        this.legalCertnoStartTime = legalCertnoStartTime;
    }

    public void setLegalCertnoEndTime(String legalCertnoEndTime) {
        this.legalCertnoEndTime = legalCertnoEndTime;
    }

    public void setLicenseStartTime(String licenseStartTime) {
        this.licenseStartTime = licenseStartTime;
    }

    public void setLicenseEndTime(String licenseEndTime) {
        this.licenseEndTime = licenseEndTime;
    }

    public void setImageList(List<MerchantImage> imageList) {
        this.imageList = imageList;
    }
}
