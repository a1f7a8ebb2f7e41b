package com.norrovan.chanpay.qianketong.common.bean;

import java.io.Serializable;

/** The answer of a login, kept in AppState and in the "sessionid" preference. */
public class UserBaseInfo implements Serializable {
    private String sessionId;
    private String isMobileAuth;//是否已经手机认证

    public String getSessionId() {
        return sessionId;
    }

    public void setIsMobileAuth(String isMobileAuth) {
        this.isMobileAuth = isMobileAuth;
    }
}
