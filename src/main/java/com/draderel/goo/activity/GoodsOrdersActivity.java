/*
 * Shows the user's orders filtered by one of five states chosen with radio buttons, loading them
 * page by page from OrderApi with pull-down refresh and pull-up paging. The starting state comes
 * from the intent's "orderState", and loads start from setRefreshing or a pull, which reach the
 * two OnRefreshListener2 callbacks. Those callbacks set the shared page, pullToUp and buttonChange
 * fields and call getOrder, whose response replaces orderInfoList for page 1 and appends to it
 * otherwise. A token timeout refreshes the login and retries the same page, and a network error
 * steps page back so the next pull-up repeats it.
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
import com.draderel.goo.adapter.OrdersAdapter;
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

public class GoodsOrdersActivity extends BroadcastActivity implements View
        .OnClickListener,PullToRefreshBase.OnRefreshListener2 {
    /**
     * TAG：当前上下文
     * preferencesHelper：用来存储我的信息
     * loginMessage：登录信息实体类
     * userInfo：用户信息实体类
     * imBack：返回按钮，返回到上一界面
     * tvTopName：标题栏名字，显示为我的订单
     * rbtAllOrder：选择全部订单
     * rbtWaitPay：选择待付款订单
     * rbtWaitSend：选择待发货订单
     * rbtWaitReceive：选择待收货订单
     * rbtWaitComment：选择待评论订单
     * refreshListView：下拉刷新上拉加载显示订单的ListView
     * lvOrders：ListView
     * adapter：适配器，用来显示全部订单，数据源为orderInfoList
     * orderInfoList：订单的集合
     * page：订单页码~用来网络请求的时候标识是否需要重置orderInfoList
     * MyOrderType：通用订单类型~这次从订单中选择订单
     * CommonState：当前订单状态，0：全部订单；1：待付款；6：待发货；2：待收货；3：待评价
     * orderState：字符串记录订单的状态，（值为：waitPay,waitSend,waitReceive,waitComment,all）
     * pullToUp：表示是否是上拉操作~用来标识页码是否需要加1~如果是上拉分页，引入了buttonChange，点击按钮和上拉操作
     * 页码保持一致
     * buttonChange：表示按钮是否更改过，这会影响到是否上拉分页的页码的操作
     */
    private Context TAG = this;
    private PreferencesHelper preferencesHelper;
    private LoginMessage loginMessage;
    private UserInfo userInfo;

    private ImageView imBack;
    private TextView tvTopName;

    private RadioButton rbtAllOrder,rbtWaitPay,rbtWaitSend,rbtWaitReceive,rbtWaitComment;
    private PullToRefreshListView refreshListView;
    private ListView lvOrders;

    private OrdersAdapter adapter;
    private List<OrderInfo> orderInfoList;
    private int page = 1;
    private int MyOrderType = 211;
    private int all = 0;
    private int waitToPay = 1;
    private int waitToSend = 6;
    private int waitToReceive = 2;
    private int waitToComment = 3;
    private int CommonState;
    /**
     * Request code for pages started from here; a RESULT_OK under it reloads the current state
     * from page 1.
     */
    private final int RequestCode = 100;
    private boolean pullToUp = false;
    private boolean buttonChange = false;
    private String orderState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Tools.initSystemBar(this, R.color.most_deep_color);
        setContentView(R.layout.activity_goods_orders);
        initData();
        initView();
        initListener();
    }

    // 初始化数据
    private void initData(){
        orderInfoList = new ArrayList<OrderInfo>();
        preferencesHelper = PreferencesHelper.get(this);
        // Requires a saved login under "message"; its user id and token go into every order
        // request.
        loginMessage = new Gson().fromJson(preferencesHelper.getString("message"), LoginMessage.class);
        userInfo = loginMessage.getUserInfo();
        orderState = getIntent().getStringExtra("orderState");
        adapter = new OrdersAdapter(this,orderInfoList);
        adapter.setUserInfo(loginMessage);
    }

    // 初始化视图
    private void initView(){
        imBack = (ImageView) findViewById(R.id.image_back);
        tvTopName = (TextView) findViewById(R.id.text_topName);
        tvTopName.setText("我的订单");

        rbtAllOrder = (RadioButton) findViewById(R.id.radio_button_all);
        rbtWaitPay = (RadioButton) findViewById(R.id.radio_button_wait_pay);
        rbtWaitSend = (RadioButton) findViewById(R.id.radio_button_wait_send);
        rbtWaitReceive = (RadioButton) findViewById(R.id.radio_button_wait_receive);
        rbtWaitComment = (RadioButton) findViewById(R.id.radio_button_wait_comment);

        refreshListView = (PullToRefreshListView) findViewById(R.id.list_orders);
        lvOrders = refreshListView.getRefreshableView();
        lvOrders.setAdapter(adapter);

        refreshListView.setOnRefreshListener(this);
        //根据orderState确定到底拉取哪个订单
        CommonState = all;
        if("waitPay".equals(orderState)){
            rbtWaitPay.setChecked(true);
            CommonState = waitToPay;
        }else if("waitSend".equals(orderState)){
            rbtWaitSend.setChecked(true);
            CommonState = waitToSend;
        }else if("waitReceive".equals(orderState)){
            rbtWaitReceive.setChecked(true);
            CommonState = waitToReceive;
        }else if("waitComment".equals(orderState)){
            rbtWaitComment.setChecked(true);
            CommonState = waitToComment;
        }else if("all".equals(orderState)){
            rbtAllOrder.setChecked(true);
            CommonState = all;
        }
        // Starts the first load, which, like the tab clicks, runs the pull-down path and requests
        // page 1.
        refreshListView.setRefreshing(true);
    }

    // 初始化listener
    private void initListener(){
        imBack.setOnClickListener(this);
        rbtAllOrder.setOnClickListener(this);
        rbtWaitPay.setOnClickListener(this);
        rbtWaitSend.setOnClickListener(this);
        rbtWaitReceive.setOnClickListener(this);
        rbtWaitComment.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(v == imBack){
            finish();
        }else if(v == rbtAllOrder){
            // Each tab click records the change so that paging restarts for the new state; the
            // pull-down that setRefreshing starts loads page 1 and clears it.
            buttonChange = true;
            CommonState = all;
            refreshListView.setRefreshing(true);
        }else if(v == rbtWaitPay){
            buttonChange = true;
            CommonState = waitToPay;
            refreshListView.setRefreshing(true);
        }else if(v == rbtWaitSend){
            buttonChange = true;
            CommonState = waitToSend;
            refreshListView.setRefreshing(true);
        }else if(v == rbtWaitReceive){
            buttonChange = true;
            CommonState = waitToReceive;
            refreshListView.setRefreshing(true);
        }else if(v == rbtWaitComment){
            buttonChange = true;
            CommonState = waitToComment;
            refreshListView.setRefreshing(true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(resultCode == RESULT_OK){
            switch (requestCode){
                case RequestCode:
                    //子页面返回成功，刷新订单列表
                    refreshListView.setRefreshing(true);
                    break;
            }
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // A pull-down always restarts at page 1 and clears buttonChange, since page 1 replaces the
        // list for whatever state is now selected.
        page = 1;
        buttonChange = false;
        getOrder(page,CommonState);
        pullToUp = false;
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        pullToUp = true;
        // After a tab change that no pull-down has loaded, page is reset to 0 and then incremented,
        // so the pull-up requests page 1, which replaces the list. Otherwise page continues.
        if(pullToUp && buttonChange){
            page = 0;
            buttonChange = false;
        }
        // With pages 1 and 2 loaded page is 2, so this pull-up requests 3; right after a tab
        // change it was reset to 0 and becomes 1.
        page++;
        getOrder(page,CommonState);
    }

    /**
     * Function：getOrder
     * Description：获取订单信息并刷新列表
     * param page：页码~用来网络请求的时候标识是否需要重置orderInfoList
     * param state：订单状态，取值同CommonState
     * return：none
     */
    private void getOrder(final int page, int state){
        Tools.showProgressDialog(TAG,"订单获取中...");
        //联网请求订单信息
        OrderApi orderApi = new OrderApi();
        // MyOrderType is sent unchanged on every request; only state and page vary.
        orderApi.getOrder(userInfo.getId(), MyOrderType, state, page, loginMessage
                .getToken(), new HttpResponseHandler() {
            @Override
            public void onSuccess(NetMessage message) {
                //解析数据，显示订单信息
                MyOrder myOrder = new Gson().fromJson(message.getJson(), MyOrder.class);
                List<OrderInfo> list = myOrder.getRetrieveResultList();

                // Page 1 replaces the list and later pages append: 10 orders on page 1 and 10 on
                // page 2 give 20 rows, while an empty later page leaves the list as it was.
                if(page == 1){
                    orderInfoList.clear();
                }
                orderInfoList.addAll(list);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable throwable) {
                //令牌超时则重新获取登录信息后再次请求
                if(MyState.token_time_out.equals(throwable.getMessage())){
                    NewLoginMessage getNewLoginMessage = new NewLoginMessage(GoodsOrdersActivity.this);
                    getNewLoginMessage.getNewLoginMessage();
                    getNewLoginMessage.setComeBackListener(new NewLoginMessage.ComeBackListener() {
                        @Override
                        public void returnNewLoginMessage(LoginMessage cLoginMessage) {
                            if(cLoginMessage != null) {
                                loginMessage = cLoginMessage;
                                // The retry uses the captured page but reads CommonState again, so
                                // a tab changed in the meantime is what gets requested.
                                getOrder(page,CommonState);
                            }
                        }
                        @Override
                        public void getNewLoginMessageError() {
                            Tools.ShowInfo(TAG, "页面已失效，请重试");
                        }
                    });
                }else if(throwable.getMessage().contains(MyState.net_error)){
                    // The page that failed is asked for again on the next pull-up.
                    if(page > 1){
                        // A failed pull-up for page 3 sets the field back to 2, so the next
                        // pull-up increments it to 3 again; a failed page 1 leaves it at 1.
                        GoodsOrdersActivity.this.page = page - 1;
                    }
                    Tools.closeProgressDialog();
                    // Ends the spinner of the pull that started this load.
                    refreshListView.onRefreshComplete();
                    Tools.ShowInfo(TAG,"请检查您的网络，稍后再试！");
                }
            }

            @Override
            public void onFinish() {
                // Closes both the progress dialog and the pull spinner once the request finishes.
                Tools.closeProgressDialog();
                refreshListView.onRefreshComplete();
            }
        });
    }
}
