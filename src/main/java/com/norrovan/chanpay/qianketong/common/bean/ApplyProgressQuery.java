/*
 * Holds the operation and opinion of one audit step as two text fields, with accessors that store
 * and return them unchanged.
 */
package com.norrovan.chanpay.qianketong.common.bean;

public class ApplyProgressQuery {

    /**
     * Both fields start null and stay null until their setters run.
     */
    private String auditOperation;
    private String auditOpinion;

    public String getAuditOperation() {
        return auditOperation;
    }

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
