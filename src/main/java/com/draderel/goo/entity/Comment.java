package com.draderel.goo.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 商品评价
 */
public class Comment implements Serializable {
    private String UserName;
    private long AddTime;
    private float Star;
    private String Content;
    private int ProductId;
    private String Images;
    private List<Comment> ReplyList;

    public String getUserName() {
        return UserName;
    }

    public long getAddTime() {
        return AddTime;
    }

    public float getStar() {
        return Star;
    }

    public String getContent() {
        return Content;
    }

    public int getProductId() {
        return ProductId;
    }

    public String getImages() {
        return Images;
    }

    public List<Comment> getReplyList() {
        return ReplyList;
    }
}
