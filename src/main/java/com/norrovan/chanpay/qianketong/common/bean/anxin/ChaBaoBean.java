package com.norrovan.chanpay.qianketong.common.bean.anxin;

import com.norrovan.chanpay.qianketong.common.bean.BaseNetCode;

/** The answer of Chabao: one policy in full. */
public class ChaBaoBean extends BaseNetCode {
    private ChaBao data;

    public ChaBao getData() {
        return data;
    }
}
