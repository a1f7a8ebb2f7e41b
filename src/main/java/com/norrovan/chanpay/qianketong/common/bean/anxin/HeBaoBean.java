/*
 * Write-only assembly of an underwriting application. The caller sets the header, order, applicant
 * data and health declaration one by one. Since there are no getters, the content is reached only
 * through the fields, as when the object is turned into JSON.
 */
package com.norrovan.chanpay.qianketong.common.bean.anxin;

/** An application for underwriting (核保), sent as JSON in the data of Underwriting. */
public class HeBaoBean {
    private HeaderConcent header;
    private OrderConcent order;
    private ApplyInfoConcent applyInfo;
    private DeclarationAnswern declarationAnswern;

    public void setHeader(HeaderConcent header) {
        this.header = header;
    }

    public void setOrder(OrderConcent order) {
        this.order = order;
    }

    public void setApplyInfo(ApplyInfoConcent applyInfo) {
        this.applyInfo = applyInfo;
    }

    public void setDeclarationAnswern(DeclarationAnswern declarationAnswern) {
        this.declarationAnswern = declarationAnswern;
    }
}
