package com.norrovan.chanpay.qianketong.common.bean.anxin;

import com.norrovan.chanpay.qianketong.common.bean.BaseNetCode;

/** The answer of Underwriting; its caller reads nothing of it. */
public class UnderwritingBean extends BaseNetCode {
}
