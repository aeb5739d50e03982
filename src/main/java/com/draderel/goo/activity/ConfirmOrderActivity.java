/*
 * Drives the order-confirmation screen: it totals the basket passed in the launching Intent, loads
 * the user's first address, a delivery option and the online payment methods, and lets the user
 * change address, invoice, points and delivery through child screens whose results come back to
 * onActivityResult. Every server call sends the token from the saved LoginMessage; on a token
 * timeout the login is refreshed through NewLoginMessage and the same call is issued again. Totals
 * shown on screen are always goodsFee plus the chosen freight minus points divided by 100.0.
 * Submitting validates the choices, builds an OrderSubmit, and then either opens the order detail
 * or fetches a payment signature and hands off to the pay screen.
 */
package com.draderel.goo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.draderel.goo.R;
import com.draderel.goo.adapter.ConfirmOrderAdapter;
import com.draderel.goo.adapter.PayTypeAdapter;
import com.draderel.goo.api.AddressApi;
import com.draderel.goo.api.OrderApi;
import com.draderel.goo.api.PayApi;
import com.draderel.goo.constant.MyState;
import com.draderel.goo.dialog.BigCommonDialog;
import com.draderel.goo.entity.Address;
import com.draderel.goo.entity.BasketGoods;
import com.draderel.goo.entity.Bill;
import com.draderel.goo.entity.BillType;
import com.draderel.goo.entity.Body;
import com.draderel.goo.entity.LoginMessage;
import com.draderel.goo.entity.OnlinePay;
import com.draderel.goo.entity.OrderInfo;
import com.draderel.goo.entity.OrderSubmit;
import com.draderel.goo.entity.SignInfo;
import com.draderel.goo.entity.SubmitOrder;
import com.draderel.goo.entity.TranInfo;
import com.draderel.goo.entity.TransportComplete;
import com.draderel.goo.entity.UsePoint;
import com.draderel.goo.entity.UserInfo;
import com.draderel.goo.net.HttpResponseHandler;
import com.draderel.goo.net.NetMessage;
import com.draderel.goo.util.NewLoginMessage;
import com.draderel.goo.util.PreferencesHelper;
import com.draderel.goo.util.Tools;
import com.draderel.goo.util.UISkip;
import com.draderel.goo.view.ShowAllListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds all order state in fields shared by the click handler, the child-screen results and the
 * response callbacks, so each of them reads whatever the others last stored.
 */
public class ConfirmOrderActivity extends BroadcastActivity implements View.OnClickListener{

    /**
     * Despite its name this is the activity itself as a Context, passed to the progress dialog and
     * message helpers.
     */
    private Context TAG=this;

    private ImageView imBack;
    private TextView tvTopName;
    private RelativeLayout rlSelectAddress,rlSelectInVoice,rlUsePoints,rlSendType;
    private ShowAllListView allvGoods;

    /**
     * Taken from the "basketGoodsList" Intent extra; initData reads it without a null check, so
     * the launcher must always supply it.
     */
    private List<BasketGoods> basketGoodsList;
    private List<OnlinePay>  onlinePayList;
    private ShowAllListView payListView;


    /**
     * Display names of items whose ordered count exceeds their stock; a non-empty list makes
     * submitOrder ask for confirmation first.
     */
    private List<String> goodsNameList;
    /**
     * Comma-joined product ids of the basket, sent both to the delivery lookup and with the order.
     */
    private StringBuilder productIds;

    private ImageView imLocation;
    private TextView tvName;
    private TextView tvPhone;
    private TextView tvAddress,tvAddressNotAdd;
    private TextView tvBillState;
    private TextView tvUsePoints;
    private TextView tvAllGoodsFee;
    private TextView tvSendFee;
    private TextView tvPointsDiscount;
    private TextView tvAllRealFee;
    private TextView tvSubmitOrder;
    private TextView tvSendCompanyName;
    private TextView tvYunFei;
    private LinearLayout linearLayoutName;
    private ConfirmOrderAdapter adapter;
    private PayTypeAdapter payTypeAdapter;

    /**
     * Null means the user has no address; the delivery-type click and the address lookup rely on
     * that meaning.
     */
    private List<Address> addressList;
    private LoginMessage loginMessage;
    private UserInfo userInfo;
    /**
     * The payment method that will be submitted; preset by getOnlinePay and replaced when the user
     * picks one in the list.
     */
    private OnlinePay onlinePay;
    /**
     * Delivery option with its freight; null until getTransport or the delivery screen provides
     * one, and submitOrder refuses to continue while it is null.
     */
    private TransportComplete transportComplete;

    private PreferencesHelper preferencesHelper;

