/*
 * Lists return orders, each row showing its date, code, a nested list of goods, a status label and
 * one action button. The button's label and effect depend on the order's flag fields. The flags
 * are checked in a fixed else-if order, both when the row is drawn and again when the button is
 * tapped. Cancelling or deleting calls OrderApi with the token from loginMessage. On success the
 * order is removed from the shared list and the adapter refreshes; on a token timeout a new login
 * message is fetched and the same call is retried.
 */
package com.draderel.goo.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.draderel.goo.R;
import com.draderel.goo.api.OrderApi;
import com.draderel.goo.constant.MyState;
import com.draderel.goo.dialog.CommonDialog;
import com.draderel.goo.entity.Body;
import com.draderel.goo.entity.LoginMessage;
import com.draderel.goo.entity.OrderGoods;
import com.draderel.goo.entity.OrderInfo;
import com.draderel.goo.entity.UserInfo;
import com.draderel.goo.net.HttpResponseHandler;
import com.draderel.goo.net.NetMessage;
import com.draderel.goo.util.NewLoginMessage;
import com.draderel.goo.util.PreferencesHelper;
import com.draderel.goo.util.TimeUtils;
import com.draderel.goo.util.Tools;
import com.draderel.goo.util.UISkip;
import com.draderel.goo.view.ShowAllListView;

import java.util.List;

/**
 * 全部退货商品列表
 * <p>
 */
public class ReturnOrdersAdapter extends BaseAdapter {
    private Context context;
    private List<OrderInfo> returnOrderInfoList;
    private int firstLevel = 1;
    /**
     * Request code passed with every jump to the return-detail screen; it is set to 100 in the
     * constructor.
     */
    private final int RequestCode;
    /**
     * Replaced on every getView call, so it holds only the goods adapter built most recently.
     */
    private OrderGoodsAdapter adapter;
    /**
     * Source of the token for both requests; it is overwritten with the refreshed value after a
     * token timeout.
     */
    private LoginMessage loginMessage;
    private UserInfo userInfo;

    private PreferencesHelper preferencesHelper;

    public ReturnOrdersAdapter(Context context, List<OrderInfo> returnOrderInfoList) {
        RequestCode = 100;
        this.context = context;
        this.returnOrderInfoList = returnOrderInfoList;
        preferencesHelper = PreferencesHelper.get(context);
    }

    /**
     * Must run before any cancel or delete. The requests read userInfo's id and loginMessage's
     * token, and both fields stay null until this is called.
     */
    public void setUserInfo(LoginMessage loginMessage) {
        this.loginMessage = loginMessage;
        this.userInfo = loginMessage.getUserInfo();
    }

