package com.draderel.goo.entity;

import java.util.List;

/**
 * 提交的商品评价
 */
public class UserComment {
    private int UserId;
    private String Content;
    private int OrderProductId;
    private double CommentStar;
    private List<String> Images;

    public void setUserId(int userId) {
        UserId = userId;
    }

    public void setContent(String content) {
        Content = content;
    }

    public void setOrderProductId(int orderProductId) {
        OrderProductId = orderProductId;
    }

    public void setCommentStar(double commentStar) {
        CommentStar = commentStar;
    }

    public void setImages(List<String> images) {
        Images = images;
    }
}
