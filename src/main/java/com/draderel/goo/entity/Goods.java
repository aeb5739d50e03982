/*
 * Serializable product record of ids, image strings, texts, prices, counts, times and related
 * lists, each held in a private field with a getter that returns it and a setter that stores its
 * argument unchanged. No accessor validates, converts or keeps fields in step, so for example Name
 * and DisplayName, or Images and DisplayImages, are set independently. The record nests itself
 * through Property131ReleationProduct, so serializing one Goods also writes every Goods reachable
 * from it.
 */
package com.draderel.goo.entity;

import java.io.Serializable;
import java.util.List;

public class Goods implements Serializable {
    /**
     * The lower-case id follows the same accessor pattern, with this.id in the setter because the
     * parameter shadows the field.
     */
    private int id;
    private String ImageOriginal;
    private String ImageBig;
    private String ImageMedium;
    private String ImageSmall;
    private String Introduction;
    private String MobileDescription;
    private String Name;
    /**
     * Price is a double while MarketPrice, and the prices in BasketGoods, are ints, so arithmetic
     * between them widens to double, and storing a result back into an int needs a cast that drops
     * the fraction.
     */
    private double Price;
    private int MarketPrice;
    private int SpecificationId;
    /**
     * ProPerty131 to ProPerty134 are Strings with plain accessors; their accessor names keep the
     * "ProPerty" casing, unlike getProperty131List, so the two spellings are distinct members.
     */
    private String ProPerty131;
    private String ProPerty132;
    private String ProPerty133;
    private String ProPerty134;
    /**
     * ProPertyMain is an int, unlike the four String ProPerty fields above it.
     */
    private int ProPertyMain;
    private String Remarks;
    private String Tags;
    /**
     * The counts are ints with no bounds checks, so a negative value, or any value passed to a
     * setter, is stored as given; unset counts read as 0.
     */
    private int CommentCount;
    private int FreezeCount;
    private int LikeCount;
    private int LimitCount;
    private int SalesCount;
    private int StockCount;
    private int ViewCount;
    private String Code; //产品编码
    private double CommentStar;
    /**
     * Each time field is kept as an unparsed String; nothing here checks its format or compares
     * the times with each other.
     */
    private String AddTime;
    private String EditTime;
    private String ExpiredTime;
    private String OnSaleTime;
    private String StartTime;


    /**
     * The Display fields are independent Strings: setting Name, Introduction or MobileDescription
     * leaves its Display counterpart unchanged, and DisplayDescription has no plain counterpart in
     * this class.
     */
    private String DisplayIntroduction;
    private String DisplayName;
    private String DisplayDescription;
    private String DisplayMobileDescription;

