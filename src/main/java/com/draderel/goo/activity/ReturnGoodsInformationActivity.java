/*
 * Shows one return order's details and lets the user edit the return's shipping info while the
 * order allows it. The order id comes from the launching intent. The user id and token come from
 * the login JSON saved in preferences under "message". getOrderDetails fetches the order. On an
 * expired token it refreshes the login and retries, and on success setData fills the header, goods
 * list, shipping, contact and money fields. setData also caches orderInfo, which onClick needs
 * before the edit button can act. When the edit screen returns RESULT_OK, this screen passes that
 * result up and closes.
 */
package com.draderel.goo.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.draderel.goo.R;
import com.draderel.goo.adapter.OrderGoodsAdapter;
import com.draderel.goo.api.OrderApi;
import com.draderel.goo.constant.MyState;
import com.draderel.goo.entity.LoginMessage;
import com.draderel.goo.entity.OrderDetail;
import com.draderel.goo.entity.OrderGoods;
import com.draderel.goo.entity.OrderInfo;
import com.draderel.goo.entity.OrderTransport;
import com.draderel.goo.entity.UserInfo;
import com.draderel.goo.net.HttpResponseHandler;
import com.draderel.goo.net.NetMessage;
import com.draderel.goo.util.NewLoginMessage;
import com.draderel.goo.util.PreferencesHelper;
import com.draderel.goo.util.TimeUtils;
import com.draderel.goo.util.Tools;
import com.draderel.goo.util.UISkip;
import com.draderel.goo.view.ShowAllListView;

import java.util.ArrayList;
import java.util.List;

