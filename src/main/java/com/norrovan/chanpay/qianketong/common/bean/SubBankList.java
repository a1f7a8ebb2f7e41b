/*
 * Holds one page of SubBank entries together with the page count from the same response.
 */
package com.norrovan.chanpay.qianketong.common.bean;

import java.util.List;

/**
 * 类说明：银行目录列表
 */
public class SubBankList {
    /**
     * pageCount is text, so paging logic must parse it, and the list is null until set.
     */
    private String pageCount; /**总页数 **/
    private List<SubBank> subBankList; /**列表**/

    public String getPageCount() {
        return pageCount;
    }

    public void setPageCount(String pageCount) {
        this.pageCount = pageCount;
    }

    public List<SubBank> getSubBankList() {
        return subBankList;
    }

    public void setSubBankList(List<SubBank> subBankList) {
        this.subBankList = subBankList;
    }
}
