package com.draderel.goo.entity;

import java.util.List;

/**
 * 商品列表
 */
public class Products {
    private List<Goods> RetrieveResultList;

    public List<Goods> getRetrieveResultList() {
        return RetrieveResultList;
    }
}
