/*
 * Describes one merchant image in two independent ways. The first two constructors fill a string
 * type, a suffix and an encoded payload, while the int constructor fills a numeric type and a data
 * string. An optional Bitmap rides along but is transient, so Java serialization drops it and
 * getBitmap returns null on a deserialized copy.
 */
package com.norrovan.chanpay.qianketong.common.bean;

import android.graphics.Bitmap;

/**
 * 类说明：通用的商户图片上传字段
 */
public class MerchantImage implements java.io.Serializable {
    /**
     * 图片类型
     **/
    private String imgType;
    /**
     * 图片后缀
     **/
    private String imgSuffix;
    /**
     * base64编码
     **/
    private String img;

    private transient Bitmap bitmap;

    private String imageData;
    private int imageType;

    /**
     * Fixes the suffix to jpg, while imageType stays 0 and imageData stays null.
     */
    public MerchantImage(String img, String imgType) {
        this.img = img;
        this.imgSuffix = "jpg";
        this.imgType = imgType;
    }

    /**
     * Same as the two-argument form, except that it also keeps the Bitmap in memory.
     */
    public MerchantImage(Bitmap bitmap, String img, String imgType) {
        this.img = img;
        this.imgSuffix = "jpg";
        this.bitmap = bitmap;
        this.imgType = imgType;
    }

    public MerchantImage() {
    }

    /**
     * Sets only the int type and the data string, so imgSuffix stays null rather than jpg and img
     * stays null.
     */
    public MerchantImage(int imageType, String imageData) {
        super();
        this.imageData = imageData;
        this.imageType = imageType;
    }

    public String getImageData() {
        return imageData;
    }

    public void setImageData(String imageData) {
        this.imageData = imageData;
    }

    public int getImageType() {
        return imageType;
    }

    public void setImageType(int imageType) {
        this.imageType = imageType;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public String getImgType() {
        return imgType;
    }

    public void setImgType(String imgType) {
        this.imgType = imgType;
    }

    public String getImgSuffix() {
        return imgSuffix;
    }

    public void setImgSuffix(String imgSuffix) {
        this.imgSuffix = imgSuffix;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
