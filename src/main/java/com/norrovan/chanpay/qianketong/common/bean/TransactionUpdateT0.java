/*
 * Network result holding string identifiers for a T0 transaction update: login id, user id,
 * sell-card reference number, terminal id, old reference number and session id. All fields use
 * plain getters and setters with no checks.
 */
package com.norrovan.chanpay.qianketong.common.bean;

public class TransactionUpdateT0 extends NetResult {

    private String loginId;
    private String userId;
    private String sellCardRRN;
    private String termId;
    private String sOldRrn;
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

    public String getSellCardRRN() {
        return sellCardRRN;
    }

    public void setSellCardRRN(String sellCardRRN) {
        this.sellCardRRN = sellCardRRN;
    }

    public String getTermId() {
        return termId;
    }

    public void setTermId(String termId) {
        this.termId = termId;
    }

    /**
     * The accessor names follow the field sOldRrn with its lower-case s, giving getsOldRrn and
     * setsOldRrn.
     */
    public String getsOldRrn() {
        return sOldRrn;
    }

    public void setsOldRrn(String sOldRrn) {
        this.sOldRrn = sOldRrn;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
}
