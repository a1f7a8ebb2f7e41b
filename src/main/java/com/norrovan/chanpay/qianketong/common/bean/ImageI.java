package com.norrovan.chanpay.qianketong.common.bean;

/**
 * One image of a merchant application (MerchantsDetailQuerylist): its type code and its Base64
 * content.
 */
public class ImageI {
    private String imgType;
    private String img;

    public String getImgType() {
        return imgType;
    }

    public String getImg() {
        return img;
    }
}
