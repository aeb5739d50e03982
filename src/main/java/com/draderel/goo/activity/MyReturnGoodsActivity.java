/*
 * Shows the signed-in user's return orders in a pull-to-refresh list, filtered by a status code
 * chosen with five radio buttons. A button click stores the status in CommonState and requests a
 * refresh. A pull-down reloads from page 1, and a pull-up asks for the next page. getReturnGoods
 * sends the page, the status and the stored token to OrderApi. A page-1 response replaces the
 * rows, and later pages append to the same list the adapter draws from. An expired token renews
 * the login and retries, and a network error rolls the page counter back.
 */
package com.draderel.goo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.draderel.goo.R;
import com.draderel.goo.adapter.ReturnOrdersAdapter;
import com.draderel.goo.api.OrderApi;
import com.draderel.goo.constant.MyState;
import com.draderel.goo.entity.LoginMessage;
import com.draderel.goo.entity.MyOrder;
import com.draderel.goo.entity.OrderInfo;
import com.draderel.goo.entity.UserInfo;
import com.draderel.goo.net.HttpResponseHandler;
import com.draderel.goo.net.NetMessage;
import com.draderel.goo.util.NewLoginMessage;
import com.draderel.goo.util.PreferencesHelper;
import com.draderel.goo.util.Tools;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的退货单
 */


public class MyReturnGoodsActivity extends BroadcastActivity implements View.OnClickListener,PullToRefreshBase.OnRefreshListener2{
	/**
	 * 返回
	 */
	private ImageView imBack;
	/**
	 * 上方名字
	 */
	private TextView tvTopName;

	/**
	 * Filter buttons; onClick maps each one to one of the status values declared below.
	 */
	private RadioButton rbtAllOrder;
	private RadioButton rbtChecking;
	private RadioButton rbtChecked;
	private RadioButton rbtReturning;
	private RadioButton rbtReturned;

	/**
	 * Wrapper view that takes the refresh callbacks; the adapter is set on the inner ListView it
	 * returns.
	 */
	private PullToRefreshListView refreshListView;
	private ListView lvReturnOrders;

	private ReturnOrdersAdapter  adapter;


	/**
	 * This single list object is shared with the adapter and changed in place, so
	 * notifyDataSetChanged is enough to redraw it; assigning a new list here would leave the
	 * adapter showing the old one.
	 */
	private List<OrderInfo> returnOrderInfoList;


	/**
	 * Replaced after a token renewal; every request reads getToken() when it is sent, so later
	 * requests use the new token.
	 */
	private LoginMessage loginMessage;
	private UserInfo userInfo;

	private PreferencesHelper preferencesHelper;

	/**
	 * Context handed to the progress dialog and message helpers.
	 */
	private Context TAG = this;

	/**
	 * 当前时第几页
	 */
	private int page =1;

	/**
	 *  我的退货单  请求的类型
	 */
	private int MyReturnOrderType = 212;


	/**
	 * 过滤掉的订单编号状态————所有订单
	 */
	private int all =0;
	/**
	 * 过滤掉的订单编号状态————其余全部过滤,当前过滤完后只剩下【审核中】的订单
	 */
	private int checking = 8;
	/**
	 * 过滤掉的订单编号状态————其余全部过滤,当前过滤完后只剩下【审核通过】的订单
	 */
	private int checked = 1;
	/**
	 * 过滤掉的订单编号状态————其余全部过滤,当前过滤完后只剩下【退货中】的订单
	 */
	private int returning = 3;
	/**
	 * 过滤掉的订单编号状态————其余全部过滤,当前过滤完后只剩下【已退货】的订单
	 */
	private int returned = 6;



	/**
	 * 当前选中的订单状态
	 */
	private int CommonState ;

	/**
	 * A RESULT_OK result carrying this request code reloads the list in onActivityResult.
	 */
	private final int RequestCode  = 100;

