/*
 * Carries a whole order as a serializable bean: identity and codes, billing, currency, status
 * flags with their times, money and point totals, payment, transport and recipient details, plus
 * two lists, Transports and Products, the latter holding OrderGoods line items. Fields are private
 * and each accessor reads or writes one field with no checks or derived values, so a total such as
 * MoneyOrder is stored as given, not computed from Products. Primitive fields start at 0, strings
 * and lists at null. Serializing an instance also serializes both lists, so the list
 * implementation and every element must be serializable.
 */
package com.draderel.goo.entity;

import java.io.Serializable;
import java.util.List;

public class OrderInfo implements Serializable {

    /**
     * Transports and Products hold the list objects passed to their setters, and the getters hand
     * back that same reference, so edits made through either side show up in this order.
     */
    private List<OrderTransport> Transports;
    private int Id;//int 订单id
    private String Code;//string 订单号
    private int BillTypeId;//int 发票类型id
    private String BillTypeName;//string 发票类型名称
    /**
     * Rates and amounts use double even where the trailing note says decimal, so binary rounding
     * applies: 0.1 + 0.2 evaluates to 0.30000000000000004.
     */
    private double BillTypeTaxRate;//decimal 发票税点
    /**
     * Blno, ContainerNo and SealNo are plain strings with no format check; each is null until its
     * setter runs.
     */
    private String Blno;//string 提单号
    private String ContainerNo;//string 柜号
    private String CurrencyCode;//string 币种代码
    /**
     * The exchange rate is kept as text, unlike the double amounts, so callers must parse it
     * before using it in arithmetic and handle null or unparsable input themselves.
     */
    private String CurrencyExchangeRate;//string 汇率
    private int CurrencyId;//int 币种id
    /**
     * CurrencyMsige is used as it stands; it, CurrencyCode and CurrencyId are set separately and
     * are not checked against each other.
     */
    private String CurrencyMsige;//string 币种符号
    /**
     * The EditMoney fields sit beside MoneyOrder and MoneyTransport as separate values; no code
     * here chooses between an edited and an unedited amount.
     */
    private double EditMoneyDiscount;//decimal 优惠金额
    private double EditMoneyOrder;//decimal 订单金额
    private double EditMoneyTransport;//decimal 修改物流后的物流费用
    /**
     * Flag and Mark are plain ints with no meaning given here; they are stored and returned
     * unchanged.
     */
    private int Flag;//int
    /**
     * The Is fields are noted as bit but typed int, so a setter accepts any int; code reading them
     * must not assume only 0 and 1 arrive unless its writers ensure it.
     */
    private int IsCompleted;//bit 是否完成
    private int IsCreateCash;//bit 是否已创建提现申请
    private int IsCreateNewOrder;//bit
    private int IsInvalid;//bit 是否已作废
    private int IsPaid;//bit 是否已支付
    private int IsPrintExpress;//bit 是否已打印快递单
    private int IsReceived;//bit 是否已收货
    private int IsReceivedAll;//bit 是否已全部收货
    /**
     * IsShipped and IsShippedAll, like IsReceived and IsReceivedAll, are independent; nothing here
     * keeps the All flag consistent with the other or with the per-item counts in Products.
     */
    private int IsShipped;//bit 是否已发货
    private int IsShippedAll;//bit 是否已全部发货
    private int IsSupplierCash;//bit
    private int IsVerified;//bit 是否已确认
    private double MoneyBill;//decimal 发票
    private int Mark;//int
    /**
     * MoneyCost, MoneyCut, MoneyGive and the other cut fields are stored totals; nothing here
     * accumulates them from OrderGoods values such as MoneyGiveOne.
     */
    private double MoneyCost;//decimal 成本总额
    private double MoneyCut;//decimal 已返佣金额
    private double MoneyFromOrder;//decimal
    private double MoneyGive;//decimal 已返充值币金额
    private double MoneyMarket;//decimal 市场费用
    private double MoneyOnlinePayFee;//decimal 在线支付费用
    /**
     * MoneyOrder, MoneyProduct, MoneyProperty and MoneyTransport are not linked by any formula in
     * this class; setting one leaves the others unchanged.
     */
    private double MoneyOrder;//decimal
    private double MoneyPay;//decimal 已支付金额
    private double MoneyProduct;//decimal 商品金额
    private double MoneyProperty;//decimal 附加属性金额
    private double MoneyTransport;//decimal 物流费用
    private double MoneyTransportCut;//decimal 物流已返佣金额
    private double MoneyUserCut;//decimal
    /**
     * OnlinePay and OnlinePayId, like Pay and PayId, are stored side by side; setting an id does
     * not update its matching name, so the two can disagree.
     */
    private String OnlinePay;//string 在线支付
    private String OnlinePayCode;//string 在线支付交易号
    private int OnlinePayId;//int 在线支付类型id
    private int PayId;//int 支付id
    private String Pay;//string 支付方式
    /**
     * Point, PointBuy, PointFee and PointProduct are doubles set one by one; this PointProduct and
     * the PointProduct on each OrderGoods are not summed or compared by this class.
     */
    private double Point;//decimal 已返点数
    private double PointBuy;//decimal 已返充值币
    private double PointFee;//decimal
    private double PointProduct;//decimal 定返积分
    /**
     * PromotionTypeIds holds several ids in one string; no separator or parsing is defined here,
     * so readers must split it by the format its writer uses.
     */
    private String PromotionTypeIds;//string 促销方式ids
    private String RemarkAdmin;//string 后台备注
    private String RemarkUser;//string 用户备注
    private String SealNo;//string 封条号
    private int SiteId;//int 站点id
    private int SiteIdPay;//int 站点id_Pay
    /**
     * The transport fields describe one carrier directly on the order while Transports holds a
     * list; nothing here keeps TransportId in step with any list entry.
     */
    private String TransportCode;//string 物流单号
    private int TransportId;//int 物流id
    private String TransportMark;//string 物流备注
    private String TransportName;//string 物流名称
    private int TransportPriceId;//int 物流价格id
    private int OrderTypeId;//int 流程类型id
    /**
     * UseCardCode311 and UseCardCode312 are stored as given; null and an empty string are both
     * accepted and are not told apart here.
     */
    private String UseCardCode311;//string 使用的消费卡代码
    private String UseCardCode312;//string 使用的充值卡代码
    /**
     * UserId and UserName are not checked against each other, and an item's UserId in Products may
     * differ without any error.
     */
    private int UserId;//int 用户id
    private String UserName;//string 用户名
    private double Volume;//decimal 体积
    private double Weight;//decimal 重量
    /**
     * WeixinPrepayId is only stored; nothing here calls a payment service or checks the value.
     */
    private String WeixinPrepayId;//string 微信prepayId
    private int SupplierId;//int
    /**
     * Products, like Transports, is serialized with the order; a null list is written as null and
     * reads back as null, not as an empty list.
     */
    private List<OrderGoods> Products;
    /**
     * The time fields are longs with no unit fixed here; each starts at 0 and changes only through
     * its own setter, independent of the matching Is flag, so IsPaid can be 1 while PaidTime stays
     * 0.
     */
    private long AddTime;
    private long CompletedTime;
    private long CreateCashTime;
    private long CreateNewOrderTime;
    private long PaidTime;
    private long ReceivedTime;
    private long ShippedTime;
    private long VerifiedTime;
    /**
     * The T-prefixed recipient fields are free text apart from TAreaId; no format check is made on
     * phone, email or postal code.
     */
    private String TAddress;//收货地址
    private int TAreaId;//收货地址id
    private String TEmail;//收货人邮箱
    private String TMobilePhone;
    private String TName;//收货人
    private String TPhone;
    private String TPostalCode;

