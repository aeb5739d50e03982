/*
 * Serializable request to return goods from an order: the list of BaseReturnProduct items, the
 * order, user and site ids, and a reason text. It only stores values through getters and setters.
 * The list is kept as it is handed over and is null until set.
 */
package com.draderel.goo.entity;

import java.io.Serializable;
import java.util.List;

public class ReturnProduct implements Serializable
{

    // 商品
    private List<BaseReturnProduct> ReturnProducts;

    // 订单Id
    private int OrderId;

    // 用户Id
    private int UserId;

    // 站点Id
    private int SiteId;

    // 申请退货原因
    private String ReturnReason;

    /**
     * Returns the stored list itself, so a caller that changes it changes this request.
     */
    public List<BaseReturnProduct> getReturnProducts()
    {
        return ReturnProducts;
    }

    public void setReturnProducts(List<BaseReturnProduct> returnProducts)
    {
        ReturnProducts = returnProducts;
    }

    public int getOrderId()
    {
        return OrderId;
    }

    public void setOrderId(int orderId)
    {
        OrderId = orderId;
    }

    public int getUserId()
    {
        return UserId;
    }

    public void setUserId(int userId)
    {
        UserId = userId;
    }

    public int getSiteId()
    {
        return SiteId;
    }

    public void setSiteId(int siteId)
    {
        SiteId = siteId;
    }

    public String getReturnReason()
    {
        return ReturnReason;
    }

    public void setReturnReason(String returnReason)
    {
        ReturnReason = returnReason;
    }

}
