/*
 * Serializable with a fixed serialVersionUID, so a stored or passed instance still reads back
 * after the class is rebuilt.
 */
package com.norrovan.chanpay.qianketong.common.bean;

import java.io.Serializable;

/**
 * 类说明：银行类别 (QueryBankList)
 */
public class BankType implements Serializable {
    private static final long serialVersionUID = 1L;
    private String typeCode; /**类别代码**/
    private String typeName; /**类别名称**/

    public String getTypeCode() {
        return typeCode;
    }

    public String getTypeName() {
        return typeName;
    }
}
