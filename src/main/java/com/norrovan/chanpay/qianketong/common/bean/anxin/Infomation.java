package com.norrovan.chanpay.qianketong.common.bean.anxin;

/** One answer of the health declaration: the question's code and the answer ("N" no). */
public class Infomation {
    private String infoCode;
    private String infoFile1;
    private String infoFile2;

    public void setInfoCode(String infoCode) {
        this.infoCode = infoCode;
    }

    public void setInfoFile1(String infoFile1) {
        this.infoFile1 = infoFile1;
    }

    public void setInfoFile2(String infoFile2) {
        this.infoFile2 = infoFile2;
    }
}
