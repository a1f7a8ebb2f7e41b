/*
 * Holds a merchant's account status flags and identity fields as text, with a toString that dumps
 * every field. The flags are Strings, so callers compare their text, and nothing here interprets
 * them. The class is Serializable with no declared serialVersionUID, so the JVM derives one from
 * the class shape, and adding or removing a field changes that id.
 */
package com.norrovan.chanpay.qianketong.common.bean;

import java.io.Serializable;

/*
*商户详情返回的列表
*/
public class MerchantInformation implements Serializable {

    private String isInitialPwd;//是否初始化密码
    private String isRegistered;//是否已注册
    private String isMobileAuth;//是否已经手机认证
    private String isGestured;      /*是否已经设置手势密码*/
    private String isRegisteredUser;      /*是否注册用户*/
    private String realName;      /*真实姓名*/
    private String merchantPname;      /*商户简称*/
    private String mobile;      /*商户手机号*/
    private String merchId;      /*商户号*/
    /**
     * Unlike its neighbours, agentId has no inline note, and like every field here it is null
     * until set.
     */
    private String agentId;
    private String lifeFlag;      /*根据生命周期转化商户状态*/

    /**
     * Returns lifeFlag as stored, and no mapping from any other field happens in this class.
     */
    public String getLifeFlag() {
        return lifeFlag;
    }

    public void setLifeFlag(String lifeFlag) {
        this.lifeFlag = lifeFlag;
    }

    public String getAgentId() {
        return agentId;
    }

    public void setAgentId(String agentId) {
        this.agentId = agentId;
    }

    /**
     * Each getter returns the raw field, and an absent flag is null, which is distinct from any
     * text value.
     */
    public String getIsInitialPwd() {
        return isInitialPwd;
    }
    public void setIsInitialPwd(String isInitialPwd) {
        this.isInitialPwd = isInitialPwd;
    }

    public String getIsRegistered() {
        return isRegistered;
    }

    public void setIsRegistered(String isRegistered) {
        this.isRegistered = isRegistered;
    }

    public String getIsMobileAuth() {
        return isMobileAuth;
    }

    public void setIsMobileAuth(String isMobileAuth) {
        this.isMobileAuth = isMobileAuth;
    }

    public String getIsGestured() {
        return isGestured;
    }

    public void setIsGestured(String isGestured) {
        this.isGestured = isGestured;
    }

    public String getIsRegisteredUser() {
        return isRegisteredUser;
    }

    public void setIsRegisteredUser(String isRegisteredUser) {
        this.isRegisteredUser = isRegisteredUser;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getMerchantPname() {
        return merchantPname;
    }

    public void setMerchantPname(String merchantPname) {
        this.merchantPname = merchantPname;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getMerchId() {
        return merchId;
    }

    public void setMerchId(String merchId) {
        this.merchId = merchId;
    }

    /**
     * Lists the fields in declaration order, each one quoted. A null prints as 'null', so a bean
     * with only merchId set to M1 gives MerchantInformation{isInitialPwd='null', ...,
     * merchId='M1', agentId='null', lifeFlag='null'}. The output includes realName and mobile
     * exactly as stored.
     */
    @Override
    public String toString() {
        return "MerchantInformation{" +
                "isInitialPwd='" + isInitialPwd + '\'' +
                ", isRegistered='" + isRegistered + '\'' +
                ", isMobileAuth='" + isMobileAuth + '\'' +
                ", isGestured='" + isGestured + '\'' +
                ", isRegisteredUser='" + isRegisteredUser + '\'' +
                ", realName='" + realName + '\'' +
                ", merchantPname='" + merchantPname + '\'' +
                ", mobile='" + mobile + '\'' +
                ", merchId='" + merchId + '\'' +
                ", agentId='" + agentId + '\'' +
                ", lifeFlag='" + lifeFlag + '\'' +
                '}';
    }
}
