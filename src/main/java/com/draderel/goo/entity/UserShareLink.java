package com.draderel.goo.entity;

/**
 * 分享链接：Content为标题，Title为文字和链接
 */
public class UserShareLink {
    private String Content;
    private String Title;

    public String getContent() {
        return Content;
    }

    public String getTitle() {
        return Title;
    }
}
