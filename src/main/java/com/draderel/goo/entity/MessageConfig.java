package com.draderel.goo.entity;

/**
 * 推送注册信息
 */
public class MessageConfig {
    private int UserId;
    private String RegId;
    private String Alias;
    private String Tags;

    public void setUserId(int userId) {
        UserId = userId;
    }

    public void setRegId(String regId) {
        RegId = regId;
    }

    public String getAlias() {
        return Alias;
    }

    public String getTags() {
        return Tags;
    }
}
