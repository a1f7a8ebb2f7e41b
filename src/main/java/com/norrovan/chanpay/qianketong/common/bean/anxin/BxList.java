package com.norrovan.chanpay.qianketong.common.bean.anxin;

import java.io.Serializable;

/** One policy of the Anxin policy list (Bxlist); handed to the policy detail screen. */
public class BxList implements Serializable {
    private String policNo;

    public String getPolicNo() {
        return policNo;
    }
}
