package com.norrovan.chanpay.qianketong.common.util;

import com.norrovan.chanpay.qianketong.common.uitls.StringUtils;

/** Amounts and the transaction list's type as the oldest version's screens send them. */
public class AmountFormatter {
    /** An amount in yuan with two decimals, "0.00" when there is none. */
    public static String format(String amount) {
        return StringUtils.formatMoney(amount);
    }

    /**
     * The transaction type the list asks for, from the query's title, as the query tab sends it
     * (QueryFragment); the scan-code query asks for all and shows the QR part.
     */
    public static String getInputMode(String queryType) {
        if ("微信交易查询".equals(queryType)) {
            return "wxpay";
        } else if ("支付宝交易查询".equals(queryType)) {
            return "alipay";
        } else if ("POS交易查询".equals(queryType)) {
            return "pos";
        } else if ("银联二维码".equals(queryType)) {
            return "cups";
        }
        return "all";
    }
}
