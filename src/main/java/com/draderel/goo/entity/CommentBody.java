/*
 * Serializable pair of a double ratio and a Comments object, stored and returned by plain
 * accessors; the ratio starts at 0.0 and the Comments reference at null.
 */
package com.draderel.goo.entity;

import java.io.Serializable;

public class CommentBody implements Serializable {
    private double GoodReputationRatio;
    private Comments CommentList;

    public Comments getCommentList() {
        return CommentList;
    }

    public void setCommentList(Comments commentList) {
        CommentList = commentList;
    }

    public double getGoodReputationRatio() {
        return GoodReputationRatio;
    }

    public void setGoodReputationRatio(double goodReputationRatio) {
        GoodReputationRatio = goodReputationRatio;
    }
}
