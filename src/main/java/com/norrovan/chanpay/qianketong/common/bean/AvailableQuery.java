/*
 * Getters only; status is a string, so it must be compared with "0" as text, not as a number.
 */
package com.norrovan.chanpay.qianketong.common.bean;

/**
 * 类说明：终端SN是否可用 (AvailableQuery)
 */
public class AvailableQuery {
    private String status; /**"0"不可用，其他可用**/
    private String remark; /**不可用原因**/

    public String getStatus() {
        return status;
    }

    public String getRemark() {
        return remark;
    }
}
