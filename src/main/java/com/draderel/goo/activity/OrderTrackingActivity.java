/*
 * Shows one order's tracking history: the order code in a header and a list of the handover
 * records passed in the intent under "transportInfoList". Nothing is loaded from the network; all
 * data arrives as serialized intent extras.
 */
package com.draderel.goo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.draderel.goo.R;
import com.draderel.goo.adapter.OrderTrackingAdapter;
import com.draderel.goo.entity.OrderInfo;
import com.draderel.goo.entity.TransportInfo;
import com.draderel.goo.util.Tools;

import java.util.ArrayList;

/**
 * 订单跟踪
 */


public class OrderTrackingActivity extends BroadcastActivity implements View.OnClickListener {
	/**
	 * 返回
	 */
	private ImageView imBack;
	/**
	 * 上方名字
	 */
	private TextView tvTopName;

	private TextView tvOrderCode;
	private ListView lvOrderTrack;

	private OrderTrackingAdapter adapter;
	/**
	 * 该订单的数据
	 * */
	private OrderInfo orderInfo;
	/**
	 *该订单跟多个运输车辆交接情况
	 */
	private ArrayList<TransportInfo> transportInfoArrayList;
	@Override
	protected void onCreate( Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Tools.initSystemBar(this, R.color.most_deep_color);
		setContentView(R.layout.activity_order_tracking);
		initData();
		initView();
		initListener();
	}
	/**
	 * 初始化数据
	 */
	private void initData() {
		orderInfo = (OrderInfo) getIntent().getSerializableExtra("orderInfo");
		// The cast is unchecked, so the extra must really be an ArrayList of TransportInfo; a
		// wrong element type would only fail when the adapter reads an item.
		transportInfoArrayList = (ArrayList<TransportInfo>) getIntent().getSerializableExtra("transportInfoList");
		adapter = new OrderTrackingAdapter(this,transportInfoArrayList);
	}
	/**
	 * 初始化控件
	 */
	private void initView() {
		imBack = (ImageView)findViewById(R.id.image_back);
		tvTopName = (TextView)findViewById(R.id.text_topName);
		tvTopName.setText("订单跟踪");

		tvOrderCode = (TextView)findViewById(R.id.order_code);
		lvOrderTrack = (ListView)findViewById(R.id.list_tracking);

		lvOrderTrack.setAdapter(adapter);
		// Needs the OrderInfo extra under "orderInfo"; its code fills the header.
		tvOrderCode.setText(orderInfo.getCode());
	}
	/**
	 * 为组件设置监听
	 */
	private void initListener() {
		imBack.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		// The back image is the only view registered here, so every other click is ignored.
		if (v==imBack){
			finish();
		}
	}
}
