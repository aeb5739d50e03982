/*
 * Serializable holder for one shop's chosen delivery: the shop id, a display flag, a description
 * text, a TranInfo with details, the chosen price id and the freight amount. It stores these
 * values through getters and setters only and computes nothing, so YunFei is whatever the caller
 * sets.
 */
package com.draderel.goo.entity;

import java.io.Serializable;

public class TransportComplete implements Serializable
{

    // 购物id
    private int ShopId;

    // 是否展示
    private int CheckedId;

    // 配送方式详细
    private String TranDescirption;

    // 配送方式详细
    private TranInfo TranInfo;

    // 配送方式ID
    private int TranPriceId;

    // 运费
    private double YunFei;

    public double getYunFei()
    {
        return YunFei;
    }

    public void setYunFei(double yunFei)
    {
        YunFei = yunFei;
    }

    public TranInfo getTranInfo()
    {
        return TranInfo;
    }

    public void setTranInfo(TranInfo tranInfo)
    {
        this.TranInfo = tranInfo;
    }

    public int getShopId()
    {
        return ShopId;
    }

    public void setShopId(int shopId)
    {
        ShopId = shopId;
    }

    public int getCheckedId()
    {
        return CheckedId;
    }

    public void setCheckedId(int checkedId)
    {
        CheckedId = checkedId;
    }

    /**
     * The getter and setter keep the field's spelling, TranDescirption, so callers must use that
     * same spelling.
     */
    public String getTranDescirption()
    {
        return TranDescirption;
    }

    public void setTranDescirption(String tranDescirption)
    {
        TranDescirption = tranDescirption;
    }

    public int getTranPriceId()
    {
        return TranPriceId;
    }

    public void setTranPriceId(int tranPriceId)
    {
        TranPriceId = tranPriceId;
    }

}
