package com.norrovan.chanpay.qianketong.common.bean.anxin;

/** The product an application is for. isGroup 0 is a personal policy. */
public class HeaderConcent {
    private String productName;
    private String productCode;
    private int isGroup;

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public void setIsGroup(int isGroup) {
        this.isGroup = isGroup;
    }
}
