/*
 * Holds one product line of an order as a plain serializable bean with no behaviour: the line's
 * quantities, amounts and points, product identity, image paths and packing measures. Every field
 * is public and also has a getter and setter that read or write that same field without checks, so
 * direct field access and accessor calls see one shared state. Unset fields keep Java defaults: 0
 * for numbers and null for strings. OrderInfo keeps a list of these in its Products field.
 */
package com.draderel.goo.entity;

import java.io.Serializable;

public class OrderGoods implements Serializable{

	/**
	 * The four count fields are separate ints, and nothing here ties CountShipped, CountReceived
	 * or CountReturn to Count, so each setter accepts any value, including negatives or values
	 * above Count.
	 */
	public int Count;
	public int CountReceived;
	public int CountReturn; 
	public int CountShipped;
	/**
	 * DisCount is an int while Money and the price fields are doubles; no code here combines them,
	 * so how a discount applies is left to callers.
	 */
	public int DisCount;
	/**
	 * The four image fields are independent strings, null until set; nothing here falls back from
	 * one size to another.
	 */
	public String ImageBig;
	public String ImageMedium;
	public String ImageOriginal;
	public String ImageSmall;
	/**
	 * IsCommented and IsSupplierTransport are ints rather than booleans, so any int is stored as
	 * given and callers compare against the values they expect.
	 */
	public int IsCommented;
	public int IsSupplierTransport;
	/**
	 * Amounts and points are doubles, so a sum such as 0.1 + 0.2 gives 0.30000000000000004; totals
	 * built from these fields need rounding before display or equality checks.
	 */
	public double Money;
	public double MoneyCard312One;
	public double MoneyGiveOne;
	public double NetWeight;
	public String OrderCode;
	/**
	 * OrderId is stored as given; nothing here checks that it matches the Id of the OrderInfo
	 * whose Products list holds this item.
	 */
	public int OrderId;
	public int PackageRate;
	public double Point;
	public double PointBuyOne;
	public double PointGiveOne;
	public double PointProduct;
	public int PointAgain;
	public double Price;
	public double PriceCost;
	public int ProductId;
	public String ProductName;
	public String ProductNumber;
	public double PropertyPrice;
	public String Property134;
	public String Remark;
	public int SupplierId;
	/**
	 * TimeAdd is a long with no unit fixed here, and it stays 0 until setTimeAdd is called.
	 */
	public long TimeAdd;
	public int OrderProductTypeId; 
	public int UnitsId;
	public int UserId;
	public double Volume;
	public double Weight;
	/**
	 * Lowercase id is the only field whose setter needs this., because setId's parameter has the
	 * same name; without it the assignment would write the parameter to itself and leave the field
	 * at 0.
	 */
	public int id;

	public int getCount() {
		return Count;
	}

	public void setCount(int count) {
		Count = count;
	}

	public int getCountReceived() {
		return CountReceived;
	}

	public void setCountReceived(int countReceived) {
		CountReceived = countReceived;
	}

	public int getCountReturn() {
		return CountReturn;
	}

	public void setCountReturn(int countReturn) {
		CountReturn = countReturn;
	}

	public int getCountShipped() {
		return CountShipped;
	}

	public void setCountShipped(int countShipped) {
		CountShipped = countShipped;
	}

	public int getDisCount() {
		return DisCount;
	}

	public void setDisCount(int disCount) {
		DisCount = disCount;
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

	public int getIsCommented() {
		return IsCommented;
	}

	public void setIsCommented(int isCommented) {
		IsCommented = isCommented;
	}

	public int getIsSupplierTransport() {
		return IsSupplierTransport;
	}

	public void setIsSupplierTransport(int isSupplierTransport) {
		IsSupplierTransport = isSupplierTransport;
	}

	public double getMoney() {
		return Money;
	}

	public void setMoney(double money) {
		Money = money;
	}

	public double getMoneyCard312One() {
		return MoneyCard312One;
	}

	public void setMoneyCard312One(double moneyCard312One) {
		MoneyCard312One = moneyCard312One;
	}

	public double getMoneyGiveOne() {
		return MoneyGiveOne;
	}

	public void setMoneyGiveOne(double moneyGiveOne) {
		MoneyGiveOne = moneyGiveOne;
	}

	public double getNetWeight() {
		return NetWeight;
	}

	public void setNetWeight(double netWeight) {
		NetWeight = netWeight;
	}

	public String getOrderCode() {
		return OrderCode;
	}

	public void setOrderCode(String orderCode) {
		OrderCode = orderCode;
	}

	public int getOrderId() {
		return OrderId;
	}

	public void setOrderId(int orderId) {
		OrderId = orderId;
	}

	public int getPackageRate() {
		return PackageRate;
	}

	public void setPackageRate(int packageRate) {
		PackageRate = packageRate;
	}

	public double getPoint() {
		return Point;
	}

	public void setPoint(double point) {
		Point = point;
	}

	public double getPointBuyOne() {
		return PointBuyOne;
	}

	public void setPointBuyOne(double pointBuyOne) {
		PointBuyOne = pointBuyOne;
	}

	public double getPointGiveOne() {
		return PointGiveOne;
	}

	public void setPointGiveOne(double pointGiveOne) {
		PointGiveOne = pointGiveOne;
	}

	public double getPointProduct() {
		return PointProduct;
	}

	public void setPointProduct(double pointProduct) {
		PointProduct = pointProduct;
	}

	public int getPointAgain() {
		return PointAgain;
	}

	public void setPointAgain(int pointAgain) {
		PointAgain = pointAgain;
	}

	public double getPrice() {
		return Price;
	}

	public void setPrice(double price) {
		Price = price;
	}

	public double getPriceCost() {
		return PriceCost;
	}

	public void setPriceCost(double priceCost) {
		PriceCost = priceCost;
	}

	public int getProductId() {
		return ProductId;
	}

	public void setProductId(int productId) {
		ProductId = productId;
	}

	public String getProductName() {
		return ProductName;
	}

	public void setProductName(String productName) {
		ProductName = productName;
	}

	public String getProductNumber() {
		return ProductNumber;
	}

	public void setProductNumber(String productNumber) {
		ProductNumber = productNumber;
	}

	public double getPropertyPrice() {
		return PropertyPrice;
	}

	public void setPropertyPrice(double propertyPrice) {
		PropertyPrice = propertyPrice;
	}

	public String getProperty134() {
		return Property134;
	}

	public void setProperty134(String property134) {
		Property134 = property134;
	}

	public String getRemark() {
		return Remark;
	}

	public void setRemark(String remark) {
		Remark = remark;
	}

	public int getSupplierId() {
		return SupplierId;
	}

	public void setSupplierId(int supplierId) {
		SupplierId = supplierId;
	}

	public long getTimeAdd() {
		return TimeAdd;
	}

	public void setTimeAdd(long timeAdd) {
		TimeAdd = timeAdd;
	}

	public int getOrderProductTypeId() {
		return OrderProductTypeId;
	}

	public void setOrderProductTypeId(int orderProductTypeId) {
		OrderProductTypeId = orderProductTypeId;
	}

	public int getUnitsId() {
		return UnitsId;
	}

	public void setUnitsId(int unitsId) {
		UnitsId = unitsId;
	}

	public int getUserId() {
		return UserId;
	}

	public void setUserId(int userId) {
		UserId = userId;
	}

	public double getVolume() {
		return Volume;
	}

	public void setVolume(double volume) {
		Volume = volume;
	}

	public double getWeight() {
		return Weight;
	}

	public void setWeight(double weight) {
		Weight = weight;
	}

}