    /**
     * Returns the stored list itself, or null if setTransports was never called; callers that
     * iterate must check for null first.
     */
    public List<OrderTransport> getTransports() {
        return Transports;
    }

    /**
     * Keeps the caller's list rather than a copy, so later changes to that list also change this
     * order's transports.
     */
    public void setTransports(List<OrderTransport> transports) {
        Transports = transports;
    }

    public int getId() {
        return Id;
    }

    /**
     * Setters in this class overwrite without checking; setting Id to 0 or a negative value is
     * accepted.
     */
    public void setId(int id) {
        Id = id;
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }

    public int getBillTypeId() {
        return BillTypeId;
    }

    public void setBillTypeId(int billTypeId) {
        BillTypeId = billTypeId;
    }

    public String getBillTypeName() {
        return BillTypeName;
    }

    public void setBillTypeName(String billTypeName) {
        BillTypeName = billTypeName;
    }

    public double getBillTypeTaxRate() {
        return BillTypeTaxRate;
    }

    public void setBillTypeTaxRate(double billTypeTaxRate) {
        BillTypeTaxRate = billTypeTaxRate;
    }

    public String getBlno() {
        return Blno;
    }

    public void setBlno(String blno) {
        Blno = blno;
    }

    public String getCurrencyCode() {
        return CurrencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        CurrencyCode = currencyCode;
    }

    public String getContainerNo() {
        return ContainerNo;
    }

    public void setContainerNo(String containerNo) {
        ContainerNo = containerNo;
    }

