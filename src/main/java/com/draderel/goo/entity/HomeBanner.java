package com.draderel.goo.entity;

/**
 * 启动封面图片
 */
public class HomeBanner {
    private String Image;

    public String getImage() {
        return Image;
    }
}
