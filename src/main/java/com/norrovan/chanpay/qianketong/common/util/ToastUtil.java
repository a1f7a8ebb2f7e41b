package com.norrovan.chanpay.qianketong.common.util;

/** The oldest version's ToastUtil: the current common.uitls.ToastUtil. */
public class ToastUtil extends com.norrovan.chanpay.qianketong.common.uitls.ToastUtil {
}
