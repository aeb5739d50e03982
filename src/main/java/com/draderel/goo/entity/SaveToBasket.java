/*
 * Serializable wrapper around the list of BasketGoods sent to the basket. The setter keeps the
 * caller's list and the getter returns that same list, which is null until set.
 */
package com.draderel.goo.entity;

import java.io.Serializable;
import java.util.List;

public class SaveToBasket implements Serializable
{

    /**
     * 提交到购物车商品的集合
     */
    private List<BasketGoods> basketGoodsList;

    /**
     * @return the basketGoodsList
     */
    public List<BasketGoods> getBasketGoodsList()
    {
        return basketGoodsList;
    }

    /**
     * @param basketGoodsList the basketGoodsList to set
     */
    public void setBasketGoodsList(List<BasketGoods> basketGoodsList)
    {
        this.basketGoodsList = basketGoodsList;
    }

}
