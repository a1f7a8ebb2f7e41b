package com.norrovan.chanpay.qianketong.common.bean;

/**
 * A custom push message as JSON; its push type tells a refresh ("02") from a notice.
 */
public class QueryTransStatus {
    private String pushMsgType;

    public String getPushMsgType() {
        return pushMsgType;
    }
}