	/**
	 * Set on every pull-up and cleared after every pull-down request; onPullUpToRefresh is the
	 * only place that reads it.
	 */
	private boolean pullToUp = false;
	private boolean buttonChange = false;//标识只改变按钮  不可以上拉刷新
	@Override
	protected void onCreate( Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Tools.initSystemBar(this, R.color.most_deep_color);
		setContentView(R.layout.activity_my_return_goods);
		// Order matters: initView attaches the adapter that initData creates, and requests read
		// userInfo and loginMessage.
		initData();
		initView();
		initListener();
	}
	/**
	 * 初始化数据
	 */
	private void initData() {
		returnOrderInfoList = new ArrayList<>();
		preferencesHelper = PreferencesHelper.get(this);

		// Requires the login JSON stored under "message"; the next line dereferences the parsed
		// result directly.
		loginMessage = new Gson().fromJson(preferencesHelper.getString("message"), LoginMessage.class);
		userInfo = loginMessage.getUserInfo();
		adapter = new ReturnOrdersAdapter(this, returnOrderInfoList);
		adapter.setUserInfo(loginMessage);

	}
	/**
	 * 初始化控件
	 */
	private void initView() {
		imBack = (ImageView)findViewById(R.id.image_back);
		tvTopName = (TextView)findViewById(R.id.text_topName);
		tvTopName.setText("我的退货");
		rbtAllOrder = (RadioButton)findViewById(R.id.radio_button_all);
		rbtChecking = (RadioButton)findViewById(R.id.radio_button_checking);
		rbtChecked = (RadioButton)findViewById(R.id.radio_button_checked);
		rbtReturning = (RadioButton)findViewById(R.id.radio_button_returning);
		rbtReturned = (RadioButton)findViewById(R.id.radio_button_returned);

		refreshListView = (PullToRefreshListView)findViewById(R.id.list_return_orders);
		lvReturnOrders = refreshListView.getRefreshableView();
		lvReturnOrders.setAdapter(adapter);
		refreshListView.setOnRefreshListener(this);
		// Starts unfiltered (status 0) and requests the first load as soon as the views exist.
		CommonState = all;
		refreshListView.setRefreshing(true);
	}
	/**
	 * 为组件设置监听
	 */
	private void initListener() {
		imBack.setOnClickListener(this);
		rbtAllOrder.setOnClickListener(this);
		rbtChecking.setOnClickListener(this);
		rbtChecked.setOnClickListener(this);
		rbtReturning.setOnClickListener(this);
		rbtReturned.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		if (v==imBack){
			finish();
		}else if(v==rbtAllOrder){ //全部

			// Each filter click only marks the change, stores the status and requests a refresh;
			// page is left to the pull handlers.
			buttonChange = true;
			CommonState = all;
			refreshListView.setRefreshing(true);

		}else if(v==rbtChecking){//审核中

			buttonChange =  true;
			CommonState = checking;
			refreshListView.setRefreshing(true);

		}else if(v==rbtChecked){//审核通过

			buttonChange =  true;
			CommonState = checked;
			refreshListView.setRefreshing(true);

		}else if(v==rbtReturning){//退货中

			buttonChange =  true;
			CommonState = returning;
			refreshListView.setRefreshing(true);

		}else if(v==rbtReturned){//已退货

			buttonChange =  true;
			CommonState = returned;
			refreshListView.setRefreshing(true);

		}
	}
	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		// A pull-down always restarts at page 1, and the success handler treats that page as
		// clear-and-replace.
		page = 1;
		buttonChange = false;
		getReturnGoods(1,CommonState);
		pullToUp = false;
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		pullToUp = true;
		// The first pull-up after a filter change that no pull-down has loaded resets page to 0. The
		// increment below then makes it 1, so that response clears the list. Later pull-ups continue.
		if(pullToUp&&buttonChange){
			page=0;
			buttonChange = false;
		}

		// Example: after pages 1 and 2 have loaded, page is 2, so this pull-up asks for page 3.
		page+=1;
		getReturnGoods(page,CommonState);


	}

	/**
	 * 获取我的退货单数据列表
	 * @param page
	 * @param orderStatus
	 */
	private void getReturnGoods(final int page,int orderStatus){
		Tools.showProgressDialog(TAG,"数据获取中...");
		OrderApi orderApi = new OrderApi();
		// The parameter page shadows the field and is final, so the callbacks below see the page
		// this request asked for even if the field changes meanwhile.
		orderApi.getOrder(userInfo.getId(), MyReturnOrderType, orderStatus, page,loginMessage.getToken(),new HttpResponseHandler() {
			@Override
			public void onSuccess(NetMessage message) {
				// The response is parsed as MyOrder; its result list is passed straight to addAll,
				// so it must not be null.
				MyOrder myOrder = new Gson().fromJson(message.getJson(),MyOrder.class);
				List<OrderInfo> list = myOrder.getRetrieveResultList();
				// Example: switch filter, pull down, page is 1, and the old rows are dropped
				// before the new ones are added; page 2 or later only appends.
				if(page ==1){
					returnOrderInfoList.clear();
				}
				returnOrderInfoList.addAll(list);
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onError(Throwable throwable) {
				// When the token has expired, it renews the login and retries the same page. The
				// retry uses the current CommonState, not orderStatus, so a filter changed in the
				// meantime applies. When renewal fails, the user is told to retry.
				if(MyState.token_time_out.equals(throwable.getMessage())){
					NewLoginMessage getNewLoginMessage = new NewLoginMessage(MyReturnGoodsActivity.this);
					getNewLoginMessage.getNewLoginMessage();
					getNewLoginMessage.setComeBackListener(new NewLoginMessage.ComeBackListener() {
						@Override
						public void returnNewLoginMessage(LoginMessage cLoginMessage) {
							if(cLoginMessage != null){
								loginMessage = cLoginMessage;
								getReturnGoods(page,CommonState);
							}
						}

						@Override
						public void getNewLoginMessageError() {
							Tools.ShowInfo(TAG, "页面已失效，请重试");
						}
					});
				} else if(throwable.getMessage().contains(MyState.net_error)){//服务器错误
					// The page that failed is asked for again on the next pull-up.
					if(page > 1){
						// Example: page 3 fails, the field drops to 2, and the next pull-up asks
						// for 3 again; a failed page 1 leaves the field unchanged.
						MyReturnGoodsActivity.this.page = page - 1;
					}
					Tools.closeProgressDialog();
					refreshListView.onRefreshComplete();
					Tools.ShowInfo(TAG,"请检查您的网络，稍后再试！");
				}
			}

			@Override
			public void onFinish() {
				Tools.closeProgressDialog();
				refreshListView.onRefreshComplete();
			}
		});
	}
	@Override
	protected void onActivityResult( int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK for RequestCode reloads, keeping the current filter; any other result is
		// ignored.
		if(resultCode==RESULT_OK){
			switch(requestCode){
				case RequestCode:
					refreshListView.setRefreshing(true);
					break;
				default:
					break;
			}
		}
	}
}
