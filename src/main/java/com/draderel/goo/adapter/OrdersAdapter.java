/*
 * Shows a list of orders as rows. Each row holds a nested goods list, a status label and up to two
 * action buttons, all chosen from the order's paid, shipped, received, invalid and commented
 * flags. getView works out the state and fills the row. Clicks open the order details, a confirm
 * dialog, a payment sign request, customer service or an order API call. Each network method shows
 * a progress dialog and parses the JSON reply with Gson. On success it removes the order from the
 * backing list and refreshes. On token timeout it stores the refreshed LoginMessage in the shared
 * field and reruns itself.
 */
package com.draderel.goo.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.draderel.goo.R;
import com.draderel.goo.api.OrderApi;
import com.draderel.goo.api.PayApi;
import com.draderel.goo.constant.MyState;
import com.draderel.goo.dialog.CommonDialog;
import com.draderel.goo.entity.Body;
import com.draderel.goo.entity.LoginMessage;
import com.draderel.goo.entity.OnlinePay;
import com.draderel.goo.entity.OrderGoods;
import com.draderel.goo.entity.OrderInfo;
import com.draderel.goo.entity.SignInfo;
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

import java.util.HashMap;
import java.util.List;

/**
 * Needs setUserInfo before any row button is pressed, because the click handlers and network calls
 * read userInfo and loginMessage.
 */
public class OrdersAdapter extends BaseAdapter {
    private Context context;
    /**
     * Stored as passed in, so cancel, confirm and delete remove orders from the caller's list, not
     * from a private copy.
     */
    private List<OrderInfo> orderInfoList;
    /**
     * Overwritten with the current row's products on every getView call; it only describes the row
     * being drawn at that moment.
     */
    private List<OrderGoods> orderGoodsList;
    /**
     * Replaced with a new OrderGoodsAdapter for every row drawn, so it only ever refers to the
     * last row built.
     */
    private OrderGoodsAdapter adapter;
    private PreferencesHelper preferencesHelper;
    private UserInfo userInfo;
    /**
     * Supplies the token for every request. It is swapped for the refreshed login after a token
     * timeout, so later calls use the new token.
     */
    private LoginMessage loginMessage;
    /**
     * Reset and summed per row in getView. Click handlers must not read it, because by then it may
     * hold another row's total.
     */
    private int goodsCount;
    /**
     * Passed unchanged to every nested OrderGoodsAdapter.
     */
    private int firstLevel = 1;
    /**
     * Passed as the request code on every screen launch made through UISkip from this adapter.
     */
    private final int RequestCode = 100;

    /**
     * preferencesHelper is fetched once here from the same context that inflates the rows and
     * shows dialogs.
     */
    public OrdersAdapter(Context context, List<OrderInfo> orderInfoList) {
        this.context = context;
        this.orderInfoList = orderInfoList;
        preferencesHelper = PreferencesHelper.get(context);
    }

    /**
     * loginMessage must be non-null, since getUserInfo is called on it at once. Call this again to
     * make a new login take effect for later clicks.
     */
    public void setUserInfo(LoginMessage loginMessage) {
        this.loginMessage = loginMessage;
        userInfo = loginMessage.getUserInfo();
    }

    @Override
    public int getCount() {
        // Shrinks after a successful cancel, confirm or delete, because those calls remove the
        // order from this same list.
        return orderInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        return orderInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is only the position, so ids move down by one for rows after a removed order.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A row view is inflated only when no recycled view is offered. Otherwise its ViewHolder
        // comes back from the tag, so each branch below sets the visibility and text it needs.
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.order_state_common_layout, null);
            holder = new ViewHolder();
            holder.tvTime = (TextView) convertView.findViewById(R.id.text_time);
            holder.tvOrderState = (TextView) convertView.findViewById(R.id.text_order_state);
            holder.alvGoods = (ShowAllListView) convertView.findViewById(R.id.all_orders);
            holder.tvOrderNumber = (TextView) convertView.findViewById(R.id.text_order_number);
            holder.tvGoodsMoney = (TextView) convertView.findViewById(R.id.text_goods_money);
            holder.tvGoodsNumber = (TextView) convertView.findViewById(R.id.text_goods_number);
            holder.tvSendFee = (TextView) convertView.findViewById(R.id.text_send_fee);
            holder.radioGroup = (RadioGroup) convertView.findViewById(R.id.radio_group);
            holder.rbtOne = (RadioButton) convertView.findViewById(R.id.radio_button_one);
            holder.rbtTwo = (RadioButton) convertView.findViewById(R.id.radio_button_two);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.rbtTwo.setSelected(true);   //通过设置switch button选中来默认选择一个