    /**
     * Holds GoodsSize entries; the setter stores the list reference itself, so changes made to
     * that list after the call show through getProperty131List.
     */
    private List<GoodsSize> Property131List;
    /**
     * Holds further Goods objects of this same class, which may in turn hold their own lists; Java
     * serialization follows these links and writes a shared object once, referring back to it on
     * repeats, so even a cycle is written without endless recursion.
     */
    private List<Goods> Property131ReleationProduct;

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }

    public int getCommentCount() {
        return CommentCount;
    }

    public void setCommentCount(int commentCount) {
        CommentCount = commentCount;
    }

    public int getFreezeCount() {
        return FreezeCount;
    }

    public void setFreezeCount(int freezeCount) {
        FreezeCount = freezeCount;
    }

    public int getLikeCount() {
        return LikeCount;
    }

    public void setLikeCount(int likeCount) {
        LikeCount = likeCount;
    }

    public int getLimitCount() {
        return LimitCount;
    }

    public void setLimitCount(int limitCount) {
        LimitCount = limitCount;
    }

    public int getSalesCount() {
        return SalesCount;
    }

    public void setSalesCount(int salesCount) {
        SalesCount = salesCount;
    }

    public int getStockCount() {
        return StockCount;
    }

    public void setStockCount(int stockCount) {
        StockCount = stockCount;
    }

    public int getViewCount() {
        return ViewCount;
    }

    public void setViewCount(int viewCount) {
        ViewCount = viewCount;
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

    public String getIntroduction() {
        return Introduction;
    }

    public void setIntroduction(String introduction) {
        Introduction = introduction;
    }

    public String getMobileDescription() {
        return MobileDescription;
    }

    public void setMobileDescription(String mobileDescription) {
        MobileDescription = mobileDescription;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public double getPrice() {
        return Price;
    }

    /**
     * Stores the double as given, including negative values, NaN or infinity.
     */
    public void setPrice(double price) {
        Price = price;
    }

    public int getMarketPrice() {
        return MarketPrice;
    }

    public void setMarketPrice(int marketPrice) {
        MarketPrice = marketPrice;
    }

    public int getSpecificationId() {
        return SpecificationId;
    }

    public void setSpecificationId(int specificationId) {
        SpecificationId = specificationId;
    }

    public String getProPerty132() {
        return ProPerty132;
    }

    public void setProPerty132(String proPerty132) {
        ProPerty132 = proPerty132;
    }

    public String getProPerty131() {
        return ProPerty131;
    }

    public void setProPerty131(String proPerty131) {
        ProPerty131 = proPerty131;
    }

    public String getProPerty133() {
        return ProPerty133;
    }

    public void setProPerty133(String proPerty133) {
        ProPerty133 = proPerty133;
    }

    public String getProPerty134() {
        return ProPerty134;
    }

    public void setProPerty134(String proPerty134) {
        ProPerty134 = proPerty134;
    }

    public int getProPertyMain() {
        return ProPertyMain;
    }

    public void setProPertyMain(int proPertyMain) {
        ProPertyMain = proPertyMain;
    }

    public String getRemarks() {
        return Remarks;
    }

    public void setRemarks(String remarks) {
        Remarks = remarks;
    }

    public double getCommentStar() {
        return CommentStar;
    }

    public void setCommentStar(double commentStar) {
        CommentStar = commentStar;
    }

    public String getTags() {
        return Tags;
    }

    public void setTags(String tags) {
        Tags = tags;
    }

    public String getAddTime() {
        return AddTime;
    }

    public void setAddTime(String addTime) {
        AddTime = addTime;
    }

    public String getEditTime() {
        return EditTime;
    }

    public void setEditTime(String editTime) {
        EditTime = editTime;
    }

    public String getExpiredTime() {
        return ExpiredTime;
    }

    public void setExpiredTime(String expiredTime) {
        ExpiredTime = expiredTime;
    }

    public String getOnSaleTime() {
        return OnSaleTime;
    }

    public void setOnSaleTime(String onSaleTime) {
        OnSaleTime = onSaleTime;
    }

    public String getStartTime() {
        return StartTime;
    }

    public void setStartTime(String startTime) {
        StartTime = startTime;
    }

    public String getDisplayIntroduction() {
        return DisplayIntroduction;
    }

    public void setDisplayIntroduction(String displayIntroduction) {
        DisplayIntroduction = displayIntroduction;
    }

    public String getDisplayName() {
        return DisplayName;
    }

    public void setDisplayName(String displayName) {
        DisplayName = displayName;
    }

    public String getDisplayDescription() {
        return DisplayDescription;
    }

    public void setDisplayDescription(String displayDescription) {
        DisplayDescription = displayDescription;
    }

    public String getDisplayMobileDescription() {
        return DisplayMobileDescription;
    }

    public void setDisplayMobileDescription(String displayMobileDescription) {
        DisplayMobileDescription = displayMobileDescription;
    }

    public List<GoodsSize> getProperty131List() {
        return Property131List;
    }

    public void setProperty131List(List<GoodsSize> property131List) {
        Property131List = property131List;
    }

    public List<Goods> getProperty131ReleationProduct() {
        return Property131ReleationProduct;
    }

    /**
     * Stores the list reference without copying it.
     */
    public void setProperty131ReleationProduct(List<Goods> property131ReleationProduct) {
        Property131ReleationProduct = property131ReleationProduct;
    }

    /**
     * Images and DisplayImages are declared near their accessors at the end of the class, but they
     * are ordinary fields like the rest; their position changes nothing at run time.
     */
    private String Images;

    public String getImages() {
        return Images;
    }

    public void setImages(String images) {
        Images = images;
    }

    private String DisplayImages;

    public String getDisplayImages() {
        return DisplayImages;
    }

    public void setDisplayImages(String displayImages) {
        DisplayImages = displayImages;
    }

    /**
     * Pro_Tag_id is a String and is stored and returned unchanged, so any list or format inside it
     * is left to callers.
     */
    private String Pro_Tag_id;

	public String getPro_Tag_id() {
		return Pro_Tag_id;
	}

	public void setPro_Tag_id(String pro_Tag_id) {
		Pro_Tag_id = pro_Tag_id;
	}
}
