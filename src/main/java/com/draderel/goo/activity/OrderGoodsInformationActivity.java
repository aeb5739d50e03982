/*
 * Shows one goods order's details and offers only the actions that the order's state allows.
 * onCreate reads the stored login and the order id, starts the order-detail request, and then
 * binds the views and click handlers. When the reply arrives, setData picks a state label and
 * button texts from the order flags, builds the logistics timeline, fills the goods list, invoice
 * and money fields, and the goods count is summed. Clicks on the three radio buttons then check
 * the same flags to cancel, delete, pay, contact support, confirm receipt, comment or apply for a
 * return. Each of the five network calls repeats itself with the same arguments once a new login
 * is fetched after a token time-out.
 */
package com.draderel.goo.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.draderel.goo.R;
import com.draderel.goo.adapter.OrderGoodsAdapter;
import com.draderel.goo.api.OrderApi;
import com.draderel.goo.api.PayApi;
import com.draderel.goo.constant.MyState;
import com.draderel.goo.dialog.CommonDialog;
import com.draderel.goo.entity.BillInfo;
import com.draderel.goo.entity.Body;
import com.draderel.goo.entity.LoginMessage;
import com.draderel.goo.entity.OnlinePay;
import com.draderel.goo.entity.OrderDetail;
import com.draderel.goo.entity.OrderGoods;
import com.draderel.goo.entity.OrderInfo;
import com.draderel.goo.entity.SignInfo;
import com.draderel.goo.entity.TransportInfo;
import com.draderel.goo.entity.UserInfo;
import com.draderel.goo.net.HttpResponseHandler;
import com.draderel.goo.net.NetMessage;
import com.draderel.goo.util.NewLoginMessage;
import com.draderel.goo.util.PreferencesHelper;
import com.draderel.goo.util.TimeUtils;
import com.draderel.goo.util.Tools;
import com.draderel.goo.util.UISkip;
import com.draderel.goo.view.ShowAllListView;
import com.meiqia.meiqiasdk.util.MQIntentBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 商品订单信息Activity
 */
public class OrderGoodsInformationActivity extends BroadcastActivity implements View.OnClickListener {
    /**
     * Holds this activity as a Context and is the context for progress dialogs and messages; the
     * pay callbacks cast it back to Activity to launch the pay screen.
     */
    private Context TAG;
    private PreferencesHelper preferencesHelper;
    private LoginMessage loginMessage;
    private UserInfo userInfo;
    /**
     * Order to load; it is 0 when the intent carries no "orderId" extra.
     */
    private int orderId;
    private String from;

    private ImageView imBack;
    private TextView tvTopName;
    private TextView tvOrderState, tvOrderNumber, tvOrderTime, tvOrderReceiver;
    private TextView tvReceiverPhone, tvAddress;
    private RelativeLayout rlOrderTracking;
    private ShowAllListView alvOrderGoods;
    private TextView tvPayType, tvSendType, tvInvoice;
    private TextView tvInvoiceTop, tvBillTop, tvInvoiceContent, tvBillContent;
    private TextView tvGoodsMoney, tvSendMoney, tvPointUse, tvTotalMoney;
    private RadioButton rbtOne, rbtTwo, rbtThree;

    private int secondLevel = 2;
    /**
     * Sum of getCount() over the order's products, recomputed on each detail reply and carried to
     * the pay screen; it stays 0 until the first reply.
     */
    private int goodsCount;
    /**
     * Assigned only in setData from the detail's base info, so every click branch that reads it
     * assumes the detail request has already succeeded.
     */
    private OrderInfo orderInfo;
    private OrderDetail orderDetail;
    private List<OrderGoods> orderGoodsList;
    private OrderGoodsAdapter adapter;
    /**
     * Timeline handed to the order-tracking screen; getTransportInfo appends to this list and
     * returns the same instance.
     */
    private ArrayList<TransportInfo> transportInfoList;
    /**
     * Request code for both comment screens; a RESULT_OK reply also closes this screen with
     * RESULT_OK.
     */
    private final int RequestCode = 100;
    /**
     * Request code for the return application; a RESULT_OK reply replaces this screen with the
     * return list.
     */
    private final int ApplyReturnRequestCode = 200;

