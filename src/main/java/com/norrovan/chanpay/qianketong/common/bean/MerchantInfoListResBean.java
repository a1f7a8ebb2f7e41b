/*
 * Serializable network result carrying a list of merchant info entries in lifeList plus two int
 * paging values. The list stays null until set, while the ints default to 0, which cannot be told
 * apart from a real zero.
 */
package com.norrovan.chanpay.qianketong.common.bean;

import java.io.Serializable;
import java.util.List;

public class MerchantInfoListResBean extends NetResult implements Serializable {

    private List<MerchantInfoBean> lifeList;
    private int pageSizeCount;
    private int pageCount;

    public List<MerchantInfoBean> getLifeList() {
        return lifeList;
    }

    public void setLifeList(List<MerchantInfoBean> lifeList) {
        this.lifeList = lifeList;
    }

    public int getPageSizeCount() {
        return pageSizeCount;
    }

    public void setPageSizeCount(int pageSizeCount) {
        this.pageSizeCount = pageSizeCount;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }
}
