/*
 * One branch bank, its interbank code and name. A fixed serialVersionUID lets a chosen branch be
 * serialized, for example into an Intent extra.
 */
package com.norrovan.chanpay.qianketong.common.bean;

import java.io.Serializable;

/**
 * 类说明：支行 (QuerySubbranchList)
 */
public class SubBank implements Serializable {
    private static final long serialVersionUID = 1L;
    private String bankCode; /**联行号**/
    private String bankName; /**支行名称**/

    public String getBankCode() {
        return bankCode;
    }

    public String getBankName() {
        return bankName;
    }
}
