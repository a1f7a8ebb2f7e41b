/*
 * Represents one push notification with an id, text fields and a read flag. Fill it through the
 * eight-argument constructor, or start empty and use the setters.
 */
package com.norrovan.chanpay.qianketong.common.bean;

import java.io.Serializable;

/**
 * 类说明：推送需要的通知信息、包括标题内容、推送类型
 */
public class NotificationBean implements Serializable {
    /**
     * A fixed, package-private id keeps the serialized form readable across compatible edits to
     * the class.
     */
    static final long serialVersionUID = 42L;
    private Long id;
    private String title;
    private String msgContent;
    private String pushMsgType;
    private String pushTime;
    private String pushAlias;
    private String msgNotice;

    /**
     * Starts false only on the no-argument path. The full constructor overwrites it with whatever
     * is passed, including null, so getRead can return null, and unboxing that null throws
     * NullPointerException.
     */
    private Boolean read = false;

    /**
     * The signature puts read before msgNotice, unlike the field order, so callers must follow the
     * signature.
     */
    public NotificationBean(Long id, String title, String msgContent, String pushMsgType, String pushTime, String pushAlias, Boolean read, String msgNotice) {
        this.id = id;
        this.title = title;
        this.msgContent = msgContent;
        this.pushMsgType = pushMsgType;
        this.pushTime = pushTime;
        this.pushAlias = pushAlias;
        this.read = read;
        this.msgNotice = msgNotice;
    }

    public NotificationBean() {

    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    public String getPushMsgType() {
        return pushMsgType;
    }

    public void setPushMsgType(String pushMsgType) {
        this.pushMsgType = pushMsgType;
    }

    public String getPushTime() {
        return pushTime;
    }

    public void setPushTime(String pushTime) {
        this.pushTime = pushTime;
    }

    public String getPushAlias() {
        return pushAlias;
    }

    public void setPushAlias(String pushAlias) {
        this.pushAlias = pushAlias;
    }

    public Boolean getRead() {
        return read;
    }

    public void setRead(Boolean read) {
        this.read = read;
    }

    public String getMsgNotice() {
        return msgNotice;
    }

    public void setMsgNotice(String msgNotice) {
        this.msgNotice = msgNotice;
    }

    /**
     * The id is a boxed Long and is null until it is set.
     */
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