    public String getCurrencyExchangeRate() {
        return CurrencyExchangeRate;
    }

    public void setCurrencyExchangeRate(String currencyExchangeRate) {
        CurrencyExchangeRate = currencyExchangeRate;
    }

    public int getCurrencyId() {
        return CurrencyId;
    }

    public void setCurrencyId(int currencyId) {
        CurrencyId = currencyId;
    }

    public String getCurrencyMsige() {
        return CurrencyMsige;
    }

    public void setCurrencyMsige(String currencyMsige) {
        CurrencyMsige = currencyMsige;
    }

    public double getEditMoneyDiscount() {
        return EditMoneyDiscount;
    }

    public void setEditMoneyDiscount(double editMoneyDiscount) {
        EditMoneyDiscount = editMoneyDiscount;
    }

    public double getEditMoneyOrder() {
        return EditMoneyOrder;
    }

    public void setEditMoneyOrder(double editMoneyOrder) {
        EditMoneyOrder = editMoneyOrder;
    }

    public double getEditMoneyTransport() {
        return EditMoneyTransport;
    }

    public void setEditMoneyTransport(double editMoneyTransport) {
        EditMoneyTransport = editMoneyTransport;
    }

    public int getFlag() {
        return Flag;
    }

    public void setFlag(int flag) {
        Flag = flag;
    }

    /**
     * Returns the int exactly as stored; a value of 2 comes back as 2, not clamped to 1.
     */
    public int getIsCompleted() {
        return IsCompleted;
    }

    public void setIsCompleted(int isCompleted) {
        IsCompleted = isCompleted;
    }

    public int getIsCreateCash() {
        return IsCreateCash;
    }

    public void setIsCreateCash(int isCreateCash) {
        IsCreateCash = isCreateCash;
    }

    public int getIsCreateNewOrder() {
        return IsCreateNewOrder;
    }

    public void setIsCreateNewOrder(int isCreateNewOrder) {
        IsCreateNewOrder = isCreateNewOrder;
    }

    public int getIsInvalid() {
        return IsInvalid;
    }

    public void setIsInvalid(int isInvalid) {
        IsInvalid = isInvalid;
    }

    public int getIsPaid() {
        return IsPaid;
    }

    /**
     * Updating IsPaid does not touch PaidTime or MoneyPay; callers changing payment state set each
     * of them themselves.
     */
    public void setIsPaid(int isPaid) {
        IsPaid = isPaid;
    }

    public int getIsPrintExpress() {
        return IsPrintExpress;
    }

    public void setIsPrintExpress(int isPrintExpress) {
        IsPrintExpress = isPrintExpress;
    }

    public int getIsReceived() {
        return IsReceived;
    }

    public void setIsReceived(int isReceived) {
        IsReceived = isReceived;
    }

    public int getIsReceivedAll() {
        return IsReceivedAll;
    }

    public void setIsReceivedAll(int isReceivedAll) {
        IsReceivedAll = isReceivedAll;
    }

    public int getIsShipped() {
        return IsShipped;
    }

    /**
     * Setting IsShipped does not update ShippedTime, IsShippedAll or the CountShipped of any item.
     */
    public void setIsShipped(int isShipped) {
        IsShipped = isShipped;
    }

    public int getIsSupplierCash() {
        return IsSupplierCash;
    }

    public void setIsSupplierCash(int isSupplierCash) {
        IsSupplierCash = isSupplierCash;
    }

    public int getIsShippedAll() {
        return IsShippedAll;
    }

    public void setIsShippedAll(int isShippedAll) {
        IsShippedAll = isShippedAll;
    }

    public int getIsVerified() {
        return IsVerified;
    }

    public void setIsVerified(int isVerified) {
        IsVerified = isVerified;
    }

    public double getMoneyBill() {
        return MoneyBill;
    }

    public void setMoneyBill(double moneyBill) {
        MoneyBill = moneyBill;
    }

    public int getMark() {
        return Mark;
    }

    public void setMark(int mark) {
        Mark = mark;
    }

    public double getMoneyCost() {
        return MoneyCost;
    }

    public void setMoneyCost(double moneyCost) {
        MoneyCost = moneyCost;
    }

    public double getMoneyCut() {
        return MoneyCut;
    }

    public void setMoneyCut(double moneyCut) {
        MoneyCut = moneyCut;
    }

    public double getMoneyFromOrder() {
        return MoneyFromOrder;
    }

    public void setMoneyFromOrder(double moneyFromOrder) {
        MoneyFromOrder = moneyFromOrder;
    }

    public double getMoneyGive() {
        return MoneyGive;
    }

