/*
 * Lazily created single instance that collects the real-name account-opening data across several
 * screens. getAddInfo() hands every caller the same object until clearAddinfoData() drops it, and
 * each screen's setters add their part to that object. Each field starts as null and stays so
 * until its step sets it. Clearing only forgets the static reference, so code must call
 * getAddInfo() again afterwards rather than keep an older reference.
 */
package com.norrovan.chanpay.qianketong.common.bean;

import java.io.Serializable;

/**
 * 类说明：商户开户资料 (MerOpenAccount's body): what the real-name steps gather, kept in one shared
 * instance while the merchant goes from step to step. clearAddinfoData() starts over.
 */
public class MerchantNewAddInfo implements Serializable {
    /**
     * Fixed version id, so serialized instances keep matching this class while its fields stay
     * compatible.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Static, so it is not part of any serialized state; a deserialized copy is a separate object
     * that getAddInfo() never returns.
     */
    private static MerchantNewAddInfo addInfoData = null;
    /** 姓名 */
    private String name;
    /** 身份证号 */
    private String idCard;
    /** 身份证起始日期 yyyyMMdd */
    private String idCardStartDate;
    /** 身份证有效期 10/20/99 */
    private String idCardValidityInterval;
    /** 结算卡号 */
    private String cardNo;
    /** 银行预留手机号 */
    private String bankMobile;
    /** 开户支行 */
    private String bankName;
    /** 支行联行号 */
    private String bankCode;
    /** 开户城市 */
    private String cityName;
    /** 装机省份代码 */
    private String provinceCode;
    /** 装机城市代码 */
    private String cityCode;
    /** 装机区县代码 */
    private String countyCode;
    /** 装机详细地址 */
    private String terminalAddr;
    /** 终端SN */
    private String terminalSn;

    /**
     * Private, so apart from deserialization, getAddInfo() is the only way to obtain an instance.
     */
    private MerchantNewAddInfo() {
    }

    /**
     * The first call, and the first call after clearAddinfoData(), creates an empty instance with
     * all fields null; every later call returns that same object.
     */
    public static MerchantNewAddInfo getAddInfo() {
        if (addInfoData == null) {
            addInfoData = new MerchantNewAddInfo();
        }
        return addInfoData;
    }

    /** The next getAddInfo() returns a new, empty instance. */
    public void clearAddinfoData() {
        // Any instance a caller still holds keeps its values; only later getAddInfo() calls see a
        // fresh, empty one.
        addInfoData = null;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public String getIdCardStartDate() {
        return idCardStartDate;
    }

    public void setIdCardStartDate(String idCardStartDate) {
        this.idCardStartDate = idCardStartDate;
    }

    public String getIdCardValidityInterval() {
        return idCardValidityInterval;
    }

    public void setIdCardValidityInterval(String idCardValidityInterval) {
        this.idCardValidityInterval = idCardValidityInterval;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getBankMobile() {
        return bankMobile;
    }

    public void setBankMobile(String bankMobile) {
        this.bankMobile = bankMobile;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getBankCode() {
        return bankCode;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setProvinceCode(String provinceCode) {
        this.provinceCode = provinceCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getCountyCode() {
        return countyCode;
    }

    public void setCountyCode(String countyCode) {
        this.countyCode = countyCode;
    }

    public String getTerminalAddr() {
        return terminalAddr;
    }

    public void setTerminalAddr(String terminalAddr) {
        this.terminalAddr = terminalAddr;
    }

    public String getTerminalSn() {
        return terminalSn;
    }

    public void setTerminalSn(String terminalSn) {
        this.terminalSn = terminalSn;
    }
}
