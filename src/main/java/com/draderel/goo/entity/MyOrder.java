package com.draderel.goo.entity;

import java.util.List;

/**
 * 订单列表
 */
public class MyOrder {
    private List<OrderInfo> RetrieveResultList;
    private int TotalCount;

    public List<OrderInfo> getRetrieveResultList() {
        return RetrieveResultList;
    }

    public int getTotalCount() {
        return TotalCount;
    }
}
