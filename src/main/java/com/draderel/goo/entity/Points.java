package com.draderel.goo.entity;

import java.util.List;

/**
 * 积分列表
 */
public class Points {
    private List<Point> RetrieveResultList;

    public List<Point> getRetrieveResultList() {
        return RetrieveResultList;
    }
}
