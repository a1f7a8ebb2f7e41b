package com.norrovan.chanpay.qianketong.common.util;

import com.norrovan.chanpay.qianketong.common.uitls.StringUtils;

/** The oldest version's name for StringUtils. */
public class StringUtil extends StringUtils {
}
