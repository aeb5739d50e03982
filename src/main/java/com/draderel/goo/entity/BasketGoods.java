/*
 * Holds one basket entry as a flat set of private fields with plain getters and setters. Each
 * setter only stores its argument and each getter only returns it, so no field is validated,
 * derived or kept consistent with another. Unset ints read as 0, and unset Strings and the nested
 * Goods read as null. Prices and points are ints, while every time value is kept as an unparsed
 * String.
 */
package com.draderel.goo.entity;

import java.io.Serializable;

public class BasketGoods implements Serializable {
    /**
     * DyInfo is declared apart from the other fields and ahead of them, but it behaves like them;
     * its position has no effect on access or serialization.
     */
    private String DyInfo ;

    public String getDyInfo() {
        return DyInfo;
    }

    public void setDyInfo(String dyInfo) {
        DyInfo = dyInfo;
    }

    private int Count;
    private int Discount;
    /**
     * This is the only lower-case field; its setter writes through this.id because the parameter
     * has the same name and would otherwise assign to itself.
     */
    private int id;
    private String ImageBig;
    private String ImageMedium;
    private String ImageOriginal;
    private String ImageSmall;
    private int Pointagain;
    private int Pro_Type_id;
    private int ProductId;
    private String Product_Number;
    private int Product_Point;
    /**
     * Product_Price and ProPerty_Price are ints here, whereas Goods keeps Price as a double, so
     * moving a value from Goods into this class needs an explicit cast that drops any fraction.
     */
    private int Product_Price;
    private int ProPerty_Price;
    private String ProPerty134;
    /**
     * Time_Add is a String in this class but a long in Message, so code that reads both cannot
     * share one parser.
     */
    private String Time_Add;
    private String Time_addemail;
    private int Type_id_UserProductType;
    private int UserId;
    private int WarnDays;
    /**
     * Holds a whole Goods object; since Goods is also Serializable, serializing a BasketGoods
     * writes this nested Goods as well, and a null here is written as null.
     */
    private Goods ReleationProduct;

    public int getCount() {
        return Count;
    }

    public void setCount(int count) {
        Count = count;
    }

    public int getDiscount() {
        return Discount;
    }

    public void setDiscount(int discount) {
        Discount = discount;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getImageBig() {
        return ImageBig;
    }

    public void setImageBig(String imageBig) {
        ImageBig = imageBig;
    }

    public String getImageMedium() {
        return ImageMedium;
    }

    public void setImageMedium(String imageMedium) {
        ImageMedium = imageMedium;
    }

    public String getImageOriginal() {
        return ImageOriginal;
    }

    public void setImageOriginal(String imageOriginal) {
        ImageOriginal = imageOriginal;
    }

    public String getImageSmall() {
        return ImageSmall;
    }

    public void setImageSmall(String imageSmall) {
        ImageSmall = imageSmall;
    }

    public int getPointagain() {
        return Pointagain;
    }

    public void setPointagain(int pointagain) {
        Pointagain = pointagain;
    }

    public int getPro_Type_id() {
        return Pro_Type_id;
    }

    public void setPro_Type_id(int pro_Type_id) {
        Pro_Type_id = pro_Type_id;
    }

    public int getProductId() {
        return ProductId;
    }

    public void setProductId(int productId) {
        ProductId = productId;
    }

    public String getProduct_Number() {
        return Product_Number;
    }

    public void setProduct_Number(String product_Number) {
        Product_Number = product_Number;
    }

    public int getProduct_Point() {
        return Product_Point;
    }

    public void setProduct_Point(int product_Point) {
        Product_Point = product_Point;
    }

    public int getProduct_Price() {
        return Product_Price;
    }

    public void setProduct_Price(int product_Price) {
        Product_Price = product_Price;
    }

    public int getProPerty_Price() {
        return ProPerty_Price;
    }

    public void setProPerty_Price(int proPerty_Price) {
        ProPerty_Price = proPerty_Price;
    }

    public String getProPerty134() {
        return ProPerty134;
    }

    public void setProPerty134(String proPerty134) {
        ProPerty134 = proPerty134;
    }

    public String getTime_Add() {
        return Time_Add;
    }

    public void setTime_Add(String time_Add) {
        Time_Add = time_Add;
    }

    public String getTime_addemail() {
        return Time_addemail;
    }

    public void setTime_addemail(String time_addemail) {
        Time_addemail = time_addemail;
    }

    public int getType_id_UserProductType() {
        return Type_id_UserProductType;
    }

    public void setType_id_UserProductType(int type_id_UserProductType) {
        Type_id_UserProductType = type_id_UserProductType;
    }

    public int getUserId() {
        return UserId;
    }

    public void setUserId(int userId) {
        UserId = userId;
    }

    public int getWarnDays() {
        return WarnDays;
    }

    public void setWarnDays(int warnDays) {
        WarnDays = warnDays;
    }

    public Goods getReleationProduct() {
        return ReleationProduct;
    }

    /**
     * Stores the given reference as it is, so later changes to that Goods object show through this
     * entry.
     */
    public void setReleationProduct(Goods releationProduct) {
        ReleationProduct = releationProduct;
    }
}
