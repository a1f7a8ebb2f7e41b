/*
 * Extends BaseNetCode with one FindNewestVersion payload in data, returned as stored and null
 * until set.
 */
package com.norrovan.chanpay.qianketong.common.bean;

public class FindNewestVersionBean extends BaseNetCode {

    private FindNewestVersion data;

    public FindNewestVersion getData() {
        return data;
    }

    public void setData(FindNewestVersion data) {
        this.data = data;
    }
}