        final OrderInfo orderInfo = orderInfoList.get(position);
        // The order's product list must be non-null, since the loop and the state checks below
        // call size on it.
        orderGoodsList = orderInfo.getProducts();
        holder.tvTime.setText(TimeUtils.getYYYYMMDD(orderInfo.getAddTime()));
        holder.tvOrderNumber.setText("订单编号:" + orderInfo.getCode());

        //计算条目中商品的数量,通过isCommented判断是否已经评价,方便后面的运算
        goodsCount = 0;
        int isCommentCount = 0;
        // Adds up item quantities and counts commented products. For example, products with counts
        // 2 and 3, one of them commented, give goodsCount 5 and isCommentCount 1.
        for (int i = 0; i < orderGoodsList.size(); i++) {
            OrderGoods orderGoods = orderGoodsList.get(i);
            goodsCount = goodsCount + orderGoods.getCount();
            if (orderGoods.getIsCommented() == 1) {
                isCommentCount++;
            }
        }
        //保存本条订单的商品数量,供付款按钮使用
        final int orderGoodsCount = goodsCount;

        holder.tvGoodsNumber.setText(String.valueOf(goodsCount));
        // Amounts are formatted to two decimal places by Tools before display.
        holder.tvGoodsMoney.setText(Tools.getMoneyDoubleToString(orderInfo.getMoneyPay(), 2));
        holder.tvSendFee.setText(Tools.getMoneyDoubleToString(orderInfo.getMoneyTransport(), 2));
        // Every row gets its own nested adapter over its own products, so the rows don't share
        // goods data.
        adapter = new OrderGoodsAdapter(context, orderGoodsList, firstLevel);
        adapter.setUserInfo(userInfo);
        holder.alvGoods.setAdapter(adapter);

        //待付款
        if (orderInfo.getIsPaid() == 0 && orderInfo.getIsInvalid() == 0) {
            holder.radioGroup.setVisibility(View.VISIBLE);
            holder.tvOrderState.setText("等待付款");

            holder.rbtTwo.setVisibility(View.VISIBLE);
            holder.rbtOne.setVisibility(View.VISIBLE);

            holder.rbtOne.setText("取消订单");
            holder.rbtTwo.setText("付款");
        }
        //待收货
        else if (orderInfo.getIsPaid() == 1 && orderInfo.getIsReceivedAll() == 0 && orderInfo.getIsShipped() == 1) {
            holder.radioGroup.setVisibility(View.VISIBLE);
            holder.tvOrderState.setText("等待收货");

            holder.rbtOne.setText("查看物流");
            holder.rbtOne.setVisibility(View.GONE);
            holder.rbtTwo.setVisibility(View.VISIBLE);
            holder.rbtTwo.setText("确认收货");

        }
        //待评价
        else if (orderInfo.getIsReceived() == 1 && orderInfo.getProducts().size() != isCommentCount) {
            holder.radioGroup.setVisibility(View.VISIBLE);
            holder.tvOrderState.setText("等待评价");

            holder.rbtOne.setText("删除订单");
            holder.rbtOne.setVisibility(View.GONE);
            holder.rbtTwo.setVisibility(View.VISIBLE);
            holder.rbtTwo.setText("评价");
        }
        //等待发货
        else if (orderInfo.getIsPaid() == 1 && orderInfo.getIsShipped() == 0) {
            holder.radioGroup.setVisibility(View.VISIBLE);
            holder.rbtOne.setVisibility(View.GONE);

            holder.rbtTwo.setText("联系客服");
            holder.rbtTwo.setVisibility(View.VISIBLE);
            holder.tvOrderState.setText("等待发货");
        }
        //订单已经取消
        else if (orderInfo.getIsInvalid() == 1) {
            holder.radioGroup.setVisibility(View.GONE);
            holder.tvOrderState.setText("已取消");
        }
        //已完成
        else if (orderInfo.getProducts().size() == isCommentCount) {
            holder.radioGroup.setVisibility(View.GONE);
            holder.tvOrderState.setText("已完成");
        }