public class ReturnGoodsInformationActivity extends BroadcastActivity implements
		View.OnClickListener {

	private ImageView imBack;
	private TextView tvTopName;
	private Button btEdit;
	private ShowAllListView alvReturnGoods;
	private OrderGoodsAdapter adapter;
	private int orderId;
	private OrderDetail orderDetail;
	private UserInfo userInfo;
	private PreferencesHelper preferencesHelper;
	private LoginMessage loginMessage;
	private Context TAG = this;
	private List<OrderGoods> orderGoodsList;
	private OrderInfo orderInfo;
	/**
	 * Passed unchanged as the adapter's third constructor argument.
	 */
	private int secondLevel = 2;
	/**
	 * Tags the launch of the shipping-info editor so onActivityResult can recognise its reply.
	 */
	private final int RequestCode = 100;

	private RelativeLayout rlSend;
	private TextView tvOrderState, tvOrderNumber, tvOrderTime,
			tvOldOrderNumber, tvCompany, tvSendNumber, tvSendState,
			tvReceiveName, tvPhone, tvAddress, tvTelephone, tvPost,
			tvGoodsMoney, tvSendMoney, tvPointUse, tvTotalMoney,tvReturnMoney;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Tools.initSystemBar(this, R.color.most_deep_color);
		setContentView(R.layout.activity_return_goods_information);
		initData();
		initView();
		initListener();
	}

	private void initData() {
		preferencesHelper = PreferencesHelper.get(this);
		// Depends on a LoginMessage JSON already stored under "message"; the user id and token for
		// every request come from it.
		loginMessage = new Gson().fromJson(
				preferencesHelper.getString("message"), LoginMessage.class);
		userInfo = loginMessage.getUserInfo();
		orderGoodsList = new ArrayList<>();
		// Falls back to 0 when the intent carries no "orderId" extra.
		orderId = getIntent().getIntExtra("orderId", 0);
		// The adapter wraps the same list that setData later appends to. It is created here so
		// initView can attach it.
		adapter = new OrderGoodsAdapter(this, orderGoodsList, secondLevel);
		getOrderDetails();
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void initView() {
		imBack = (ImageView) findViewById(R.id.image_back);
		tvTopName = (TextView) findViewById(R.id.text_topName);
		tvTopName.setText("退货详情");
		tvOrderState = (TextView) findViewById(R.id.text_order_state);
		tvOrderNumber = (TextView) findViewById(R.id.text_order_number);
		tvOrderTime = (TextView) findViewById(R.id.text_order_time);
		alvReturnGoods = (ShowAllListView) findViewById(R.id.alv_goods);
		alvReturnGoods.setAdapter(adapter);
		tvOldOrderNumber = (TextView) findViewById(R.id.text_old_order_number);
		rlSend = (RelativeLayout) findViewById(R.id.relative_send);
		tvCompany = (TextView) findViewById(R.id.text_send_company);
		tvSendNumber = (TextView) findViewById(R.id.text_send_number);
		tvSendState = (TextView) findViewById(R.id.text_send_state);
		tvReceiveName = (TextView) findViewById(R.id.text_name);
		tvAddress = (TextView) findViewById(R.id.text_address);
		tvTelephone = (TextView) findViewById(R.id.text_telephone);
		tvPhone = (TextView) findViewById(R.id.text_phone);
		tvPost = (TextView) findViewById(R.id.text_post);
		tvGoodsMoney = (TextView) findViewById(R.id.text_goods_money);
		tvSendMoney = (TextView) findViewById(R.id.text_send_money);
		tvPointUse = (TextView) findViewById(R.id.text_use_point);
		tvTotalMoney = (TextView) findViewById(R.id.text_total_money);
		tvReturnMoney = (TextView) findViewById(R.id.text_return_money);
		btEdit = (Button) findViewById(R.id.button_edit);
	}

	private void initListener() {
		imBack.setOnClickListener(this);
		btEdit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == imBack) {
			finish();
		}
		if (v == btEdit) {
			// Uses the same flags as setData's first branch. In the "under review" state the
			// button is shown grey, but a tap does nothing because isVerified is 0 there.
			if (orderInfo.getIsVerified() == 1 && orderInfo.getIsInvalid() == 0
					&& orderInfo.getIsCompleted() == 0
					&& orderInfo.getIsReceived() == 0
					&& orderInfo.getIsShipped() == 0) {
				UISkip.skipToMySendGoodsInformationActivity(
						ReturnGoodsInformationActivity.this, orderInfo,
						RequestCode);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Forwards success to the caller and closes, so the previous screen can react to the
		// edited return.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case RequestCode:
				setResult(Activity.RESULT_OK);
				finish();
				break;
			default:
				break;
			}
		}
	}

	private void getOrderDetails() {
		// onFinish is empty. The dialog is closed either at the end of setData or in the error
		// branches below.
		Tools.showProgressDialog(TAG, "数据加载中...");
		new OrderApi().getOrderDetails(orderId, userInfo.getId(),
				loginMessage.getToken(), new HttpResponseHandler() {

					@Override
					public void onSuccess(NetMessage message) {
						orderDetail = new Gson().fromJson(message.getJson(),
								OrderDetail.class);
						setData(orderDetail);
					}

					@Override
					public void onFinish() {

					}

					@Override
					public void onError(Throwable error) {
						// on an expired token, refresh the login and retry
						if (MyState.token_time_out.equals(error.getMessage())) {
							final NewLoginMessage getNewLoginMessage = new NewLoginMessage(
									ReturnGoodsInformationActivity.this);
							getNewLoginMessage.getNewLoginMessage();
							getNewLoginMessage
									.setComeBackListener(new NewLoginMessage.ComeBackListener() {

										@Override
										public void returnNewLoginMessage(
												LoginMessage cLoginMessage) {
											if (cLoginMessage != null) {
												loginMessage = cLoginMessage;
												getOrderDetails();
											}
										}

										@Override
										public void getNewLoginMessageError() {
											Tools.closeProgressDialog();
											Tools.ShowInfo(TAG, "页面已失效，请重试");
										}
									});
						} else if (error.getMessage().contains(
								MyState.net_error)) {
							Tools.closeProgressDialog();
							Tools.ShowInfo(TAG, "请检查您的网络，稍后再试！");
						} else {
							Tools.closeProgressDialog();
							Tools.ShowInfo(TAG, "出现故障请稍候再试");
						}
					}
				});
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void setData(OrderDetail orderDetail) {
		orderInfo = orderDetail.getBaseOrderInfo();
		// Flag combinations are tested in order and the first match wins. For example, verified=1,
		// invalid=0, completed=0, shipped=1, received=1 lands in the second branch, because that
		// branch does not check received. A combination matching none, such as verified=0 with
		// shipped=1, leaves the state text and the visibility as set in the layout.
		if (orderInfo.getIsVerified() == 1 && orderInfo.getIsInvalid() == 0
				&& orderInfo.getIsCompleted() == 0
				&& orderInfo.getIsReceived() == 0
				&& orderInfo.getIsShipped() == 0) {
			tvOrderState.setText("已审核");
			btEdit.setVisibility(View.VISIBLE);
			rlSend.setVisibility(View.GONE);
			btEdit.setText("编辑我的发货信息");
			btEdit.setBackground(getResources().getDrawable(
					R.drawable.button_round_selected_shape));
		} else if (orderInfo.getIsVerified() == 1
				&& orderInfo.getIsInvalid() == 0
				&& orderInfo.getIsCompleted() == 0
				&& orderInfo.getIsShipped() == 1) {
			tvOrderState.setText("退货中");
			rlSend.setVisibility(View.VISIBLE);
			btEdit.setVisibility(View.GONE);
		} else if (orderInfo.getIsVerified() == 1
				&& orderInfo.getIsInvalid() == 0
				&& orderInfo.getIsReceived() == 1
				&& orderInfo.getIsShipped() == 1
				&& orderInfo.getIsCompleted() == 1) {
			tvOrderState.setText("已退货");
			rlSend.setVisibility(View.VISIBLE);
			btEdit.setVisibility(View.GONE);
		} else if (orderInfo.getIsVerified() == 0
				&& orderInfo.getIsInvalid() == 0
				&& orderInfo.getIsCompleted() == 0
				&& orderInfo.getIsReceived() == 0
				&& orderInfo.getIsShipped() == 0) {
			tvOrderState.setText("审核中");
			rlSend.setVisibility(View.GONE);
			btEdit.setVisibility(View.VISIBLE);
			btEdit.setText("编辑我的发货信息");
			btEdit.setBackground(getResources().getDrawable(
					R.drawable.button_round_gray_shape));
		} else if (orderInfo.getIsInvalid() == 1) {
			tvOrderState.setText("已取消");
			rlSend.setVisibility(View.GONE);
			btEdit.setVisibility(View.GONE);
		}
		List<OrderGoods> list = orderDetail.getOrderProducts();
		// Appends to the list rather than replacing it, then refreshes the adapter so the list
		// view redraws.
		orderGoodsList.addAll(list);
		adapter.notifyDataSetChanged();

		tvOrderNumber.setText(orderInfo.getCode());
		tvOrderTime.setText(TimeUtils.getDate(orderInfo.getAddTime()));
		tvReceiveName.setText(orderDetail.getShouhuoRen());
		tvPhone.setText(orderDetail.getMobile());
		tvAddress.setText(orderDetail.getShouhuoDizhi());
		tvTelephone.setText(orderDetail.getPhone());
		tvPost.setText(orderDetail.getEmail());
		tvOldOrderNumber.setText(orderDetail.getBuyOrderCode());
		// Only the first transport record is shown, and only when the order is shipped and at
		// least one record exists.
		if (orderInfo.getIsShipped() == 1
				&& orderDetail.getOrderTransportInfo().size() != 0) {
			OrderTransport orderTransport = orderDetail.getOrderTransportInfo()
					.get(0);
			tvCompany.setText(orderTransport.getTransportName());
			tvSendNumber.setText(orderTransport.getCode());
			tvSendState.setText(orderTransport.getOrderTransportStatusName());
		}
		// Money values are formatted with 2 decimal places and the point count with 0.
		tvGoodsMoney
				.setText("￥"
						+ Tools.getDoubleToString(orderInfo.getMoneyProduct(),
								2));
		tvSendMoney.setText("￥"
				+ Tools.getDoubleToString(orderInfo.getMoneyTransport(), 2));
		tvPointUse.setText(Tools.getDoubleToString(orderInfo.getPointBuy(), 0));
		tvReturnMoney.setText("￥"+Tools.getDoubleToString(orderInfo.getMoneyGive(), 2));
		tvTotalMoney.setText("￥"
				+ Tools.getDoubleToString(orderInfo.getMoneyPay(), 2));
		// Closes the dialog opened in getOrderDetails once every field is filled.
		Tools.closeProgressDialog();
	}
}
