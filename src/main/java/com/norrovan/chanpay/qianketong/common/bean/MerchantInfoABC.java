/*
 * Read-only holder with getters alone. It is Serializable but declares no serialVersionUID, so a
 * copy kept in the preferences may fail to read back after the class changes, and
 * PreferenceHelper.getObject then returns null. Callers must cope with that and load the
 * information again.
 */
package com.norrovan.chanpay.qianketong.common.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The merchant's base information (BaseInfoQuery, BaseInforRetQuery), kept in the preferences
 * under "MerchantInfoABC" by MerchantInfoSaveTask. "99991231" as an end date means long-term.
 */
public class MerchantInfoABC implements Serializable {
    /**
     * Every field is a String, the level and status flags included, so checks compare text such as
     * "1", not numbers.
     */
    private String merchPname;
    /** 1, 2 or 3: picks the A/B/C endpoints and the fields shown. */
    private String gradeMerchLevel;
    private String licenseNo;
    private String licenseAddr;
    private String legalName;
    private String legalCertNo;
    /**
     * All the dates here are plain strings that the class neither parses nor checks, so the
     * "99991231" long-term value passes through unchanged.
     */
    private String legalCertnoStartTime;
    private String legalCertnoEndTime;
    private String certStartDate;
    private String certEndDate;
    private String licenseStartTime;
    private String licenseEndTime;
    private String legalMobile;
    private String contactsCertNo;
    private String mobile;
    private String mccName;
    private String merchAddr;
    private String contacts;
    private String email;
    private String addr;
    private String busiScope;
    /**
     * Null when the answer carried no images; getImageList returns this list itself, so a caller's
     * changes alter this object.
     */
    private List<MerchantImage> imageList;
    /** "1": the contract is signed and the email can't be changed. */
    private String contractStatus;

    public String getMerchPname() {
        return merchPname;
    }

    public String getGradeMerchLevel() {
        return gradeMerchLevel;
    }

    public String getLicenseNo() {
        return licenseNo;
    }

    public String getLicenseAddr() {
        return licenseAddr;
    }

    public String getLegalName() {
        return legalName;
    }

    public String getLegalCertNo() {
        return legalCertNo;
    }

    public String getLegalCertnoStartTime() {
        return legalCertnoStartTime;
    }

    public String getLegalCertnoEndTime() {
        return legalCertnoEndTime;
    }

    public String getCertStartDate() {
        return certStartDate;
    }

    public String getCertEndDate() {
        return certEndDate;
    }

    public String getLicenseStartTime() {
        return licenseStartTime;
    }

    public String getLicenseEndTime() {
        return licenseEndTime;
    }

    public String getLegalMobile() {
        return legalMobile;
    }

    public String getContactsCertNo() {
        return contactsCertNo;
    }

    public String getMobile() {
        return mobile;
    }

    public String getMccName() {
        return mccName;
    }

    public String getMerchAddr() {
        return merchAddr;
    }

    public String getContacts() {
        return contacts;
    }

    public String getEmail() {
        return email;
    }

    public String getAddr() {
        return addr;
    }

    public String getBusiScope() {
        return busiScope;
    }

    public List<MerchantImage> getImageList() {
        return imageList;
    }

    public String getContractStatus() {
        return contractStatus;
    }
}