    /**
     * Request codes that onActivityResult uses to tell which child screen returned.
     */
    private final int AddressRequestCode = 100;
    private final int SetSendTypeRequestCode = 200;
    private final int SetInVoiceRequestCode = 300;
    private final int UsePointsRequestCode = 400;

    private int From;//从商品详情跳过来的值为100，从购物车跳过来的为200
    /**
     * Null means no points are used; otherwise its pointUsed value is subtracted at 100 points per
     * unit of money.
     */
    private UsePoint usePoint;
    /**
     * Total item count and total price of the basket, both fixed once initData has summed them.
     */
    private int goodsCount;
    private double goodsFee;
    /**
     * Only read in initView, where it is still 0, so the first discount shown is zero.
     */
    private int usePoints = 0;
    /**
     * Starts as a bill whose type has id 3, so an order can be submitted without visiting the
     * invoice screen.
     */
    private Bill bill;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Data is prepared before the views are bound because initView reads goodsFee and the
        // adapters created in initData.
        super.onCreate(savedInstanceState);
        Tools.initSystemBar(this, R.color.most_deep_color);
        setContentView(R.layout.activity_confirm_order);
        initData();
        initView();
        initListener();

    }

    private void initData(){
        // A missing "from" extra leaves 0, which matches neither submit path, so submitting would
        // then do nothing after validation.
        From=getIntent().getIntExtra("from",0);

        bill=new Bill();
        BillType billType=new BillType();
        billType.setId(3);
        billType.setName("不开发票");
        bill.setBillType(billType);

        productIds=new StringBuilder();

        preferencesHelper=PreferencesHelper.get(this);

        // The login saved under "message" supplies the user id and token for every request;
        // initData assumes it is present.
        loginMessage=new Gson().fromJson(preferencesHelper.getString("message"),LoginMessage.class);
        userInfo=loginMessage.getUserInfo();

        basketGoodsList=(List<BasketGoods>) getIntent().getSerializableExtra("basketGoodsList");

        adapter=new ConfirmOrderAdapter(this,basketGoodsList);

        goodsNameList =new ArrayList<>();
        // Sums price and quantity and joins ids in one pass; for example 2 of id 5 at 15.0 and 1
        // of id 9 at 9.9 give goodsFee 39.9, goodsCount 3 and productIds "5,9".
        for (int i = 0; i < basketGoodsList.size(); i++) {
            BasketGoods basketGoods=basketGoodsList.get(i);
            goodsFee+=basketGoods.getCount() * basketGoods.getReleationProduct().getPrice();
            goodsCount+=basketGoods.getCount();
            // Items are still ordered when stock is short; only their names are collected for the
            // warning dialog.
            if(basketGoods.getCount()>basketGoods.getReleationProduct().getStockCount()){
                goodsNameList.add(basketGoods.getReleationProduct().getDisplayName());
            }
            // The last id gets no trailing comma, so the string never ends with a separator.
            if (i == basketGoodsList.size() - 1) {
                productIds.append(basketGoods.getProductId() + "");
            } else {
                productIds.append(basketGoods.getProductId()+ ",");
            }
        }

        // The list starts empty and is filled in place by getOnlinePay, so the adapter keeps the
        // same list instance.
        onlinePayList=new ArrayList<>();
        payTypeAdapter=new PayTypeAdapter(this,onlinePayList);

        // Both requests start here, before initView; their response handlers write to views
        // assigned in initView, so they must not run before it has.
        getUserAddress();
        getOnlinePay();
    }

    /**
     * Binds the views and shows the starting totals, which include no freight and no points until
     * later results update them.
     */
    private void initView(){
        imBack= (ImageView) findViewById(R.id.image_back);
        tvTopName= (TextView) findViewById(R.id.text_topName);
        tvTopName.setText("确认订单");

        imLocation= (ImageView) findViewById(R.id.image_location);
        tvName= (TextView) findViewById(R.id.text_name);
        tvPhone= (TextView) findViewById(R.id.text_phone);
        tvAddress= (TextView) findViewById(R.id.text_address);
        tvAddressNotAdd= (TextView) findViewById(R.id.text_address_not_add);
        linearLayoutName= (LinearLayout) findViewById(R.id.linear_name);

        payListView= (ShowAllListView) findViewById(R.id.list_pay_type);

        tvAllGoodsFee= (TextView) findViewById(R.id.text_all_fee);
        tvSendFee= (TextView) findViewById(R.id.text_send_fee);
        tvPointsDiscount= (TextView) findViewById(R.id.text_point_discount);
        tvAllRealFee= (TextView) findViewById(R.id.text_allOrder_real_fee);
        tvBillState= (TextView) findViewById(R.id.text_bill_state);
        tvSendCompanyName= (TextView) findViewById(R.id.text_send_company_name);
        tvYunFei= (TextView) findViewById(R.id.text_fee);

        rlSelectAddress= (RelativeLayout) findViewById(R.id.relative_select_address);
        rlSelectInVoice= (RelativeLayout) findViewById(R.id.relativeLayout_invoice);
        rlUsePoints= (RelativeLayout) findViewById(R.id.relativeLayout_point);
        rlSendType= (RelativeLayout) findViewById(R.id.relativeLayout_send_type);

        allvGoods= (ShowAllListView) findViewById(R.id.all_goods);

        tvSubmitOrder= (TextView) findViewById(R.id.text_submit);
        tvUsePoints= (TextView) findViewById(R.id.text_use_point);

        allvGoods.setAdapter(adapter);
        tvAllGoodsFee.setText(Tools.getMoneyDoubleToString(goodsFee,2));
        // With usePoints at 0 these show a zero discount and a payable total equal to goodsFee.
        tvPointsDiscount.setText(Tools.getMoneyDoubleToString(usePoints/100,2));
        tvAllRealFee.setText(Tools.getMoneyDoubleToString(goodsFee-(usePoints / 100),2));

        // A placeholder is shown only until a delivery option has been chosen.
        if(transportComplete==null){
            tvSendCompanyName.setText("请选择运送方式");
            tvYunFei.setText("");
        }

        payListView.setAdapter(payTypeAdapter);

    }

    private void initListener(){
        imBack.setOnClickListener(this);
        tvSubmitOrder.setOnClickListener(this);
        rlSelectAddress.setOnClickListener(this);
        rlSelectInVoice.setOnClickListener(this);
        rlUsePoints.setOnClickListener(this);
        rlSendType.setOnClickListener(this);

        // Picking a payment row in the list stores that method as the one to submit.
        payTypeAdapter.setAdapterListener(new PayTypeAdapter.AdapterListener() {
            @Override
            public void setPayType(OnlinePay onlinePay) {
                setOnlinePay(onlinePay);
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Views are matched by identity against the stored fields, so each listener registered in
        // initListener must have a branch here.
        if(view==imBack){
            this.finish();
        }else if(view==tvSubmitOrder){
            submitOrder();
        }else if(view==rlSelectAddress){
            UISkip.skipToAddressManagementActivity(this,AddressRequestCode,"order");
        }else  if(view==rlSelectInVoice){
            UISkip.skipToBillActivity(this,SetInVoiceRequestCode,bill);
        }else if(view==rlUsePoints){
            // The points screen gets the goods total scaled by 100 with no decimals, for example
            // goodsFee 39.9 becomes "3990", which is the same 100-points-per-unit rate used when
            // the discount is subtracted.
            UISkip.skipToUserPointsActivity(this,UsePointsRequestCode,Tools.getDoubleToString(goodsFee*100,0),usePoint);
        }else if(view==rlSendType){
            // The delivery screen needs an address, so it opens only after getUserAddress has
            // found one.
            if(addressList==null){
                Tools.ShowInfo(TAG,"您尚未添加收货地址，请去添加");
            }else {
                UISkip.skipToSendActivity(this,SetSendTypeRequestCode,productIds.toString(),transportComplete);
            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled child screens change nothing; only results with RESULT_OK are applied.
        if(resultCode==RESULT_OK){
            switch (requestCode){
                // The address list is fetched again rather than read from data, which also
                // refreshes the delivery option through getTransport.
                case AddressRequestCode:
                    getUserAddress();
                    break;
                case SetInVoiceRequestCode:
                    // The returned bill replaces the whole invoice choice, and its type name
                    // becomes the shown state.
                    bill= (Bill) data.getSerializableExtra("bill");
                    BillType billType=bill.getBillType();
                    tvBillState.setText(billType.getName());
                    break;
                case UsePointsRequestCode:
                    usePoint= (UsePoint) data.getSerializableExtra("usePoint");
                    // A null result clears the points choice, so the total falls back to goods
                    // plus any freight.
                    if(usePoint==null){
                        tvUsePoints.setText("不使用积分");
                        tvPointsDiscount.setText("￥0.00");
                        tvAllRealFee.setText(Tools.getMoneyDoubleToString(goodsFee+(transportComplete==null?0:transportComplete.getYunFei()),2));
                    }else {
                        tvUsePoints.setText(Tools.getDoubleToString(usePoint.getPointUsed(),0));
                        // Division by 100.0 keeps fractions, for example 250 points show a
                        // discount of 2.50.
                        tvPointsDiscount.setText(Tools.getMoneyDoubleToString(usePoint.getPointUsed()/100.0,2));

                        // Freight is added only once a delivery option exists; with goodsFee 30.0,
                        // freight 8.0 and 250 points the total is 35.50.
                        if(transportComplete==null){
                            tvAllRealFee.setText(Tools.getMoneyDoubleToString(goodsFee - (usePoint.getPointUsed() / 100.0),2));
                        }else {
                            tvAllRealFee.setText(Tools.getMoneyDoubleToString(goodsFee+transportComplete.getYunFei() - (usePoint.getPointUsed() / 100.0),2));
                        }
                    }

                    break;
                case  SetSendTypeRequestCode:
                    // The delivery screen's choice replaces the automatic one, and both freight
                    // labels and the total are recomputed with any points still applied.
                    transportComplete= (TransportComplete) data.getSerializableExtra("transportComplete");
                    TranInfo tranInfo=transportComplete.getTranInfo();
                    tvSendCompanyName.setText(tranInfo.getName());
                    tvYunFei.setText(Tools.getMoneyDoubleToString(transportComplete.getYunFei(),2));
                    tvSendFee.setText(Tools.getMoneyDoubleToString(transportComplete.getYunFei(),2));
                    if(usePoint!=null){
                        tvAllRealFee.setText(Tools.getMoneyDoubleToString(goodsFee + transportComplete.getYunFei() - usePoint.getPointUsed() / 100.0,2));
                    }else {
                        tvAllRealFee.setText(Tools.getMoneyDoubleToString(goodsFee + transportComplete.getYunFei(),2));
                    }
                    break;

            }
        }

    }

    /**
     * 提交订单
     */
    private void submitOrder() {
        // Checks run in this order and stop at the first missing choice, each with its own
        // message.
        if(transportComplete==null){
            Tools.ShowInfo(TAG,"请选择配送方式");
        }else if(bill==null){
            Tools.ShowInfo(TAG,"请设置发票信息");
        }else if(onlinePay==null){
            Tools.ShowInfo(TAG,"请选择支付方式");
        }else {
            // Final so the dialog listener can pass the same request object to the submit call.
            final OrderSubmit submit=new OrderSubmit();
            submit.setUserId(userInfo.getId());
            submit.setOnlinePayId(onlinePay.getId());
            submit.setProductIds(productIds.toString());
            submit.setBillTypeId(bill.getBillType().getId());
            // Any non-empty bill content is sent as the fixed text 明细, not as the content the user
            // entered.
            if(!TextUtils.isEmpty(bill.getBillContent())){
                submit.setBillContent("明细");
            }
            // Title and company name travel together, only when a title was set.
            if(!TextUtils.isEmpty(bill.getBillTitle())){
                submit.setBillTitle(bill.getBillTitle());
                submit.setCompanyName(bill.getCompanyName());
            }
            // The pay password and the point count are sent only when points are used.
            if(usePoint!=null){
                submit.setPayPassword(usePoint.getPayPassword());
                submit.setPointUsed(usePoint.getPointUsed());
            }

            // With short-stock items the user must confirm in a dialog before submitting;
            // cancelling just closes it.
            if(goodsNameList.size()!=0){
                final BigCommonDialog dialog=new BigCommonDialog(this);
                dialog.setAlert("订单中有商品库存不足，预计下单后18天发货");
                dialog.setCancelButton("取消");
                dialog.setSureButton("确定购买");
                dialog.show();
                dialog.setDialogClickListener(new BigCommonDialog.DialogClickListener() {
                    @Override
                    public void sure() {
                        dialog.dismiss();
                        if(From==MyState.fromGoods){
                            fromGoodsSubmitOrder(submit);
                        }else if(From==MyState.fromBuyCar){
                            fromBuyCarSubmitOrder(submit);
                        }
                    }
                    @Override
                    public void cancel() {
                        dialog.dismiss();
                    }
                });
            }else {
                // The request goes to the goods-detail or the basket submit endpoint depending on
                // where this screen was opened from.
                if(From==MyState.fromGoods){
                    fromGoodsSubmitOrder(submit);
                }else if(From==MyState.fromBuyCar){
                    fromBuyCarSubmitOrder(submit);
                }

            }


        }
    }


    /**
     * 获取用户地址信息
     */
    private void getUserAddress() {
        // The dialog shown here is closed by this method for an empty list or an error, and
        // otherwise by getTransport when its request finishes.
        Tools.showProgressDialog(TAG,"数据加载中...");
        AddressApi addressApi=new AddressApi();
        addressApi.getUserAddress(userInfo.getId(), loginMessage.getToken(), new HttpResponseHandler() {
            @Override
            public void onSuccess(NetMessage message) {
                // The raw JSON text is compared with an empty array to detect a user without
                // addresses.
                if(message.getJsonList().equals("[]")){
                    linearLayoutName.setVisibility(View.GONE);
                    tvAddressNotAdd.setVisibility(View.VISIBLE);
                    addressList=null;
                    Tools.closeProgressDialog();
                }else {
                    linearLayoutName.setVisibility(View.VISIBLE);
                    tvAddressNotAdd.setVisibility(View.GONE);
                    addressList=new Gson().fromJson(message.getJsonList(),new TypeToken<List<Address>>() {}.getType());
                    // Only the first address returned is shown.
                    Address address=addressList.get(0);
                    imLocation.setImageDrawable(getResources().getDrawable(R.mipmap.ic_location));
                    tvName.setText("收货人:"+address.getName());
                    tvPhone.setText(address.getPhone());
                    tvAddress.setText("收货地址:"+address.getCompleteAddress());
                    // Delivery options depend on the products and the user, so they are fetched
                    // only after an address exists.
                    getTransport();
                }
            }

            @Override
            public void onError(Throwable throwable) {
                // On token timeout the login is refreshed and the same request retried. When the
                // refresh fails, the dialog closes and the user is told to retry. On network
                // errors the dialog closes with a hint, and on other errors with a fault message.
                if (MyState.token_time_out.equals(throwable.getMessage())) {
                    NewLoginMessage getNewLoginMessage = new NewLoginMessage(ConfirmOrderActivity.this);
                    getNewLoginMessage.getNewLoginMessage();
                    getNewLoginMessage.setComeBackListener(new NewLoginMessage.ComeBackListener() {
                        @Override
                        public void returnNewLoginMessage(LoginMessage cLoginMessage) {
                            if (cLoginMessage != null) {
                                loginMessage = cLoginMessage;
                                getUserAddress();
                            }
                        }

                        @Override
                        public void getNewLoginMessageError() {
                            Tools.closeProgressDialog();
                            Tools.ShowInfo(TAG, "页面已失效，请重试");
                        }
                    });
                } else if (throwable.getMessage().contains(MyState.net_error)) {
                    Tools.closeProgressDialog();
                    Tools.ShowInfo(TAG, "请检查您的网络，稍后再试！");
                } else {
                    Tools.closeProgressDialog();
                    Tools.ShowInfo(TAG, "出现故障请稍候再试");
                }

            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * 获取配送方式
     */
    private void getTransport(){
        // Chains from getUserAddress and re-runs after each address refresh, so an automatic
        // choice overwrites any earlier delivery choice.
        OrderApi orderApi=new OrderApi();
        orderApi.getTransport(userInfo.getId(), productIds.toString(), loginMessage.getToken(), new HttpResponseHandler() {
            @Override
            public void onSuccess(NetMessage message) {
                Log.i("TTT","获取配送个方式返回的值："+message.getJson());
                Body body=new Gson().fromJson(message.getJson(),Body.class);

                List<TransportComplete> list=body.getTransportList();
                // With a default option the first entry is used; otherwise the third entry, so the
                // list must hold at least three entries in that case.
                if(body.isHaveDefault()){
                    transportComplete=list.get(0);
                }else {
                    transportComplete=list.get(2);//没有默认配送方式时选取第三个
                }

                TranInfo tranInfo=transportComplete.getTranInfo();
                tvSendCompanyName.setText(tranInfo.getName());
                tvYunFei.setText(Tools.getMoneyDoubleToString(transportComplete.getYunFei(),2));
                tvSendFee.setText(Tools.getMoneyDoubleToString(transportComplete.getYunFei(),2));
                // The total here uses the same formula as onActivityResult, so points chosen
                // earlier stay applied.
                if(usePoint!=null){
                    tvAllRealFee.setText(Tools.getMoneyDoubleToString(goodsFee + transportComplete.getYunFei() - usePoint.getPointUsed() / 100.0,2));
                }else {
                    tvAllRealFee.setText(Tools.getMoneyDoubleToString(goodsFee + transportComplete.getYunFei(),2));
                }

            }

            @Override
            public void onError(Throwable throwable) {
                // A timeout refreshes the login and repeats this lookup with the new token; other
                // errors besides network errors show no message here.
                if (MyState.token_time_out.equals(throwable.getMessage())) {
                    NewLoginMessage getNewLoginMessage = new NewLoginMessage(ConfirmOrderActivity.this);
                    getNewLoginMessage.getNewLoginMessage();
                    getNewLoginMessage.setComeBackListener(new NewLoginMessage.ComeBackListener() {
                        @Override
                        public void returnNewLoginMessage(LoginMessage cLoginMessage) {
                            if (cLoginMessage != null) {
                                loginMessage = cLoginMessage;
                                getTransport();

                            }
                        }

                        @Override
                        public void getNewLoginMessageError() {
                            // Unlike getUserAddress, this path does not close the dialog itself;
                            // onFinish is relied on for that.
                            Tools.ShowInfo(TAG, "页面已失效，请重试");
                        }
                    });
                } else if (throwable.getMessage().contains(MyState.net_error)) {
                    Tools.closeProgressDialog();
                    Tools.ShowInfo(TAG, "请检查您的网络，稍后再试！");
                }


            }

            @Override
            public void onFinish() {
                // Closes the progress dialog opened by getUserAddress once the delivery request
                // ends.
                Tools.closeProgressDialog();
            }
        });
    }

    /**
     * 获取在线支付信息
     */
    private void getOnlinePay(){
        PayApi payApi=new PayApi();
        payApi.getOnlinePay(userInfo.getId(), loginMessage.getToken(), new HttpResponseHandler() {
            @Override
            public void onSuccess(NetMessage message) {
                // Exactly two methods are kept as they are; any other non-empty list drops its
                // first entry and preselects the next, for example three entries keep the second
                // and third and preselect the second, while a single entry leaves the list empty
                // and nothing preselected.
                List<OnlinePay> list=new Gson().fromJson(message.getJsonList(),new TypeToken<List<OnlinePay>>() {}.getType());
                if(list.size()==2){//返回两种在线支付方式时，默认选择第一种
                    onlinePayList.addAll(list);
                    onlinePay=list.get(0);
                }else {
                    if(list.size()!=0){
                        list=list.subList(1,list.size());
                        if(list.size()!=0){
                            onlinePay=list.get(0);
                        }
                    }
                    onlinePayList.addAll(list);
                }
                // The adapter shares onlinePayList, so a refresh is all that is needed to show the
                // new rows.
                payTypeAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable throwable) {
                if (MyState.token_time_out.equals(throwable.getMessage())) {
                    NewLoginMessage getNewLoginMessage = new NewLoginMessage(ConfirmOrderActivity.this);
                    getNewLoginMessage.getNewLoginMessage();
                    getNewLoginMessage.setComeBackListener(new NewLoginMessage.ComeBackListener() {
                        @Override
                        public void returnNewLoginMessage(LoginMessage cLoginMessage) {
                            if (cLoginMessage != null) {
                                loginMessage= cLoginMessage;
                                getOnlinePay();
                            }
                        }

                        @Override
                        public void getNewLoginMessageError() {
                            Tools.ShowInfo(TAG, "页面已失效，请重试");
                        }
                    });
                } else if (throwable.getMessage().contains(MyState.net_error)) {
                    Tools.closeProgressDialog();
                    Tools.ShowInfo(TAG, "请检查您的网络，稍后再试！");
                }

            }

            @Override
            public void onFinish() {

            }
        });
    }
    /**
     * Called from the payment list's listener; it only stores the choice, with no request.
     */
    public void setOnlinePay(OnlinePay onlinePay){
        this.onlinePay=onlinePay;
    }

    /**
     *从商品详情页面商品提交订单
     */
    private void fromGoodsSubmitOrder(final OrderSubmit submit){
        // This dialog stays open through the signature request, whose onFinish closes it.
        Tools.showProgressDialog(TAG,"正在提交订单");
        OrderApi orderApi=new OrderApi();
        orderApi.submitOrder(submit, loginMessage.getToken(), new HttpResponseHandler() {
            @Override
            public void onSuccess(NetMessage message) {
                SubmitOrder submitOrder=new Gson().fromJson(message.getJson(),SubmitOrder.class);
                if(submitOrder.isSuccess()){
                    final OrderInfo orderInfo=submitOrder.getOrderInfo();
                    // A positive amount to pay leads to signing for payment; otherwise the order
                    // needs no payment and the detail screen opens.
                    if(orderInfo.getMoneyPay()>0){//前往支付
                        // The chosen method's id is compared with the ids saved under "aliPay" and
                        // "wxPay"; if it matches neither, no signature is requested.
                        if(preferencesHelper.getInt("aliPay")==onlinePay.getId()){
                            getOrderAilPaySign(orderInfo);
                        }else if(preferencesHelper.getInt("wxPay")==onlinePay.getId()){
                            getOrderWeiXinSign(orderInfo);
                        }
                    }else {//前往订单详情页
                        // The activity finishes before starting the detail screen, so going back
                        // does not return to this confirmation.
                        ConfirmOrderActivity.this.finish();
                        UISkip.skipToOrderGoodsInformationActivity(ConfirmOrderActivity.this,orderInfo.getId(),"pay");
                    }
                }else {
                    // A rejected order shows the server's message code mapped through
                    // MyState.getCodeMessage.
                    Tools.closeProgressDialog();
                    Tools.ShowInfo(TAG, MyState.getCodeMessage(submitOrder.getResultMessage().getMessage()));
                }
            }

            @Override
            public void onError(Throwable throwable) {
                // Closed first on any error, since a retry after a token refresh reopens it.
                Tools.closeProgressDialog();
                if (MyState.token_time_out.equals(throwable.getMessage())) {
                    NewLoginMessage getNewLoginMessage = new NewLoginMessage(ConfirmOrderActivity.this);
                    getNewLoginMessage.getNewLoginMessage();
                    getNewLoginMessage.setComeBackListener(new NewLoginMessage.ComeBackListener() {
                        @Override
                        public void returnNewLoginMessage(LoginMessage cLoginMessage) {
                            if (cLoginMessage != null) {
                                loginMessage = cLoginMessage;
                                fromGoodsSubmitOrder(submit);
                            }
                        }

                        @Override
                        public void getNewLoginMessageError() {
                            Tools.ShowInfo(TAG, "页面已失效，请重试");
                        }
                    });
                } else if (throwable.getMessage().contains(MyState.net_error)) {
                    Tools.closeProgressDialog();
                    Tools.ShowInfo(TAG, "请检查您的网络，稍后再试！");
                }

            }

            @Override
            public void onFinish() {

            }
        });
    }


    /**
     * 购物车订单提交商品
     */
    private void fromBuyCarSubmitOrder(final OrderSubmit submit){
        // Same flow as fromGoodsSubmitOrder, differing only in the OrderApi call used for basket
        // orders.
        Tools.showProgressDialog(TAG,"正在提交订单");
        OrderApi orderApi=new OrderApi();
        // The prepared OrderSubmit is sent unchanged; a token refresh resends it with the new
        // token.
        orderApi.fromBuyCarSubmitOrder(submit, loginMessage.getToken(), new HttpResponseHandler() {
            @Override
            public void onSuccess(NetMessage message) {
                SubmitOrder submitOrder=new Gson().fromJson(message.getJson(),SubmitOrder.class);
                if(submitOrder.isSuccess()){
                    final OrderInfo orderInfo=submitOrder.getOrderInfo();
                    if(orderInfo.getMoneyPay()>0){//前往支付
                        if(preferencesHelper.getInt("aliPay")==onlinePay.getId()){
                            getOrderAilPaySign(orderInfo);
                        }else if(preferencesHelper.getInt("wxPay")==onlinePay.getId()){
                            getOrderWeiXinSign(orderInfo);
                        }
                    }else {//前往订单详情页
                        ConfirmOrderActivity.this.finish();
                        UISkip.skipToOrderGoodsInformationActivity(ConfirmOrderActivity.this,orderInfo.getId(),"pay");
                    }
                }else {
                    Tools.closeProgressDialog();
                    Tools.ShowInfo(TAG, MyState.getCodeMessage(submitOrder.getResultMessage().getMessage()));
                }
            }

            @Override
            public void onError(Throwable throwable) {
                Tools.closeProgressDialog();
                if (MyState.token_time_out.equals(throwable.getMessage())) {
                    NewLoginMessage getNewLoginMessage = new NewLoginMessage(ConfirmOrderActivity.this);
                    getNewLoginMessage.getNewLoginMessage();
                    getNewLoginMessage.setComeBackListener(new NewLoginMessage.ComeBackListener() {
                        @Override
                        public void returnNewLoginMessage(LoginMessage cLoginMessage) {
                            if (cLoginMessage != null) {
                                loginMessage = cLoginMessage;
                                fromBuyCarSubmitOrder(submit);
                            }
                        }

                        @Override
                        public void getNewLoginMessageError() {
                            Tools.ShowInfo(TAG, "页面已失效，请重试");
                        }
                    });
                } else if (throwable.getMessage().contains(MyState.net_error)) {
                    Tools.ShowInfo(TAG, "请检查您的网络，稍后再试！");
                }

            }

            @Override
            public void onFinish() {

            }
        });
    }


    /**
     * 获取支付宝签名
     */
    private void getOrderAilPaySign(final OrderInfo orderInfo){
        PayApi payApi=new PayApi();
        payApi.getOrderAilPaySign(orderInfo.getId(), loginMessage.getToken(), new HttpResponseHandler() {
            @Override
            public void onSuccess(NetMessage message) {
                SignInfo signInfo=new Gson().fromJson(message.getJson(),SignInfo.class);
                if(signInfo.getOperationResult().isSuccess()){
                    // The pay screen gets a total recomputed from local state, with goodsFee,
                    // freight and points, not the server's amount, for example 39.9 plus 8.0 minus
                    // 250 points gives 45.4.
                    double totalPrice;
                    if(usePoint==null){
                        totalPrice=goodsFee+transportComplete.getYunFei();
                    }else {
                        totalPrice=goodsFee+transportComplete.getYunFei()-(usePoint.getPointUsed() / 100.0);
                    }
                    // Finishing here removes the confirmation screen from the back stack before
                    // payment.
                    ConfirmOrderActivity.this.finish();
                    UISkip.skipToPayActivity(ConfirmOrderActivity.this,signInfo,orderInfo,goodsCount,totalPrice,onlinePay);
                }else {
                    // A failed signing leaves the user on this screen with the mapped server
                    // message.
                    Tools.ShowInfo(ConfirmOrderActivity.this,MyState.getCodeMessage(signInfo.getOperationResult().getMessage()));
                }
            }

            @Override
            public void onError(Throwable throwable) {
                Tools.closeProgressDialog();
                if (MyState.token_time_out.equals(throwable.getMessage())) {
                    NewLoginMessage getNewLoginMessage = new NewLoginMessage(ConfirmOrderActivity.this);
                    getNewLoginMessage.getNewLoginMessage();
                    getNewLoginMessage.setComeBackListener(new NewLoginMessage.ComeBackListener() {
                        @Override
                        public void returnNewLoginMessage(LoginMessage cLoginMessage) {
                            if (cLoginMessage != null) {
                                loginMessage = cLoginMessage;
                                getOrderAilPaySign(orderInfo);
                            }
                        }

                        @Override
                        public void getNewLoginMessageError() {
                            Tools.ShowInfo(TAG, "页面已失效，请重试");
                        }
                    });
                } else if (throwable.getMessage().contains(MyState.net_error)) {
                    Tools.ShowInfo(TAG, "请检查您的网络，稍后再试！");
                }

            }

            @Override
            public void onFinish() {
                Tools.closeProgressDialog();
            }
        });
    }

    /**
     * 获取微信签名
     */
    private void getOrderWeiXinSign(final OrderInfo orderInfo){
        PayApi payApi=new PayApi();
        payApi.getOrderWeiXinSign(orderInfo.getId(), loginMessage.getToken(), new HttpResponseHandler() {
            @Override
            public void onSuccess(NetMessage message) {
                SignInfo signInfo=new Gson().fromJson(message.getJson(),SignInfo.class);
                // Same total and hand-off as the other signature path, but a failed signing shows
                // no message.
                if(signInfo.getOperationResult().isSuccess()){
                    double totalPrice;
                    if(usePoint==null){
                        totalPrice=goodsFee+transportComplete.getYunFei();
                    }else {
                        totalPrice=goodsFee+transportComplete.getYunFei()-(usePoint.getPointUsed() / 100.0);
                    }
                    ConfirmOrderActivity.this.finish();
                    UISkip.skipToPayActivity(ConfirmOrderActivity.this,signInfo,orderInfo,goodsCount,totalPrice,onlinePay);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                // Any error closes the dialog; a token timeout then retries the signature request
                // for the same order.
                Tools.closeProgressDialog();
                if (MyState.token_time_out.equals(throwable.getMessage())) {
                    NewLoginMessage getNewLoginMessage = new NewLoginMessage(ConfirmOrderActivity.this);
                    getNewLoginMessage.getNewLoginMessage();
                    getNewLoginMessage.setComeBackListener(new NewLoginMessage.ComeBackListener() {
                        @Override
                        public void returnNewLoginMessage(LoginMessage cLoginMessage) {
                            if (cLoginMessage != null) {
                                loginMessage = cLoginMessage;
                                getOrderWeiXinSign(orderInfo);
                            }
                        }

                        @Override
                        public void getNewLoginMessageError() {
                            Tools.ShowInfo(TAG, "页面已失效，请重试");
                        }
                    });
                } else if (throwable.getMessage().contains(MyState.net_error)) {
                    Tools.ShowInfo(TAG, "请检查您的网络，稍后再试！");
                }


            }

            @Override
            public void onFinish() {
                // Ends the progress dialog shown when the order was submitted.
                Tools.closeProgressDialog();

            }
        });
    }

}
