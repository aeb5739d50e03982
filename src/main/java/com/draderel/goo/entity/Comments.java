package com.draderel.goo.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 评价列表
 */
public class Comments implements Serializable {
    private List<Comment> RetrieveResultList;

    public List<Comment> getRetrieveResultList() {
        return RetrieveResultList;
    }
}
