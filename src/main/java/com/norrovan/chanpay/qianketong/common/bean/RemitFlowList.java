package com.norrovan.chanpay.qianketong.common.bean;

import java.io.Serializable;

/** One payout to the settlement card; passed to the details screen as an extra. */
public class RemitFlowList implements Serializable {
    private String createTime;/**交易时间，毫秒**/
    private String bankName;/**开户银行**/
    private String accountNo;/**银行卡号**/
    private String accountName;/**户名**/
    private String remitAmount;/**清算金额**/
    private String receiveAmount;/**到账金额**/
    private String remitStatus;/**1 清算成功，2 清算中，3 清算失败**/
    private String resCodeMemo;/**结果说明**/

    public String getCreateTime() {
        return createTime;
    }

    public String getBankName() {
        return bankName;
    }

    public String getAccountNo() {
        return accountNo;
    }

    public String getAccountName() {
        return accountName;
    }

    public String getRemitAmount() {
        return remitAmount;
    }

    public String getReceiveAmount() {
        return receiveAmount;
    }

    public String getRemitStatus() {
        return remitStatus;
    }

    public String getResCodeMemo() {
        return resCodeMemo;
    }
}
