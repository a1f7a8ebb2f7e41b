package com.norrovan.chanpay.qianketong.common.bean;

/**
 * A bank type, that is a head office (HqBankCodeSel).
 */
public class HqBankCodeSel {
    private String typeCode;
    private String typeName;

    public String getTypeCode() {
        return typeCode;
    }

    public String getTypeName() {
        return typeName;
    }
}
