package com.norrovan.chanpay.qianketong.common.bean;

/** The fee of a withdrawal before it is made (WithdrawalFeeCalculation); amounts in yuan. */
public class WithdrawalFeeCalculation {
    private String amount;/**提现金额**/
    private String fee;/**手续费**/
    private String receiveAmount;/**到账金额**/

    public String getAmount() {
        return amount;
    }

    public String getFee() {
        return fee;
    }

    public String getReceiveAmount() {
        return receiveAmount;
    }
}