        //点击整个条目或其中的商品列表都跳转到订单详情
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UISkip.skipToOrderGoodsInformationActivity((Activity) context, orderInfo.getId(), RequestCode);
            }
        });
        // The nested list handles its own item clicks, so it gets the same navigation as the row
        // itself.
        holder.alvGoods.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UISkip.skipToOrderGoodsInformationActivity((Activity) context, orderInfo.getId(), RequestCode);
            }
        });

        final ViewHolder finalHolder = holder;   //此处因为要通过内部的成员调用外面的holder,所以需要创建一个引用

        // The action comes from the order's flags at click time, not from the button label. Unpaid
        // orders get a cancel confirmation; paid, shipped and fully received orders are deleted
        // without a dialog.
        holder.rbtOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finalHolder.rbtTwo.setChecked(true);
                if (orderInfo.getIsPaid() == 0) {   //取消订单
                    // Only "sure" sends the cancel request, passing the logged-in user's id. Both
                    // choices dismiss the dialog.
                    final CommonDialog dialog = new CommonDialog(context);
                    dialog.setAlert("是否取消订单?");
                    dialog.show();
                    dialog.setDialogClickListener(new CommonDialog.DialogClickListener() {
                        @Override
                        public void sure() {
                            CancelOrder(orderInfo.getId(), userInfo.getId(), orderInfo);
                            dialog.dismiss();
                        }

                        @Override
                        public void cancel() {
                            dialog.dismiss();
                        }
                    });
                } else if (orderInfo.getIsPaid() == 1 && orderInfo.getIsShipped() == 1 && orderInfo.getIsReceivedAll() == 1) {  //删除订单
                    deleteOrder(orderInfo.getId(), orderInfo);
                }
            }
        });

        // The branches mirror the state chain in getView. Pay when unpaid, contact customer
        // service when paid but not shipped, confirm receipt when shipped but not all received,
        // review when all received.
        holder.rbtTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finalHolder.rbtTwo.setChecked(true);
                // A fresh OnlinePay carries only the order's payment id. Id 6 goes to
                // getOrderAilPaySign and id 18 to getOrderWeiXinSign; any other id sends nothing.
                if (orderInfo.getIsPaid() == 0) {  //付款
                    OnlinePay onlinePay = new OnlinePay();
                    onlinePay.setId(orderInfo.getOnlinePayId());
                    if (onlinePay.getId() == 6) {
                        // Passes orderGoodsCount, captured for this row, so the pay screen gets
                        // this order's quantity and not the goodsCount field.
                        getOrderAilPaySign(orderInfo, orderGoodsCount, orderInfo.getMoneyPay(), onlinePay);
                    } else if (onlinePay.getId() == 18) {
                        getOrderWeiXinSign(orderInfo, orderGoodsCount, orderInfo.getMoneyPay(), onlinePay);
                    }
                } else if (orderInfo.getIsPaid() == 1 && orderInfo.getIsShipped() == 0) {  //联系客服
                    startCustomerService();
                } else if (orderInfo.getIsPaid() == 1 && orderInfo.getIsShipped() == 1 && orderInfo.getIsReceivedAll() == 0) { //确认收货
                    // Sends the first transport record's id, so the order must have at least one
                    // transport entry.
                    confirmReceive(orderInfo.getId(), orderInfo.getTransports().get(0).getId(), orderInfo);
                } else if (orderInfo.getIsPaid() == 1 && orderInfo.getIsShipped() == 1 && orderInfo.getIsReceivedAll() == 1) {  //评价
                    // A single product opens the one-item comment screen with that product.
                    // Otherwise the whole product list goes to the list comment screen.
                    if (orderInfo.getProducts().size() == 1) {
                        UISkip.skipToGoodsCommentActivity((Activity) context, orderInfo.getProducts().get(0), RequestCode);
                    } else {
                        UISkip.skipToGoodsListCommentActivity((Activity) context, orderInfo.getProducts(), RequestCode);
                    }
                }
            }
        });
        return convertView;
    }

    /**
     * Opens the customer service chat built by MQIntentBuilder, sending the user name as client
     * info. userInfo must already be set.
     */
    private void startCustomerService() {
        HashMap<String, String> clientInfo = new HashMap<>();
        clientInfo.put("name", userInfo.getUserName());

        Intent intent = new MQIntentBuilder(context).setClientInfo(clientInfo).build();
        context.startActivity(intent);
    }

    /**
     * Sends the order id and current token to PayApi. A successful reply is parsed into SignInfo
     * and, if its operation result succeeded, passed to the pay screen with the order, count,
     * total and payment method. A failed result is turned into a message by
     * MyState.getCodeMessage.
     */
    private void getOrderAilPaySign(final OrderInfo orderInfo, final int goodsCount,
                                    final double totalFee, final OnlinePay onlinePay) {
        Tools.showProgressDialog(context, "正在提交数据");
        final PayApi payApi = new PayApi();
        payApi.getOrderAilPaySign(orderInfo.getId(), loginMessage.getToken(), new HttpResponseHandler() {
            @Override
            public void onSuccess(NetMessage message) {
                Gson gson = new Gson();
                SignInfo signInfo = gson.fromJson(message.getJson(), SignInfo.class);
                if (signInfo.getOperationResult().isSuccess()) {
                    UISkip.skipToPayActivity((Activity) context, signInfo, orderInfo, goodsCount, totalFee, onlinePay);
                } else {
                    Tools.ShowInfo(context, MyState.getCodeMessage(signInfo.getOperationResult().getMessage()));
                }
            }

            @Override
            public void onError(Throwable e) {
                // On token timeout the login is refreshed and the same request runs again. A failed
                // refresh tells the user to try again, and a null login from the refresh ends it.
                if (MyState.token_time_out.equals(e.getMessage())) {
                    NewLoginMessage getNewLoginMessage = new NewLoginMessage(context);
                    getNewLoginMessage.getNewLoginMessage();
                    getNewLoginMessage.setComeBackListener(new NewLoginMessage.ComeBackListener() {
                        @Override
                        public void returnNewLoginMessage(LoginMessage cLoginMessage) {
                            if (cLoginMessage != null) {
                                loginMessage = cLoginMessage;
                                getOrderAilPaySign(orderInfo, goodsCount, totalFee, onlinePay);
                            }
                        }

                        @Override
                        public void getNewLoginMessageError() {
                            Tools.ShowInfo(context, "页面已失效，请重试");
                        }
                    });

                } else if (e.getMessage().contains(MyState.net_error)) {
                    Tools.closeProgressDialog();
                    Tools.ShowInfo(context, "请检查您的网络，稍后再试！");
                }
            }

            // Closes the progress dialog opened at the start of this call; a rerun after token
            // refresh opens its own.
            @Override
            public void onFinish() {
                Tools.closeProgressDialog();
            }
        });
    }

    /**
     * Works like getOrderAilPaySign, but asks PayApi for the WeiXin sign. The same SignInfo
     * success check and pay screen launch follow.
     */
    private void getOrderWeiXinSign(final OrderInfo orderInfo, final int goodsCount,
                                    final double totalFee, final OnlinePay onlinePay) {
        Tools.showProgressDialog(context, "正在提交数据");
        final PayApi payApi = new PayApi();
        payApi.getOrderWeiXinSign(orderInfo.getId(), loginMessage.getToken(), new HttpResponseHandler() {
            @Override
            public void onSuccess(NetMessage message) {
                Gson gson = new Gson();
                SignInfo signInfo = gson.fromJson(message.getJson(), SignInfo.class);
                if (signInfo.getOperationResult().isSuccess()) {
                    UISkip.skipToPayActivity((Activity) context, signInfo, orderInfo, goodsCount, totalFee, onlinePay);
                } else {
                    Tools.ShowInfo(context, MyState.getCodeMessage(signInfo.getOperationResult().getMessage()));
                }
            }

            @Override
            public void onError(Throwable e) {
                // Same refresh-and-retry path as the other requests. The retry reuses the original
                // order, count, total and payment arguments, with the token from the new login.
                if (MyState.token_time_out.equals(e.getMessage())) {
                    NewLoginMessage getNewLoginMessage = new NewLoginMessage(context);
                    getNewLoginMessage.getNewLoginMessage();
                    getNewLoginMessage.setComeBackListener(new NewLoginMessage.ComeBackListener() {
                        @Override
                        public void returnNewLoginMessage(LoginMessage cLoginMessage) {
                            if (cLoginMessage != null) {
                                loginMessage = cLoginMessage;
                                getOrderWeiXinSign(orderInfo, goodsCount, totalFee, onlinePay);
                            }
                        }

                        @Override
                        public void getNewLoginMessageError() {
                            Tools.ShowInfo(context, "页面已失效，请重试");
                        }
                    });

                } else if (e.getMessage().contains(MyState.net_error)) {
                    Tools.closeProgressDialog();
                    Tools.ShowInfo(context, "请检查您的网络，稍后再试！");
                }
            }

            @Override
            public void onFinish() {
                Tools.closeProgressDialog();
            }
        });
    }

    /**
     * Sends the order id, user id and token to OrderApi.cancelOrder. A successful Body removes the
     * order from the shared list and calls notifyDataSetChanged so its row disappears.
     */
    private void CancelOrder(final int orderId, final int userId, final OrderInfo orderInfo) {
        Tools.showProgressDialog(context, "订单取消中");
        final OrderApi cancelOrderApi = new OrderApi();
        cancelOrderApi.cancelOrder(orderId, userId, loginMessage.getToken(), new HttpResponseHandler() {
            @Override
            public void onSuccess(NetMessage message) {
                Gson gson = new Gson();
                Body body = gson.fromJson(message.getJson(), Body.class);
                if (body.isSuccess()) {
                    Tools.ShowInfo(context, "订单取消成功");
                    // List.remove(Object) drops the first element equal to this order, so later
                    // positions shift down by one.
                    orderInfoList.remove(orderInfo);
                    notifyDataSetChanged();
                } else {
                    Tools.ShowInfo(context, MyState.getCodeMessage(body.getMessage()));
                }
            }

            @Override
            public void onError(Throwable e) {
                if (MyState.token_time_out.equals(e.getMessage())) {
                    NewLoginMessage getNewLoginMessage = new NewLoginMessage(context);
                    getNewLoginMessage.getNewLoginMessage();
                    getNewLoginMessage.setComeBackListener(new NewLoginMessage.ComeBackListener() {
                        @Override
                        public void returnNewLoginMessage(LoginMessage cLoginMessage) {
                            if (cLoginMessage != null) {
                                loginMessage = cLoginMessage;
                                // The retry keeps the original order and user ids and only picks
                                // up the new token through the loginMessage field.
                                CancelOrder(orderId, userId, orderInfo);
                            }
                        }

                        @Override
                        public void getNewLoginMessageError() {
                            Tools.ShowInfo(context, "页面已失效，请重试");
                        }
                    });

                } else if (e.getMessage().contains(MyState.net_error)) {
                    Tools.closeProgressDialog();
                    Tools.ShowInfo(context, "请检查您的网络，稍后再试！");
                }
            }

            @Override
            public void onFinish() {
                Tools.closeProgressDialog();
            }
        });
    }

    /**
     * Confirms receipt for the order and the given transport id, sending the current user's id
     * from userInfo. On success the order leaves the list, just as in a cancel.
     */
    private void confirmReceive(final int orderId, final int tId, final OrderInfo orderInfo) {
        Tools.showProgressDialog(context, "正在确认收货");
        final OrderApi orderApi = new OrderApi();
        orderApi.confirmReceive(orderId, userInfo.getId(), tId, loginMessage.getToken(), new HttpResponseHandler() {
            @Override
            public void onSuccess(NetMessage message) {
                Gson gson = new Gson();
                Body body = gson.fromJson(message.getJson(), Body.class);
                if (body.isSuccess()) {
                    Tools.ShowInfo(context, "确认收货成功");
                    orderInfoList.remove(orderInfo);
                    notifyDataSetChanged();
                } else {
                    Tools.ShowInfo(context, MyState.getCodeMessage(body.getMessage()));
                }
            }

            @Override
            public void onError(Throwable e) {
                if (MyState.token_time_out.equals(e.getMessage())) {
                    NewLoginMessage getNewLoginMessage = new NewLoginMessage(context);
                    getNewLoginMessage.getNewLoginMessage();
                    getNewLoginMessage.setComeBackListener(new NewLoginMessage.ComeBackListener() {
                        @Override
                        public void returnNewLoginMessage(LoginMessage cLoginMessage) {
                            if (cLoginMessage != null) {
                                loginMessage = cLoginMessage;
                                // Retries with the same order and transport ids once a new login
                                // arrives. A null login ends the attempt.
                                confirmReceive(orderId, tId, orderInfo);
                            }
                        }

                        @Override
                        public void getNewLoginMessageError() {
                            Tools.ShowInfo(context, "页面已失效，请重试");
                        }
                    });

                } else if (e.getMessage().contains(MyState.net_error)) {
                    Tools.closeProgressDialog();
                    Tools.ShowInfo(context, "请检查您的网络，稍后再试！");
                }
            }

            @Override
            public void onFinish() {
                Tools.closeProgressDialog();
            }
        });
    }

    /**
     * Sends the order id, user id and token to OrderApi.removeOrder. A successful reply drops the
     * order from the list and refreshes the rows.
     */
    private void deleteOrder(final int orderId, final OrderInfo orderInfo) {
        Tools.showProgressDialog(context, "正在删除订单");
        final OrderApi removeApi = new OrderApi();
        removeApi.removeOrder(orderId, userInfo.getId(), loginMessage.getToken(), new HttpResponseHandler() {
            @Override
            public void onSuccess(NetMessage message) {
                Gson gson = new Gson();
                Body body = gson.fromJson(message.getJson(), Body.class);
                if (body.isSuccess()) {
                    Tools.ShowInfo(context, "删除订单成功");
                    orderInfoList.remove(orderInfo);
                    notifyDataSetChanged();
                } else {
                    Tools.ShowInfo(context, MyState.getCodeMessage(body.getMessage()));
                }
            }

            @Override
            public void onError(Throwable e) {
                if (MyState.token_time_out.equals(e.getMessage())) {
                    NewLoginMessage getNewLoginMessage = new NewLoginMessage(context);
                    getNewLoginMessage.getNewLoginMessage();
                    getNewLoginMessage.setComeBackListener(new NewLoginMessage.ComeBackListener() {
                        @Override
                        public void returnNewLoginMessage(LoginMessage cLoginMessage) {
                            if (cLoginMessage != null) {
                                loginMessage = cLoginMessage;
                                // Reruns the delete with the refreshed token held in loginMessage.
                                deleteOrder(orderId, orderInfo);
                            }
                        }

                        @Override
                        public void getNewLoginMessageError() {
                            Tools.ShowInfo(context, "页面已失效，请重试");
                        }
                    });

                } else if (e.getMessage().contains(MyState.net_error)) {
                    Tools.closeProgressDialog();
                    Tools.ShowInfo(context, "请检查您的网络，稍后再试！");
                }
            }

            @Override
            public void onFinish() {
                Tools.closeProgressDialog();
            }
        });
    }


    /**
     * Holds the views looked up once per inflated row. It is stored as the row's tag so reused
     * rows skip findViewById.
     */
    class ViewHolder {
        TextView tvTime;
        TextView tvOrderState;
        ShowAllListView alvGoods;
        TextView tvOrderNumber;
        TextView tvGoodsNumber;
        TextView tvGoodsMoney;
        TextView tvSendFee;
        RadioGroup radioGroup;
        RadioButton rbtOne;
        RadioButton rbtTwo;
    }

}
