/*
 * Serializable order view that groups one OrderInfo, contact and delivery Strings, lists of
 * products, bills and transports, an OnlinePay and a String code. Each is reached through a getter
 * that returns the stored reference and a setter that stores its argument as given. Lists are
 * neither copied nor checked, so a caller that changes a list it passed in changes this object
 * too, and unset references read as null.
 */
package com.draderel.goo.entity;

import java.io.Serializable;
import java.util.List;

public class OrderDetail implements Serializable {
    private OrderInfo BaseOrderInfo;
    private String UserAddress;
    private String Phone;
    private String Mobile;
    private String Email;
    private String ShouhuoRen;
    private String ShouhuoDizhi;
    private List<OrderGoods> OrderProducts;
    private OnlinePay OrderPayInfo;
    /**
     * BuyOrderCode is a String kept apart from BaseOrderInfo and never derived from it here.
     */
    private String BuyOrderCode;

    /**
     * The field is named like its element type; in List<BillInfo> the name still means the class,
     * because a type argument is read as a type, while in the accessor bodies BillInfo means this
     * field.
     */
    private List<BillInfo> BillInfo;

    public String getShouhuoRen() {
        return ShouhuoRen;
    }

    public void setShouhuoRen(String shouhuoRen) {
        ShouhuoRen = shouhuoRen;
    }

    public String getShouhuoDizhi() {
        return ShouhuoDizhi;
    }

    public void setShouhuoDizhi(String shouhuoDizhi) {
        ShouhuoDizhi = shouhuoDizhi;
    }

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String phone) {
        Phone = phone;
    }


    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String mobile) {
        Mobile = mobile;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public OrderInfo getBaseOrderInfo() {
        return BaseOrderInfo;
    }

    public void setBaseOrderInfo(OrderInfo baseOrderInfo) {
        BaseOrderInfo = baseOrderInfo;
    }

    public String getUserAddress() {
        return UserAddress;
    }

    public void setUserAddress(String userAddress) {
        UserAddress = userAddress;
    }

    public List<OrderGoods> getOrderProducts() {
        return OrderProducts;
    }

    public void setOrderProducts(List<OrderGoods> orderProducts) {
        OrderProducts = orderProducts;
    }

    public OnlinePay getOrderPayInfo() {
        return OrderPayInfo;
    }

    public void setOrderPayInfo(OnlinePay orderPayInfo) {
        OrderPayInfo = orderPayInfo;
    }

    public List<BillInfo> getBillInfo() {
        return BillInfo;
    }

    public void setBillInfo(List<BillInfo> billInfo) {
        BillInfo = billInfo;
    }

    /**
     * Declared after most of the accessors, which Java permits; its position has no run-time
     * effect.
     */
    private List<OrderTransport> OrderTransportInfo;

    public List<OrderTransport> getOrderTransportInfo() {
        return OrderTransportInfo;
    }

   public void setOrderTransportInfo(List<OrderTransport> orderTransportInfo) {
      OrderTransportInfo = orderTransportInfo;
   }

   public String getBuyOrderCode() {
      return BuyOrderCode;
   }

   public void setBuyOrderCode(String buyOrderCode) {
      BuyOrderCode = buyOrderCode;
   }
}
