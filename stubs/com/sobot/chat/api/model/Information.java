package com.sobot.chat.api.model;

import java.io.Serializable;
import java.util.Map;

/**
 * Stand-in for the Sobot SDK's Information (the SDK is not served): who opens the chat (uid,
 * uname, realname), the skill group to route to (skillSetId, initModeType) and the custom fields
 * shown to the agent.
 */
public class Information implements Serializable {
    private String appkey;
    private String uid;
    private String uname;
    private String realname;
    private boolean useRobotVoice;
    private int initModeType;
    private String skillSetId;
    private Map<String, String> customInfo;

    public String getAppkey() {
        return appkey;
    }

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public void setUseRobotVoice(boolean useRobotVoice) {
        this.useRobotVoice = useRobotVoice;
    }

    public int getInitModeType() {
        return initModeType;
    }

    public void setInitModeType(int initModeType) {
        this.initModeType = initModeType;
    }

    public String getSkillSetId() {
        return skillSetId;
    }

    public void setSkillSetId(String skillSetId) {
        this.skillSetId = skillSetId;
    }

    public Map<String, String> getCustomInfo() {
        return customInfo;
    }

    public void setCustomInfo(Map<String, String> customInfo) {
        this.customInfo = customInfo;
    }
}
