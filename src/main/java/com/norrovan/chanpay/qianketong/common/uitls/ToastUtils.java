package com.norrovan.chanpay.qianketong.common.uitls;

/** The older versions' name for ToastUtil: show and showToast are ToastUtil's. */
public class ToastUtils extends ToastUtil {
}