    @Override
    public int getCount() {
        return returnOrderInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        return returnOrderInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated only for a new row; recycled rows get their holder back from the tag.
            convertView = View.inflate(context, R.layout.return_order_state_common_layout, null);
            holder = new ViewHolder();

            holder.tvTime = (TextView) convertView.findViewById(R.id.text_time);
            holder.tvOrderState = (TextView) convertView.findViewById(R.id.text_order_state);
            holder.alvGoods = (ShowAllListView) convertView.findViewById(R.id.all_orders);
            holder.tvOrderNewNumber = (TextView) convertView.findViewById(R.id.text_new_order_number);
            holder.tvOrderOldNumber = (TextView) convertView.findViewById(R.id.text_old_order_number);
            holder.rbtOne = (RadioButton) convertView.findViewById(R.id.radio_button_one);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final OrderInfo orderInfo = returnOrderInfoList.get(position);
        holder.tvTime.setText(TimeUtils.getYYYYMMDD(orderInfo.getAddTime()));
        //填充数据
        List<OrderGoods> list = orderInfo.getProducts();
        // A new goods adapter is built on each bind, so a recycled row's nested list shows this
        // order's goods and not the previous one's. firstLevel is passed through unchanged.
        adapter = new OrderGoodsAdapter(context, list, firstLevel);
        holder.alvGoods.setAdapter(adapter);
        holder.tvOrderNewNumber.setText("退货订单编号:" + orderInfo.getCode());
        //设置顶部订单状态的变化和订单旁边的按钮变化
        if (orderInfo.getIsVerified() == 1 && orderInfo.getIsInvalid() == 0 && orderInfo.getIsCompleted() == 0
                && orderInfo.getIsReceived() == 0 && orderInfo.getIsShipped() == 0) {//审核通过
            // Reached when the order is verified and the invalid, completed, received and shipped
            // flags are all 0. The button is shown as a cancel-return action.
            holder.tvOrderState.setText("已审核");
            holder.rbtOne.setVisibility(View.VISIBLE);
            holder.rbtOne.setText("取消退货");

        } else if (orderInfo.getIsVerified() == 1 && orderInfo.getIsInvalid() == 0 && orderInfo.getIsCompleted() == 0
                && orderInfo.getIsShipped() == 1) {//退货中
            // Needs verified=1, invalid=0, completed=0 and shipped=1, and received is not checked.
            // For example, verified=1, shipped=1, received=1, completed=0 shows this label with
            // the button hidden.
            holder.tvOrderState.setText("退货中");
            holder.rbtOne.setVisibility(View.GONE);
            holder.rbtOne.setText("查看物流");
        } else if (orderInfo.getIsVerified() == 1 && orderInfo.getIsInvalid() == 0 && orderInfo.getIsReceived() == 1
                && orderInfo.getIsShipped() == 1 && orderInfo.getIsCompleted() == 1) {
            // Needs verified, received, shipped and completed all 1 with invalid 0; the button is
            // hidden.
            holder.tvOrderState.setText("已退货");
            holder.rbtOne.setVisibility(View.GONE);
            holder.rbtOne.setText("删除订单");
        } else if (orderInfo.getIsVerified() == 0 && orderInfo.getIsInvalid() == 0 && orderInfo.getIsCompleted() == 0
                && orderInfo.getIsReceived() == 0 && orderInfo.getIsShipped() == 0) {//审核中
            // Not yet verified with every other flag 0; the cancel-return button is shown, as in
            // the first branch.
            holder.tvOrderState.setText("审核中");
            holder.rbtOne.setVisibility(View.VISIBLE);
            holder.rbtOne.setText("取消退货");
        } else if (orderInfo.getIsInvalid() == 1) {
            // Only reached with invalid=1, because every earlier branch requires invalid=0.
            holder.tvOrderState.setText("已取消");
            holder.rbtOne.setVisibility(View.GONE);
        }
        //进入到详情页面
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // context must be an Activity, since it is cast for this jump.
                UISkip.skipToReturnGoodsInformationActivity((Activity) context, orderInfo.getId(), RequestCode);
            }
        });
        holder.alvGoods.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps on the nested goods list go to that list's own listener, so the same jump
                // is bound here too. This position is the goods index and is not used.
                UISkip.skipToReturnGoodsInformationActivity((Activity) context, orderInfo.getId(), RequestCode);
            }
        });


        holder.rbtOne.setOnClickListener(new View.OnClickListener() {//针对不同状态的退货订单，rbtOne会有不同操作
            @Override
            public void onClick(View v) {
                // The flags are re-read from the captured orderInfo at tap time. A verified,
                // shipped, shipped-all order matches the next branch, which runs no code.
                if (orderInfo.getIsVerified() == 1 && orderInfo.getIsInvalid() == 0 && orderInfo.getIsCompleted() == 0
                        && orderInfo.getIsReceived() == 0 && orderInfo.getIsShipped() == 0) {//取消退货
                    // The cancel request is sent only after the user confirms; cancel just
                    // dismisses the dialog.
                    final CommonDialog dialog = new CommonDialog(context);
                    dialog.setAlert("是否取消退换?");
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
                } else if (orderInfo.getIsVerified() == 1 && orderInfo.getIsInvalid() == 0 && orderInfo.getIsCompleted() == 0
                        && orderInfo.getIsReceived() == 0 && orderInfo.getIsShipped() == 1 && orderInfo.getIsShippedAll() == 1) {//查看物流
                } else if (orderInfo.getIsVerified() == 1 && orderInfo.getIsCompleted() == 1) {//删除订单
                    // Verified and completed orders are deleted at once, with no confirmation
                    // dialog.
                    deleteOrder(orderInfo.getId(), orderInfo);
                } else if (orderInfo.getIsVerified() == 0 && orderInfo.getIsInvalid() == 0 && orderInfo.getIsCompleted() == 0
                        && orderInfo.getIsReceived() == 0 && orderInfo.getIsShipped() == 0) {//取消订单
                    // Orders still under review use the same confirm-then-cancel flow as the
                    // verified case.
                    final CommonDialog dialog = new CommonDialog(context);
                    dialog.setAlert("是否取消退换?");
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
                }
            }
        });
        return convertView;
    }

    /**
     * 取消退货订单
     */
    private void CancelOrder(final int orderId, final int userId, final OrderInfo orderInfo) {
        // The progress dialog opened here is closed in onFinish, and also in onError for network
        // failures.
        Tools.showProgressDialog(context, "正在取消订单");
        OrderApi orderApi = new OrderApi();
        // loginMessage is read at call time, so a retry after a token refresh sends the new token.
        orderApi.cancelOrder(orderId, userId, loginMessage.getToken(), new HttpResponseHandler() {
            @Override
            public void onSuccess(NetMessage netMessage) {
                Gson gson = new Gson();
                Body body = gson.fromJson(netMessage.getJson(), Body.class);
                if (body.isSuccess()) {
                    Tools.ShowInfo(context, "订单取消成功");
                    // Removes orderInfo from the shared list with List.remove and redraws, so
                    // getCount drops by one and the row disappears.
                    ReturnOrdersAdapter.this.returnOrderInfoList.remove(orderInfo);
                    ReturnOrdersAdapter.this.notifyDataSetChanged();
                } else {
                    // On failure the server message is mapped through MyState.getCodeMessage
                    // before it is shown.
                    Tools.ShowInfo(context, MyState.getCodeMessage(body.getMessage()));
                }
            }

            @Override
            public void onError(Throwable throwable) {
                //刷新并重新请求token
                if (MyState.token_time_out.equals(throwable.getMessage())) {
                    // A token timeout is recognised by the exception message being equal to
                    // MyState.token_time_out. A new login message is then requested.
                    NewLoginMessage getNewLoginMessage = new NewLoginMessage(context);
                    getNewLoginMessage.getNewLoginMessage();
                    getNewLoginMessage.setComeBackListener(new NewLoginMessage.ComeBackListener() {
                        @Override
                        public void returnNewLoginMessage(LoginMessage cLoginMessage) {
                            // A null result ends the flow with no retry. A non-null one replaces
                            // loginMessage and repeats the cancel with the same order and user
                            // ids.
                            if (cLoginMessage != null) {
                                loginMessage = cLoginMessage;
                                CancelOrder(orderId, userId, orderInfo);
                            }
                        }

                        @Override
                        public void getNewLoginMessageError() {
                            // No new login message could be obtained, so the cancel is not
                            // retried.
                            Tools.ShowInfo(context, "页面已失效，请重试");
                        }
                    });
                } else if (throwable.getMessage() != null && throwable.getMessage().contains(MyState.net_error)) {
                    // Other errors are acted on only when their message contains
                    // MyState.net_error; errors that match neither check show no message here.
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
     * 删除订单
     */
    private void deleteOrder(final int orderId, final OrderInfo orderInfo) {
        // Same flow as CancelOrder, except that it calls removeOrder and reads the user id from
        // userInfo at call time instead of taking it as a parameter.
        Tools.showProgressDialog(context, "正在删除订单");
        OrderApi orderApi = new OrderApi();
        orderApi.removeOrder(orderId, userInfo.getId(), loginMessage.getToken(), new HttpResponseHandler() {
            @Override
            public void onSuccess(NetMessage netMessage) {
                Gson gson = new Gson();
                Body body = gson.fromJson(netMessage.getJson(), Body.class);
                if (body.isSuccess()) {
                    Tools.ShowInfo(context, "删除订单成功");
                    ReturnOrdersAdapter.this.returnOrderInfoList.remove(orderInfo);
                    ReturnOrdersAdapter.this.notifyDataSetChanged();

                } else {
                    Tools.ShowInfo(context, MyState.getCodeMessage(body.getMessage()));
                }
            }

            @Override
            public void onError(Throwable throwable) {
                //刷新并重新请求token
                if (MyState.token_time_out.equals(throwable.getMessage())) {
                    // On a token timeout the login message is refreshed and deleteOrder runs again
                    // with the same order id and instance.
                    NewLoginMessage getNewLoginMessage = new NewLoginMessage(context);
                    getNewLoginMessage.getNewLoginMessage();
                    getNewLoginMessage.setComeBackListener(new NewLoginMessage.ComeBackListener() {
                        @Override
                        public void returnNewLoginMessage(LoginMessage cLoginMessage) {
                            if (cLoginMessage != null) {
                                loginMessage = cLoginMessage;
                                deleteOrder(orderId, orderInfo);
                            }
                        }

                        @Override
                        public void getNewLoginMessageError() {
                            Tools.ShowInfo(context, "页面已失效，请重试");
                        }
                    });
                } else if (throwable.getMessage() != null && throwable.getMessage().contains(MyState.net_error)) {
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
     * 减少ListView中findviewById的次数以提高性能
     */
    class ViewHolder {
        TextView tvTime;
        TextView tvOrderState;

        TextView tvOrderNewNumber;
        TextView tvOrderOldNumber;
        RadioButton rbtOne;
        ShowAllListView alvGoods;
    }
}