    public void setMoneyGive(double moneyGive) {
        MoneyGive = moneyGive;
    }

    public double getMoneyMarket() {
        return MoneyMarket;
    }

    public void setMoneyMarket(double moneyMarket) {
        MoneyMarket = moneyMarket;
    }

    public double getMoneyOnlinePayFee() {
        return MoneyOnlinePayFee;
    }

    public void setMoneyOnlinePayFee(double moneyOnlinePayFee) {
        MoneyOnlinePayFee = moneyOnlinePayFee;
    }

    public double getMoneyOrder() {
        return MoneyOrder;
    }

    /**
     * Overwrites MoneyOrder only; MoneyProduct, MoneyTransport and the Edit amounts keep their
     * values.
     */
    public void setMoneyOrder(double moneyOrder) {
        MoneyOrder = moneyOrder;
    }

    public double getMoneyPay() {
        return MoneyPay;
    }

    public void setMoneyPay(double moneyPay) {
        MoneyPay = moneyPay;
    }

    public double getMoneyProduct() {
        return MoneyProduct;
    }

    public void setMoneyProduct(double moneyProduct) {
        MoneyProduct = moneyProduct;
    }

    public double getMoneyProperty() {
        return MoneyProperty;
    }

    public void setMoneyProperty(double moneyProperty) {
        MoneyProperty = moneyProperty;
    }

    public double getMoneyTransport() {
        return MoneyTransport;
    }

    public void setMoneyTransport(double moneyTransport) {
        MoneyTransport = moneyTransport;
    }

    public double getMoneyTransportCut() {
        return MoneyTransportCut;
    }

    public void setMoneyTransportCut(double moneyTransportCut) {
        MoneyTransportCut = moneyTransportCut;
    }

    public double getMoneyUserCut() {
        return MoneyUserCut;
    }

    public void setMoneyUserCut(double moneyUserCut) {
        MoneyUserCut = moneyUserCut;
    }

    public String getOnlinePay() {
        return OnlinePay;
    }

    public void setOnlinePay(String onlinePay) {
        OnlinePay = onlinePay;
    }

    public String getOnlinePayCode() {
        return OnlinePayCode;
    }

    public void setOnlinePayCode(String onlinePayCode) {
        OnlinePayCode = onlinePayCode;
    }

    public int getOnlinePayId() {
        return OnlinePayId;
    }

    public void setOnlinePayId(int onlinePayId) {
        OnlinePayId = onlinePayId;
    }

    public int getPayId() {
        return PayId;
    }

    public void setPayId(int payId) {
        PayId = payId;
    }

    public String getPay() {
        return Pay;
    }

    public void setPay(String pay) {
        Pay = pay;
    }

    public double getPoint() {
        return Point;
    }

    public void setPoint(double point) {
        Point = point;
    }

    public double getPointBuy() {
        return PointBuy;
    }

    public void setPointBuy(double pointBuy) {
        PointBuy = pointBuy;
    }

    public double getPointFee() {
        return PointFee;
    }

    public void setPointFee(double pointFee) {
        PointFee = pointFee;
    }

    public double getPointProduct() {
        return PointProduct;
    }

    public void setPointProduct(double pointProduct) {
        PointProduct = pointProduct;
    }

    public String getPromotionTypeIds() {
        return PromotionTypeIds;
    }

    public void setPromotionTypeIds(String promotionTypeIds) {
        PromotionTypeIds = promotionTypeIds;
    }

    public String getRemarkAdmin() {
        return RemarkAdmin;
    }

    public void setRemarkAdmin(String remarkAdmin) {
        RemarkAdmin = remarkAdmin;
    }

    public String getRemarkUser() {
        return RemarkUser;
    }

    public void setRemarkUser(String remarkUser) {
        RemarkUser = remarkUser;
    }

    public String getSealNo() {
        return SealNo;
    }

    public void setSealNo(String sealNo) {
        SealNo = sealNo;
    }

    public int getSiteId() {
        return SiteId;
    }

    public void setSiteId(int siteId) {
        SiteId = siteId;
    }

    public int getSiteIdPay() {
        return SiteIdPay;
    }

    public void setSiteIdPay(int siteIdPay) {
        SiteIdPay = siteIdPay;
    }

    public int getSupplierId() {
        return SupplierId;
    }

    public void setSupplierId(int supplierId) {
        SupplierId = supplierId;
    }

    public String getTAddress() {
        return TAddress;
    }

    /**
     * This setter and the other T-prefixed and time setters give the parameter the field's name,
     * so this. is what directs the write to the field; dropping it would assign the parameter to
     * itself and leave the field unchanged.
     */
    public void setTAddress(String TAddress) {
        this.TAddress = TAddress;
    }

