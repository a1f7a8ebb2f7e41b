package com.norrovan.chanpay.qianketong.common.bean;

/** The answer of UploadFile: the name the server gave the file. */
public class PhotoFileUpload {
    private String fileNewName;

    public String getFileNewName() {
        return fileNewName;
    }
}
