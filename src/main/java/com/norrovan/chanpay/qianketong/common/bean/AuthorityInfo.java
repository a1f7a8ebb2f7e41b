/*
 * Plain serializable holder of string session values layered on NetResult: login and user ids,
 * token, sell-card reference number with its time and date, index reference number and session id.
 * Each field has a getter and setter with no checks, so any value stays null until it is set.
 */
package com.norrovan.chanpay.qianketong.common.bean;

import java.io.Serializable;

public class AuthorityInfo extends NetResult implements Serializable {
    /**
     * BorrowYourPocketActivity reads loginId through UserSession.authorityInfo. It uses it for its
     * greeting text, as the user name passed to the loan SDK init call, and as part of the request
     * signature.
     */
    private String loginId;
    private String userId;
    private String token;
    private String sellCardRRN;
    private String sellCardTime;
    private String sellCardDate;
    private String indexRRN;
    private String sessionId;


    public String getLoginId() {
        return loginId;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getSellCardRRN() {
        return sellCardRRN;
    }

    public void setSellCardRRN(String sellCardRRN) {
        this.sellCardRRN = sellCardRRN;
    }

    public String getSellCardTime() {
        return sellCardTime;
    }

    public void setSellCardTime(String sellCardTime) {
        this.sellCardTime = sellCardTime;
    }

    public String getSellCardDate() {
        return sellCardDate;
    }

    public void setSellCardDate(String sellCardDate) {
        this.sellCardDate = sellCardDate;
    }

    public String getIndexRRN() {
        return indexRRN;
    }

    public void setIndexRRN(String indexRRN) {
        this.indexRRN = indexRRN;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }



}