    public int getTAreaId() {
        return TAreaId;
    }

    public void setTAreaId(int TAreaId) {
        this.TAreaId = TAreaId;
    }

    public String getTEmail() {
        return TEmail;
    }

    public void setTEmail(String TEmail) {
        this.TEmail = TEmail;
    }

    public String getTMobilePhone() {
        return TMobilePhone;
    }

    public void setTMobilePhone(String TMobilePhone) {
        this.TMobilePhone = TMobilePhone;
    }

    public String getTName() {
        return TName;
    }

    public void setTName(String TName) {
        this.TName = TName;
    }

    public String getTPhone() {
        return TPhone;
    }

    public void setTPhone(String TPhone) {
        this.TPhone = TPhone;
    }

    public String getTPostalCode() {
        return TPostalCode;
    }

    public void setTPostalCode(String TPostalCode) {
        this.TPostalCode = TPostalCode;
    }

    public long getAddTime() {
        return AddTime;
    }

    public void setAddTime(long AddTime) {
        this.AddTime = AddTime;
    }

    public long getCompletedTime() {
        return CompletedTime;
    }

    public void setCompletedTime(long CompletedTime) {
        this.CompletedTime = CompletedTime;
    }

    public long getCreateCashTime() {
        return CreateCashTime;
    }

    public void setCreateCashTime(long CreateCashTime) {
        this.CreateCashTime = CreateCashTime;
    }

    public long getCreateNewOrderTime() {
        return CreateNewOrderTime;
    }

    public void setCreateNewOrderTime(long CreateNewOrderTime) {
        this.CreateNewOrderTime = CreateNewOrderTime;
    }

    public long getPaidTime() {
        return PaidTime;
    }

    /**
     * Stores the value as given; a later call replaces it, so an earlier paid time is not kept.
     */
    public void setPaidTime(long PaidTime) {
        this.PaidTime = PaidTime;
    }

    public long getReceivedTime() {
        return ReceivedTime;
    }

    public void setReceivedTime(long ReceivedTime) {
        this.ReceivedTime = ReceivedTime;
    }

    public long getShippedTime() {
        return ShippedTime;
    }

    public void setShippedTime(long ShippedTime) {
        this.ShippedTime = ShippedTime;
    }

    public long getVerifiedTime() {
        return VerifiedTime;
    }

    public void setVerifiedTime(long VerifiedTime) {
        this.VerifiedTime = VerifiedTime;
    }

    public String getTransportCode() {
        return TransportCode;
    }

    public void setTransportCode(String transportCode) {
        TransportCode = transportCode;
    }

    public int getTransportId() {
        return TransportId;
    }

    /**
     * Changing TransportId leaves TransportName, TransportPriceId and MoneyTransport as they were,
     * so callers set them together.
     */
    public void setTransportId(int transportId) {
        TransportId = transportId;
    }

    public String getTransportMark() {
        return TransportMark;
    }

    public void setTransportMark(String transportMark) {
        TransportMark = transportMark;
    }

    public String getTransportName() {
        return TransportName;
    }

    public void setTransportName(String transportName) {
        TransportName = transportName;
    }

    public int getTransportPriceId() {
        return TransportPriceId;
    }

    public void setTransportPriceId(int transportPriceId) {
        TransportPriceId = transportPriceId;
    }

    public int getOrderTypeId() {
        return OrderTypeId;
    }

    public void setOrderTypeId(int orderTypeId) {
        OrderTypeId = orderTypeId;
    }

    public String getUseCardCode311() {
        return UseCardCode311;
    }

    public void setUseCardCode311(String useCardCode311) {
        UseCardCode311 = useCardCode311;
    }

    public String getUseCardCode312() {
        return UseCardCode312;
    }

    public void setUseCardCode312(String useCardCode312) {
        UseCardCode312 = useCardCode312;
    }

    public int getUserId() {
        return UserId;
    }

    public void setUserId(int userId) {
        UserId = userId;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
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

    public String getWeixinPrepayId() {
        return WeixinPrepayId;
    }

    public void setWeixinPrepayId(String weixinPrepayId) {
        WeixinPrepayId = weixinPrepayId;
    }

    /**
     * Returns the same OrderGoods list object that was set, or null before setProducts; the order
     * totals are not recomputed when it changes.
     */
    public List<OrderGoods> getProducts() {
        return Products;
    }

    /**
     * Stores the reference as given; an empty list stays empty and null stays null, and no item's
     * OrderId is checked against Id.
     */
    public void setProducts(List<OrderGoods> products) {
        Products = products;
    }

}
