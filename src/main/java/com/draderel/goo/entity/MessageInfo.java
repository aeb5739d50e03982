package com.draderel.goo.entity;

/**
 * 推送消息
 */
public class MessageInfo {
    private int UserId;
    private String Title;
    private String Content;

    public void setUserId(int userId) {
        UserId = userId;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public void setContent(String content) {
        Content = content;
    }
}
