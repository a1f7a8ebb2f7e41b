package com.norrovan.chanpay.qianketong.common.bean;

import java.io.Serializable;

/** A merchant of the life circle's list, handed on to its details screen. */
public class MerchantInfoBean implements Serializable {
    private String merchId;
    /** The store's name, photo and introduction, which the list's rows show. */
    private String storeName;
    private String img;
    private String introduction;

    public String getMerchId() {
        return merchId;
    }

    public void setMerchId(String merchId) {
        this.merchId = merchId;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }
}
