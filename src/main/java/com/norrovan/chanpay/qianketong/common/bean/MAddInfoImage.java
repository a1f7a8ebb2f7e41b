/*
 * Keeps one shared, lazily created map of MerchantImage entries keyed by int. getAddInfo hands out
 * the instance and clearAddinfoData discards it, so the next getAddInfo call starts with an empty
 * map.
 */
package com.norrovan.chanpay.qianketong.common.bean;

import android.util.SparseArray;

import java.io.Serializable;

/**
 * 类说明：补录资料的保存的图片集合封装成这个类，保存到对象，快速恢复数据
 */
public class MAddInfoImage implements Serializable {

    /**
     * 序列化uid
     */
    private static final long serialVersionUID = -8535989799281050288L;
    /**
     * Created on the first getAddInfo call and reset to null by clearAddinfoData.
     */
    private static MAddInfoImage addInfoData = null;
    private SparseArray<MerchantImage> imgSparse = new SparseArray<MerchantImage>();

    private MAddInfoImage() {
    }

    public static MAddInfoImage getAddInfo() {

        if (addInfoData == null) {
            addInfoData = new MAddInfoImage();
        }

        return addInfoData;
    }

    /**
     * Empties the current map as well as dropping the static reference, so a caller still holding
     * the old instance sees an empty map.
     */
    public void clearAddinfoData() {
        addInfoData = null;
        if (imgSparse != null) {
            imgSparse.clear();
        }
    }

    public SparseArray<MerchantImage> getImgSparse() {
        return imgSparse;
    }

    /**
     * A null map is accepted here, and clearAddinfoData checks for null before clearing.
     */
    public void setImgSparse(SparseArray<MerchantImage> imgSparse) {
        this.imgSparse = imgSparse;
    }
}