    /**
     * While true, the back arrow and the back key open the all-orders list instead of only
     * finishing; it is cleared after the first such jump.
     */
    private boolean isNotNull = false;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Tools.initSystemBar(this, R.color.most_deep_color);
        setContentView(R.layout.activity_order_goods_information);
        //初始化数据
        initData();
        //初始化视图
        initView();
        //初始化监听
        initListener();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        TAG = this;
        from = this.getIntent().getStringExtra("from");
        // isNotNull is true only when the "from" extra is present and not empty.
        if (!TextUtils.isEmpty(from)) {
            isNotNull = true;
        } else {
            isNotNull = false;
        }
        preferencesHelper = PreferencesHelper.get(this);
        // The login JSON stored under "message" must be present and parse to a LoginMessage,
        // because userInfo is read from it at once and its token and user id go into every
        // request.
        loginMessage = new Gson().fromJson(preferencesHelper.getString("message"), LoginMessage.class);
        userInfo = loginMessage.getUserInfo();
        orderId = getIntent().getIntExtra("orderId", 0);
        orderGoodsList = new ArrayList<>();
        transportInfoList = new ArrayList<>();
        // The adapter is given orderGoodsList itself; setData refills that same instance, so the
        // field must not be reassigned or the adapter would keep showing the old list.
        adapter = new OrderGoodsAdapter(this, orderGoodsList, secondLevel);
        // The request starts before initView binds the views; setData writes to those views, so it
        // depends on the reply being delivered after onCreate has finished.
        getOrderDetails();
    }

    /**
     * 初始化View
     */
    private void initView() {
        imBack = (ImageView) findViewById(R.id.image_back);
        tvTopName = (TextView) findViewById(R.id.text_topName);
        tvTopName.setText("商品订单详情");
        tvOrderState = (TextView) findViewById(R.id.text_order_state);
        tvOrderNumber = (TextView) findViewById(R.id.text_order_number);
        tvOrderTime = (TextView) findViewById(R.id.text_order_time);
        tvOrderReceiver = (TextView) findViewById(R.id.text_name);
        tvReceiverPhone = (TextView) findViewById(R.id.text_phone);
        tvAddress = (TextView) findViewById(R.id.text_address);
        rlOrderTracking = (RelativeLayout) findViewById(R.id.relativeLayout_order_tracking);
        alvOrderGoods = (ShowAllListView) findViewById(R.id.alv_goods);
        tvPayType = (TextView) findViewById(R.id.text_pay_type);
        tvSendType = (TextView) findViewById(R.id.text_send_type);
        tvInvoice = (TextView) findViewById(R.id.text_invoice);
        tvInvoiceTop = (TextView) findViewById(R.id.text_person);
        tvInvoiceContent = (TextView) findViewById(R.id.text_content);
        tvBillTop = (TextView) findViewById(R.id.text_seven);
        tvBillContent = (TextView) findViewById(R.id.text_eight);
        tvGoodsMoney = (TextView) findViewById(R.id.text_goods_money);
        tvSendMoney = (TextView) findViewById(R.id.text_send_money);
        tvPointUse = (TextView) findViewById(R.id.text_use_point);
        tvTotalMoney = (TextView) findViewById(R.id.text_total_money);
        rbtOne = (RadioButton) findViewById(R.id.radio_button_one);
        rbtTwo = (RadioButton) findViewById(R.id.radio_button_two);
        rbtThree = (RadioButton) findViewById(R.id.radio_button_three);
        alvOrderGoods.setAdapter(adapter);
    }

    /**
     * 初始化监听
     */
    private void initListener() {
        imBack.setOnClickListener(this);
        rlOrderTracking.setOnClickListener(this);
        rbtOne.setOnClickListener(this);
        rbtTwo.setOnClickListener(this);
        rbtThree.setOnClickListener(this);
    }

    @Override public void onClick(View v) {
        if (v == imBack) {
            if (isNotNull) {
                UISkip.skipToGoodsOrdersActivity(this, "all");
                isNotNull = false;
            } else {
                finish();
            }
        } else if (v == rlOrderTracking) {
            // Passes the timeline built by setData together with the order; this row is hidden for
            // cancelled and completed orders, so it can only be clicked in the other states.
            UISkip.skipToOrderTrackingActivity(this, transportInfoList, orderInfo);
        } else if (v == rbtOne) {//申请退货
            // rbtThree is re-checked on every press, so the group's checked state never moves to
            // the pressed button and the three buttons behave as plain action buttons.
            rbtThree.setChecked(true);
            // A return request opens only when getIsReceivedAll() is 1; setData hides rbtOne when
            // canApply finds nothing left to return.
            if (orderInfo.getIsReceivedAll() == 1) {
                UISkip.skipToApplyReturnGoodsActivity(this, orderDetail, ApplyReturnRequestCode);
            }
        } else if (v == rbtTwo) {
            rbtThree.setChecked(true);
            // An unpaid order asks for confirmation before it is cancelled, while a paid order
            // whose getIsReceivedAll() is 1 is deleted at once with no dialog.
            if (orderInfo.getIsPaid() == 0) { //取消订单
                CommonDialog dialog = new CommonDialog(this);
                dialog.setAlert("是否取消订单?");
                dialog.show();
                dialog.setDialogClickListener(new CommonDialog.DialogClickListener() {
                    @Override public void sure() {
                        // The confirm dialog closes straight away; the cancel request then shows
                        // its own progress dialog.
                        CancelOrder(orderInfo.getId(), userInfo.getId());
                        dialog.dismiss();
                    }

                    @Override public void cancel() {
                        dialog.dismiss();
                    }
                });
            } else if (orderInfo.getIsReceivedAll() == 1) {
                deleteOrder(orderInfo.getId());
            }
        } else if (v == rbtThree) {
            rbtThree.setChecked(true);
            if (orderInfo.getIsPaid() == 0) {
                // Only the id is set on this OnlinePay. It is compared with the channel ids stored
                // in preferences under "aliPay" and "wxPay", and when neither matches, the click
                // does nothing. The amount passed on is getMoneyPay(), the same value shown as the
                // total.
                OnlinePay onlinePay = new OnlinePay();
                onlinePay.setId(orderInfo.getOnlinePayId());
                if (onlinePay.getId() == preferencesHelper.getInt("aliPay")) {//支付宝支付
                    getOrderAilPaySign(orderInfo, goodsCount, orderInfo.getMoneyPay(), onlinePay);
                } else if (onlinePay.getId() == preferencesHelper.getInt("wxPay")) {//微信支付

                    getOrderWeiXinSign(orderInfo, goodsCount, orderInfo.getMoneyPay(), onlinePay);
                }
            } else if (orderInfo.getIsPaid() == 1 && orderInfo.getIsShipped() == 0) {//联系客服
                // The later branches are tried in order: paid but not shipped opens support, paid
                // and shipped but not fully received confirms receipt, and received opens
                // commenting.
                startCustomerService();

            } else if (orderInfo.getIsPaid() == 1 && orderInfo.getIsShipped() == 1
                    && orderInfo.getIsReceivedAll() == 0) {//确认收货
                // The first transport record's id names the shipment being confirmed, so the order
                // must have at least one transport record in this state.
                confirmReceive(orderInfo.getId(), orderDetail.getOrderTransportInfo().get(0).getId());
            } else if (orderInfo.getIsReceived() == 1) {//评价
                // The detail's product list is copied onto orderInfo for the comment screens. One
                // product opens the single-comment screen and more than one opens the list screen;
                // both report back under RequestCode.
                orderInfo.setProducts(orderDetail.getOrderProducts());
                if (orderInfo.getProducts().size() == 1) {
                    UISkip.skipToGoodsCommentActivity(this, orderInfo.getProducts().get(0), RequestCode);
                } else {
                    UISkip.skipToGoodsListCommentActivity(this, orderInfo.getProducts(), RequestCode);
                }
            }
        }
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK, and request codes other than the two below, leave this
        // screen open and unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case RequestCode:
                    setResult(RESULT_OK);
                    finish();
                    break;
                case ApplyReturnRequestCode:
                    finish();
                    // This screen finishes first and then opens the return list, so going back
                    // from that list does not come back to this order.
                    UISkip.skipToMyReturnGoodsActivity(this);
                    break;
            }
        }
    }

    /**
     * 设置数据
     *
     * @param orderDetail 订单详情
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void setData(OrderDetail orderDetail) {
        // The state branches are tried in order and the first match wins: unpaid and valid, paid
        // and shipped but not fully received, received with the first product not commented, paid
        // but not shipped, invalid, and first product commented. An order that matches none keeps
        // the layout's default button texts and a visible tracking row.
        orderInfo = orderDetail.getBaseOrderInfo();
        rlOrderTracking.setVisibility(View.VISIBLE);
        if (orderInfo.getIsPaid() == 0 && orderInfo.getIsInvalid() == 0) {
            // Each state builds the timeline to a different depth: 1 when only created, 2 when
            // paid, 3 once shipped, 4 after receipt.
            transportInfoList = (ArrayList<TransportInfo>) getTransportInfo(1);
            tvOrderState.setText("等待付款");
            rbtTwo.setText("取消订单");
            rbtThree.setText("付款");
            // setBackground needs API 16, which the TargetApi annotation on this method covers.
            rbtTwo.setBackground(getResources().getDrawable(R.drawable.selector_radio_button_bg_color));
            rbtThree.setBackground(getResources().getDrawable(R.drawable.selector_radio_button_bg_color));

        } else if (orderInfo.getIsPaid() == 1 && orderInfo.getIsShipped() == 1
                && orderInfo.getIsReceivedAll() == 0) {
            transportInfoList = (ArrayList<TransportInfo>) getTransportInfo(3);
            tvOrderState.setText("等待收货");
            rbtThree.setText("确认收货");
            rbtThree.setBackground(getResources().getDrawable(R.drawable.selector_radio_button_bg_color));
        } else if (orderInfo.getIsReceived() == 1
                && orderDetail.getOrderProducts().get(0).getIsCommented() == 0) {
            // This branch and the completed branch look only at the first product's
            // getIsCommented(), so the product list must not be empty when either condition is
            // reached, or get(0) throws.
            transportInfoList = (ArrayList<TransportInfo>) getTransportInfo(4);
            tvOrderState.setText("等待评价");
            // The return button shows only while canApply finds items that were received and not
            // yet returned.
            if (!canApply(orderDetail)){
                rbtOne.setVisibility(View.GONE);
            }else{
                rbtOne.setVisibility(View.VISIBLE);
                rbtOne.setText("申请退换");
                rbtOne.setBackground(getResources().getDrawable(R.drawable.selector_radio_button_bg_color));
            }

            // rbtTwo is blanked and disabled instead of set to GONE, so it still takes up its
            // space in the button row.
            rbtTwo.setBackground(getResources().getDrawable(R.color.white));
            rbtTwo.setEnabled(false);
            rbtTwo.setText("");
            rbtThree.setText("评价");
            rbtThree.setBackground(getResources().getDrawable(R.drawable.selector_radio_button_bg_color));
        } else if (orderInfo.getIsPaid() == 1 && orderInfo.getIsShipped() == 0) {
            transportInfoList = (ArrayList<TransportInfo>) getTransportInfo(2);
            tvOrderState.setText("等待发货");
            rbtThree.setText("联系客服");
            rbtThree.setBackground(getResources().getDrawable(R.drawable.selector_radio_button_bg_color));
        } else if (orderInfo.getIsInvalid() == 1) {
            // A cancelled order shows no action buttons and no tracking row, and its timeline is
            // not built.
            tvOrderState.setText("已取消");
            rbtOne.setVisibility(View.GONE);
            rbtTwo.setVisibility(View.GONE);
            rbtThree.setVisibility(View.GONE);
            rlOrderTracking.setVisibility(View.GONE);
        } else if (orderDetail.getOrderProducts().get(0).getIsCommented() == 1) {
            tvOrderState.setText("已完成");
            // A completed order keeps only the optional return button; rbtTwo and rbtThree are
            // blanked and disabled, and tracking is hidden.
            if (!canApply(orderDetail)){
                rbtOne.setVisibility(View.GONE);
            }else{
                rbtOne.setVisibility(View.VISIBLE);
                rbtOne.setText("申请退换");
                rbtOne.setBackground(getResources().getDrawable(R.drawable.selector_radio_button_bg_color));
            }

            rbtTwo.setBackground(getResources().getDrawable(R.color.white));
            rbtTwo.setEnabled(false);
            rbtTwo.setText("");
            rbtThree.setBackground(getResources().getDrawable(R.color.white));
            rbtThree.setEnabled(false);
            rbtThree.setText("");
            rlOrderTracking.setVisibility(View.GONE);
        }

        List<OrderGoods> list = orderDetail.getOrderProducts();
        // The adapter's own list is refilled in place, which is what lets notifyDataSetChanged
        // show the new products.
        orderGoodsList.clear();
        orderGoodsList.addAll(list);
        adapter.notifyDataSetChanged();
        tvOrderNumber.setText(orderInfo.getCode());
        tvOrderTime.setText(TimeUtils.getDate(orderInfo.getAddTime()));
        tvOrderReceiver.setText("收货人:" + orderInfo.getTName());
        tvReceiverPhone.setText(orderInfo.getTPhone());
        tvAddress.setText("收货地址:" + orderDetail.getUserAddress());
        tvPayType.setText(orderDetail.getOrderPayInfo().getTypeName());
        tvSendType.setText(orderInfo.getTransportName());
        String billMessage = orderInfo.getBillTypeName();
        // The titles and contents of all bill records are joined with no separator; two records
        // titled "A" and "B" would show "AB".
        StringBuilder billTitle = new StringBuilder();
        StringBuilder billContent = new StringBuilder();
        List<BillInfo> billInfoList = orderDetail.getBillInfo();
        for (int i = 0; i < billInfoList.size(); i++) {
            billTitle.append(billInfoList.get(i).getBillTitle());
            billContent.append(billInfoList.get(i).getBillContent());
        }
        tvInvoice.setText(billMessage);
        // Each label/value pair is hidden when its joined text is empty, and that also covers an
        // empty bill list.
        if (TextUtils.isEmpty(billTitle.toString())) {
            tvBillTop.setVisibility(View.GONE);
            tvInvoiceTop.setVisibility(View.GONE);
        } else {
            tvBillTop.setVisibility(View.VISIBLE);
            tvInvoiceTop.setVisibility(View.VISIBLE);
            tvInvoiceTop.setText(billTitle);
        }
        if (TextUtils.isEmpty(billContent.toString())) {
            tvBillContent.setVisibility(View.GONE);
            tvInvoiceContent.setVisibility(View.GONE);
        } else {
            tvBillContent.setVisibility(View.VISIBLE);
            tvInvoiceContent.setVisibility(View.VISIBLE);
            tvInvoiceContent.setText(billContent.toString());
        }

        tvGoodsMoney.setText(Tools.getMoneyDoubleToString(orderInfo.getMoneyProduct(), 2));
        tvSendMoney.setText(Tools.getMoneyDoubleToString(orderInfo.getMoneyTransport(), 2));
        // getPointBuy() is divided by 100.0 before formatting, so a value of 250 is passed on as
        // 2.5.
        tvPointUse.setText(Tools.getMoneyDoubleToString(orderInfo.getPointBuy() / 100.0, 2));
        tvTotalMoney.setText(Tools.getMoneyDoubleToString(orderInfo.getMoneyPay(), 2));
        // The progress dialog opened by getOrderDetails is closed here on success, because that
        // request's onFinish is empty.
        Tools.closeProgressDialog();
    }

    /**
     * 判断订单是否可以申请退货
     */
    private boolean canApply(OrderDetail orderDetail) {
        // Sums received minus returned counts over all products and allows a return when the total
        // is not zero. For example, received 2 and 1 with returned 2 and 0 gives 0 + 1 = 1, so
        // true; an empty list gives 0, so false.
        List<OrderGoods> list = orderDetail.getOrderProducts();
        int count = 0;
        for (int i = 0; i < list.size(); i++) {
            count = count + list.get(i).getCountReceived() - list.get(i).getCountReturn();
        }
        return count == 0 ? false : true;
    }

    /**
     * 得到物流信息的集合
     *
     * @param state 订单状态
     * @return 物流信息集合
     */
    private List<TransportInfo> getTransportInfo(int state) {
        TransportInfo transportInfo;
        // The cases fall through with no break until case 1, so a later state also adds every
        // earlier step. Case 4 inserts at the front and the others append, all on top of whatever
        // the list already holds. From an empty list, state 2 gives [paid, created] and state 4
        // gives [received, in transit, waybill, shipped, paid, created], newest first. Any other
        // state adds nothing.
        switch (state) {
            case 4://已签收
                transportInfo = new TransportInfo();
                transportInfo.setTransportInfoTitel("已签收");
                // This reads the orderDetail field rather than setData's parameter;
                // getOrderDetails assigns the field before it calls setData, so both are the same
                // object. States 3 and 4 need at least one transport record, while states 1 and 2
                // use only orderInfo times.
                transportInfo.setTransportInfoTime(orderDetail.getOrderTransportInfo().get(0).getReceivedTime());
                transportInfoList.add(0, transportInfo);
            case 3://运输中
                transportInfo = new TransportInfo();
                transportInfo.setTransportInfoTitel("运输中");
                transportInfo.setTransportInfoTime(orderDetail.getOrderTransportInfo().get(0).getAddTime());
                transportInfoList.add(transportInfoList.size(), transportInfo);
                transportInfo = new TransportInfo();
                transportInfo.setTransportInfoTitel("生成运单号" + orderDetail.getOrderTransportInfo().get(0).getCode());
                transportInfo.setTransportInfoTime(orderDetail.getOrderTransportInfo().get(0).getAddTime());
                transportInfoList.add(transportInfoList.size(), transportInfo);
                transportInfo = new TransportInfo();
                transportInfo.setTransportInfoTitel("订单已发货");
                transportInfo.setTransportInfoTime(orderDetail.getOrderTransportInfo().get(0).getAddTime());
                transportInfoList.add(transportInfoList.size(), transportInfo);
            case 2://已付款
                transportInfo = new TransportInfo();
                transportInfo.setTransportInfoTitel("订单已付款，等待发货");
                transportInfo.setTransportInfoTime(orderInfo.getPaidTime());
                transportInfoList.add(transportInfoList.size(), transportInfo);
            case 1://生成订单
                transportInfo = new TransportInfo();
                transportInfo.setTransportInfoTitel("生成订单");
                transportInfo.setTransportInfoTime(orderInfo.getAddTime());
                transportInfoList.add(transportInfoList.size(), transportInfo);
                break;
        }
        // The caller receives the field itself, not a copy, so its cast and assignment leave
        // transportInfoList as the same list.
        return transportInfoList;
    }

    /**
     * 跳转到联系客服信息
     */
    private void startCustomerService() {
        // Only the user name is passed as client info to the chat screen that MQIntentBuilder
        // builds.
        HashMap<String, String> clientInfo = new HashMap<>();
        clientInfo.put("name", userInfo.getUserName());
        Intent intent = new MQIntentBuilder(this)
                .setClientInfo(clientInfo)
                .build();
        startActivity(intent);
    }

    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key follows the same branch as the back arrow in onClick; false is returned for
        // every key, the back key included.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isNotNull) {
                UISkip.skipToGoodsOrdersActivity(this, "all");
                isNotNull = false;
            } else {
                finish();
            }
        }
        return false;
    }

    /**
     * 得到订单详情方法
     */
    private void getOrderDetails() {
        // The dialog opened here is closed by setData on success or by one of the onError
        // branches, never by onFinish.
        Tools.showProgressDialog(TAG, "数据加载中...");
        OrderApi orderApi = new OrderApi();
        orderApi.getOrderDetails(orderId, userInfo.getId(), loginMessage.getToken(), new HttpResponseHandler() {
            @Override public void onSuccess(NetMessage message) {
                Gson gson = new Gson();
                // The field is assigned before setData runs, so that getTransportInfo, which reads
                // the field, sees this reply.
                orderDetail = gson.fromJson(message.getJson(), OrderDetail.class);
                setData(orderDetail);
                // goodsCount is reset and summed again after setData; products with counts 2 and 3
                // give 5. It is read only when paying.
                goodsCount = 0;
                List<OrderGoods> list = orderDetail.getOrderProducts();
                for (int i = 0; i < list.size(); i++) {
                    goodsCount = goodsCount + list.get(i).getCount();
                }
            }

            @Override public void onError(Throwable throwable) {
                // When the token has timed out, the login is refreshed and the whole request is
                // repeated. If the refresh fails, the dialog closes and the user is told to retry.
                // Any other error closes the dialog with a fault message.
                if (MyState.token_time_out.equals(throwable.getMessage())) {
                    NewLoginMessage getNewLoginMessage = new NewLoginMessage(OrderGoodsInformationActivity.this);
                    getNewLoginMessage.getNewLoginMessage();
                    getNewLoginMessage.setComeBackListener(new NewLoginMessage.ComeBackListener() {
                        @Override public void returnNewLoginMessage(LoginMessage cLoginMessage) {
                            if (cLoginMessage != null) {
                                loginMessage = cLoginMessage;
                                getOrderDetails();
                            }
                        }

                        @Override public void getNewLoginMessageError() {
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

            @Override public void onFinish() {
            }
        });
    }

    /**
     * 取消订单
     *
     * @param orderId 订单Id
     * @param userId  用户id
     */
    private void CancelOrder(final int orderId, final int userId) {
        Tools.showProgressDialog(TAG, "订单取消中...");
        // This request and those below share one pattern: onFinish closes the progress dialog, a
        // reply whose isSuccess() is false shows the server message mapped by
        // MyState.getCodeMessage, and a token time-out fetches a new login and repeats the call
        // with the same arguments.
        new OrderApi().cancelOrder(orderId, userId, loginMessage.getToken(), new HttpResponseHandler() {
            @Override public void onSuccess(NetMessage message) {
                Body body = new Gson().fromJson(message.getJson(), Body.class);
                if (body.isSuccess()) {
                    Tools.ShowInfo(TAG, "订单取消成功");
                    // RESULT_OK tells the screen that opened this one that the action succeeded,
                    // before this one closes.
                    setResult(RESULT_OK);
                    finish();
                } else {
                    Tools.ShowInfo(TAG, MyState.getCodeMessage(body.getMessage()));
                }

            }

            @Override public void onError(Throwable throwable) {
                if (MyState.token_time_out.equals(throwable.getMessage())) {
                    NewLoginMessage getNewLoginMessage = new NewLoginMessage(OrderGoodsInformationActivity.this);
                    getNewLoginMessage.getNewLoginMessage();
                    getNewLoginMessage.setComeBackListener(new NewLoginMessage.ComeBackListener() {
                        @Override public void returnNewLoginMessage(LoginMessage cLoginMessage) {
                            if (cLoginMessage != null) {
                                loginMessage = cLoginMessage;
                                CancelOrder(orderId, userId);
                            }
                        }

                        @Override public void getNewLoginMessageError() {
                            Tools.ShowInfo(TAG, "页面已失效，请重试");
                        }
                    });
                } else if (throwable.getMessage().contains(MyState.net_error)) {
                    Tools.closeProgressDialog();
                    Tools.ShowInfo(TAG, "请检查您的网络，稍后再试！");
                }
            }

            @Override public void onFinish() {
                Tools.closeProgressDialog();
            }
        });
    }

    /**
     * 支付宝支付
     *
     * @param orderInfo       订单基本信息
     * @param totalFee        总价
     * @param goodsCount      商品数量
     * @param onlinePayEntity 支付工具实体
     */
    private void getOrderAilPaySign(final OrderInfo orderInfo, final int goodsCount, double totalFee, OnlinePay onlinePayEntity) {
        Tools.showProgressDialog(TAG, "正在提交数据");
        final OnlinePay onlinePay = onlinePayEntity;
        PayApi payApi = new PayApi();
        // Only the order id and the token go into the sign request; goodsCount, totalFee and
        // onlinePay are simply carried through to the pay screen.
        payApi.getOrderAilPaySign(orderInfo.getId(), loginMessage.getToken(), new HttpResponseHandler() {
            @Override public void onSuccess(NetMessage message) {
                SignInfo signInfo = new Gson().fromJson(message.getJson(), SignInfo.class);
                if (signInfo.getOperationResult().isSuccess()) {
                    // This screen finishes before the pay screen opens, with TAG cast to Activity
                    // as the launching context; the pay screen receives the sign result and the
                    // carried values.
                    finish();
                    UISkip.skipToPayActivity((Activity) TAG, signInfo, orderInfo, goodsCount, totalFee, onlinePay);
                } else {
                    Tools.ShowInfo(TAG, MyState.getCodeMessage(signInfo.getOperationResult().getMessage()));
                }
            }

            @Override public void onError(Throwable throwable) {
                if (MyState.token_time_out.equals(throwable.getMessage())) {
                    NewLoginMessage getNewLoginMessage = new NewLoginMessage(OrderGoodsInformationActivity.this);
                    getNewLoginMessage.getNewLoginMessage();
                    getNewLoginMessage.setComeBackListener(new NewLoginMessage.ComeBackListener() {
                        @Override public void returnNewLoginMessage(LoginMessage cLoginMessage) {
                            if (cLoginMessage != null) {
                                loginMessage = cLoginMessage;
                                getOrderAilPaySign(orderInfo, goodsCount, totalFee, onlinePay);
                            }
                        }

                        @Override public void getNewLoginMessageError() {
                            Tools.ShowInfo(TAG, "页面已失效，请重试");
                        }
                    });
                } else if (throwable.getMessage().contains(MyState.net_error)) {
                    Tools.closeProgressDialog();
                    Tools.ShowInfo(TAG, "请检查您的网络，稍后再试！");
                }
            }

            @Override public void onFinish() {
                Tools.closeProgressDialog();
            }
        });
    }

    /**
     * 微信支付
     *
     * @param orderInfo       订单基本信息
     * @param goodsCount      商品数量
     * @param totalFee        总价
     * @param onlinePayEntity 支付工具实体
     */
    private void getOrderWeiXinSign(final OrderInfo orderInfo, final int goodsCount, double totalFee, OnlinePay onlinePayEntity) {
        final OnlinePay onlinePay = onlinePayEntity;
        Tools.showProgressDialog(TAG, "正在提交数据");
        PayApi payApi = new PayApi();
        // Follows the same flow as getOrderAilPaySign but calls PayApi.getOrderWeiXinSign; only a
        // successful operation result opens the pay screen.
        payApi.getOrderWeiXinSign(orderInfo.getId(), loginMessage.getToken(), new HttpResponseHandler() {

            @Override public void onSuccess(NetMessage message) {
                SignInfo signInfo = new Gson().fromJson(message.getJson(), SignInfo.class);
                if (signInfo.getOperationResult().isSuccess()) {
                    finish();
                    UISkip.skipToPayActivity((Activity) TAG, signInfo, orderInfo, goodsCount, totalFee, onlinePay);
                }
            }

            @Override public void onError(Throwable throwable) {
                if (MyState.token_time_out.equals(throwable.getMessage())) {
                    NewLoginMessage getNewLoginMessage = new NewLoginMessage(OrderGoodsInformationActivity.this);
                    getNewLoginMessage.getNewLoginMessage();
                    getNewLoginMessage.setComeBackListener(new NewLoginMessage.ComeBackListener() {
                        @Override public void returnNewLoginMessage(LoginMessage cLoginMessage) {
                            if (cLoginMessage != null) {
                                loginMessage = cLoginMessage;
                                getOrderWeiXinSign(orderInfo, goodsCount, totalFee, onlinePay);
                            }
                        }

                        @Override public void getNewLoginMessageError() {
                            Tools.ShowInfo(TAG, "页面已失效，请重试");
                        }
                    });
                } else if (throwable.getMessage().contains(MyState.net_error)) {
                    Tools.closeProgressDialog();
                    Tools.ShowInfo(TAG, "请检查您的网络，稍后再试！");
                }
            }

            @Override public void onFinish() {
                Tools.closeProgressDialog();
            }
        });
    }

    /**
     * 确认收货
     *
     * @param orderId 订单Id
     * @param tId     运单id
     */
    private void confirmReceive(final int orderId, final int tId) {
        Tools.showProgressDialog(TAG, "正在确认收货");
        OrderApi orderApi = new OrderApi();
        // Sends the order id, the current user id and the shipment id chosen in onClick; on
        // success the screen closes with RESULT_OK, and on failure it stays open showing the
        // mapped message.
        orderApi.confirmReceive(orderId, userInfo.getId(), tId, loginMessage.getToken(), new HttpResponseHandler() {
            @Override public void onSuccess(NetMessage message) {
                Gson gson = new Gson();
                Body body = gson.fromJson(message.getJson(), Body.class);
                if (body.isSuccess()) {
                    Tools.ShowInfo(TAG, "确认收货成功");
                    setResult(RESULT_OK);
                    finish();
                } else {
                    Tools.ShowInfo(TAG, MyState.getCodeMessage(body.getMessage()));
                }
            }

            @Override public void onError(Throwable throwable) {
                if (MyState.token_time_out.equals(throwable.getMessage())) {
                    NewLoginMessage getNewLoginMessage = new NewLoginMessage(OrderGoodsInformationActivity.this);
                    getNewLoginMessage.getNewLoginMessage();
                    getNewLoginMessage.setComeBackListener(new NewLoginMessage.ComeBackListener() {
                        @Override public void returnNewLoginMessage(LoginMessage cLoginMessage) {
                            if (cLoginMessage != null) {
                                loginMessage = cLoginMessage;
                                confirmReceive(orderId, tId);
                            }
                        }

                        @Override public void getNewLoginMessageError() {
                            Tools.ShowInfo(TAG, "页面已失效，请重试");
                        }
                    });
                } else if (throwable.getMessage().contains(MyState.net_error)) {
                    Tools.closeProgressDialog();
                    Tools.ShowInfo(TAG, "请检查您的网络，稍后再试！");
                }
            }

            @Override public void onFinish() {
                Tools.closeProgressDialog();
            }
        });
    }

    /**
     * 删除订单
     *
     * @param orderId 订单Id
     */
    private void deleteOrder(final int orderId) {
        Tools.showProgressDialog(TAG, "订单删除中");
        // Calls OrderApi.removeOrder with the order id and the current user id; success closes the
        // screen with RESULT_OK, and failure shows the mapped server message and keeps it open.
        new OrderApi().removeOrder(orderId, userInfo.getId(), loginMessage.getToken(), new HttpResponseHandler() {
            @Override public void onSuccess(NetMessage message) {
                Body body = new Gson().fromJson(message.getJson(), Body.class);
                if (body.isSuccess()) {
                    Tools.ShowInfo(TAG, "删除订单成功");
                    setResult(RESULT_OK);
                    finish();
                } else {
                    Tools.ShowInfo(TAG, MyState.getCodeMessage(body.getMessage()));
                }
            }

            @Override public void onError(Throwable throwable) {
                if (MyState.token_time_out.equals(throwable.getMessage())) {
                    NewLoginMessage getNewLoginMessage = new NewLoginMessage(OrderGoodsInformationActivity.this);
                    getNewLoginMessage.getNewLoginMessage();
                    getNewLoginMessage.setComeBackListener(new NewLoginMessage.ComeBackListener() {
                        @Override public void returnNewLoginMessage(LoginMessage cLoginMessage) {
                            if (cLoginMessage != null) {
                                loginMessage = cLoginMessage;
                                deleteOrder(orderId);
                            }
                        }

                        @Override public void getNewLoginMessageError() {
                            Tools.ShowInfo(TAG, "页面已失效，请重试");
                        }
                    });
                } else if (throwable.getMessage().contains(MyState.net_error)) {
                    Tools.closeProgressDialog();
                    Tools.ShowInfo(TAG, "请检查您的网络，稍后再试！");
                }
            }

            @Override public void onFinish() {
                Tools.closeProgressDialog();
            }
        });
    }
}
