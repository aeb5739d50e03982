package com.draderel.goo.entity;

import java.util.List;

/**
 * 购物车/收藏列表
 */
public class Baskets {
    private List<BasketGoods> RetrieveResultList;

    public List<BasketGoods> getRetrieveResultList() {
        return RetrieveResultList;
    }
}
