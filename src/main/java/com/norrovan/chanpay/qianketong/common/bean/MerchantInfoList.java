package com.norrovan.chanpay.qianketong.common.bean;

import java.util.List;

/**
 * One page of the life-circle merchants: lifeList, and pageSize, the number of the last page.
 */
public class MerchantInfoList {
    private List<MerchantInfoBean> lifeList;
    private int pageSize;

    public List<MerchantInfoBean> getLifeList() {
        return lifeList;
    }

    public void setLifeList(List<MerchantInfoBean> lifeList) {
        this.lifeList = lifeList;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
