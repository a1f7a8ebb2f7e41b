/*
 * Read-only record of one transaction under review, with trace, reference, date, time, amount,
 * card, status and error text all as strings. Being Serializable, the whole record can go into an
 * Intent extra.
 */
package com.norrovan.chanpay.qianketong.common.bean;

import java.io.Serializable;

/** A transaction under review (TransactionQuery), passed to the verification and slip screens. */
public class TransactionQuery implements Serializable {
    private String sysTrace;
    private String rrn;
    private String transDate;
    private String transTime;
    private String transAmount;
    private String cardNo;
    /** ""/"0" unprocessed, "1" under review, "2" failed (send the slip). */
    private String status;
    private String errMsg;

    public String getSysTrace() {
        return sysTrace;
    }

    public String getRrn() {
        return rrn;
    }

    public String getTransDate() {
        return transDate;
    }

    public String getTransTime() {
        return transTime;
    }

    public String getTransAmount() {
        return transAmount;
    }

    public String getCardNo() {
        return cardNo;
    }

    public String getStatus() {
        // Both "" and "0" mean unprocessed and null may also arrive, so compare against a
        // constant, such as "1".equals(getStatus()).
        return status;
    }

    public String getErrMsg() {
        return errMsg;
    }
}
