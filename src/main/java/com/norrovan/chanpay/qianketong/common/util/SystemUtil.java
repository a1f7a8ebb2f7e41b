package com.norrovan.chanpay.qianketong.common.util;

import com.norrovan.chanpay.qianketong.common.uitls.AppUtil;

/** The oldest version's name for AppUtil (the SDK level, hiding the keyboard). */
public class SystemUtil extends AppUtil {
}
