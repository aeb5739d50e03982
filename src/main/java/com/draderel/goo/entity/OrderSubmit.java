/*
 * Serializable holder for the values sent when an order is placed: the buyer, the payment
 * settings, the selected products as one comma-separated string, the invoice details, the currency
 * and the site. The class does no checking or parsing. Each private field is reached through a
 * plain getter and setter pair, while the three invoice text fields are public and can also be set
 * directly. Numeric fields are 0 and text fields are null until they are set.
 */
package com.draderel.goo.entity;

import java.io.Serializable;

/**
 * 提交订单
 */
public class OrderSubmit implements Serializable
{

    private int UserId;// 用户Id

    private int PayId;// 选择的支付方式Id

    /**
     * Nothing in this class ties this value to PayId; it stays 0 unless a caller sets it.
     */
    private int OnlinePayId;// 如果是在线支付，则必选

    /**
     * Kept as a double, so fractional point amounts pass through unchanged.
     */
    private double PointUsed; // 使用的积分，如果默认为0

    private int MoneyType;// 是否选择余额支付 - 0 不使用 1 使用

    private String PayPassword;// 支付密码

    /**
     * Held as raw text such as "1,2,3"; splitting it into ids is left to whoever reads it, and the
     * value is null when no products were set.
     */
    private String ProductIds;// 选购产品id 以,分割 1,2,3

    private int BillTypeId;// 发票类型 - 0 不开

    private int CurrencyId;// -- 货币币种 - 0 默认

    private int SiteId;// 分站Id

    /**
     * Unlike the fields above, this field and the next two are public, so they can be changed
     * without going through the setters.
     */
    public String BillTitle;// 发票的抬头

    public String BillContent;// 发票的内容

    public String CompanyName;// 单位名称

    public int getUserId()
    {
        return UserId;
    }

    public void setUserId(int userId)
    {
        UserId = userId;
    }

    public int getPayId()
    {
        return PayId;
    }

    public void setPayId(int payId)
    {
        PayId = payId;
    }

    public int getOnlinePayId()
    {
        return OnlinePayId;
    }

    public void setOnlinePayId(int onlinePayId)
    {
        OnlinePayId = onlinePayId;
    }

    public double getPointUsed()
    {
        return PointUsed;
    }

    public void setPointUsed(double pointUsed)
    {
        PointUsed = pointUsed;
    }

    public int getMoneyType()
    {
        return MoneyType;
    }

    public void setMoneyType(int moneyType)
    {
        MoneyType = moneyType;
    }

    public String getPayPassword()
    {
        return PayPassword;
    }

    public void setPayPassword(String payPassword)
    {
        PayPassword = payPassword;
    }

    public String getProductIds()
    {
        return ProductIds;
    }

    public void setProductIds(String productIds)
    {
        ProductIds = productIds;
    }

    public int getBillTypeId()
    {
        return BillTypeId;
    }

    public void setBillTypeId(int billTypeId)
    {
        BillTypeId = billTypeId;
    }

    public int getCurrencyId()
    {
        return CurrencyId;
    }

    public void setCurrencyId(int currencyId)
    {
        CurrencyId = currencyId;
    }

    public int getSiteId()
    {
        return SiteId;
    }

    public void setSiteId(int siteId)
    {
        SiteId = siteId;
    }

    public String getBillTitle()
    {
        return BillTitle;
    }

    public void setBillTitle(String billTitle)
    {
        BillTitle = billTitle;
    }

    public String getCompanyName()
    {
        return CompanyName;
    }

    public void setCompanyName(String companyName)
    {
        CompanyName = companyName;
    }

    public String getBillContent()
    {
        return BillContent;
    }

    public void setBillContent(String billContent)
    {
        BillContent = billContent;
    }

}
