/*
 * Holds the same two audit fields as ApplyProgressQuery, the result and the opinion, as text with
 * pass-through accessors.
 */
package com.norrovan.chanpay.qianketong.common.bean;

public class ProgressInformation {
    private String auditOperation;/**审核结果**/
    private String auditOpinion;/**审核意见**/
    
    public String getAuditOperation() {
        return auditOperation;
    }
    /**
     * No value check is made, so any text, or null, is accepted.
     */
    public void setAuditOperation(String auditOperation) {
        this.auditOperation = auditOperation;
    }
    public String getAuditOpinion() {
        return auditOpinion;
    }
    public void setAuditOpinion(String auditOpinion) {
        this.auditOpinion = auditOpinion;
    }
    
}
