package com.norrovan.chanpay.qianketong.common.bean.anxin;

import java.util.List;

/** The health declaration of an application: when it was made and its answers. */
public class DeclarationAnswern {
    private String seq;
    private String declarationDate;
    private List<Infomation> infomationList;

    public void setSeq(String seq) {
        this.seq = seq;
    }

    public void setDeclarationDate(String declarationDate) {
        this.declarationDate = declarationDate;
    }

    public void setInfomationList(List<Infomation> infomationList) {
        this.infomationList = infomationList;
    }
}
