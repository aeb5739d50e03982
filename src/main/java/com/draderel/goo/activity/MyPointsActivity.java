/*
 * Shows the logged-in user's point records grouped by day, with three tab buttons choosing a
 * record type and pull-to-refresh paging through PointApi. Each load merges the fetched page into
 * pointList, derives distinct day strings into dayList, and rebuilds and sorts one DayPoint group
 * per day in dayPointList, the list DayPointAdapter reads. getNewLoginMessage logs in again with
 * the stored phone and password to rewrite the stored login JSON and show the point total; it runs
 * at start and on each pull-down. A timed-out token triggers a retry, and a network error steps
 * the page back.
 */
package com.draderel.goo.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.draderel.goo.R;
import com.draderel.goo.adapter.DayPointAdapter;
import com.draderel.goo.api.PointApi;
import com.draderel.goo.api.UserApi;
import com.draderel.goo.constant.MyState;
import com.draderel.goo.entity.DayPoint;
import com.draderel.goo.entity.DayPointTimeComparator;
import com.draderel.goo.entity.LoginMessage;
import com.draderel.goo.entity.Point;
import com.draderel.goo.entity.PointTimeComparator;
import com.draderel.goo.entity.Points;
import com.draderel.goo.entity.UserInfo;
import com.draderel.goo.net.HttpResponseHandler;
import com.draderel.goo.net.NetMessage;
import com.draderel.goo.util.NewLoginMessage;
import com.draderel.goo.util.PreferencesHelper;
import com.draderel.goo.util.TimeUtils;
import com.draderel.goo.util.Tools;
import com.draderel.goo.util.UISkip;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 我的积分
 */
public class MyPointsActivity extends BroadcastActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2 {
    /**
     * Context alias of this activity used for Tools messages.
     */
    private Context TAG = this;
    private ImageView imRight;
    private TextView tvRight, tvTopName;
    private Button btAll, btInCome, btPay, btLookRule;
    private View vAll, vInCome, vPay;
    private UserInfo userInfo;
    private DayPointAdapter adapter;
    private List<DayPoint> dayPointList;
    /**
     * Distinct day strings seen so far; it is only ever added to in this class, so it can hold
     * days from loads under earlier tabs.
     */
    private List<String> dayList;
    private List<Point> pointList;
    private ImageView imBack;
    private TextView tvUserPoints;
    private PreferencesHelper preferencesHelper;
    private LoginMessage loginMessage;
    private PullToRefreshListView refreshListView;
    private ListView lvPoints;
    private int page = 1;
    /**
     * Current filter, one of MyState.Status_PointAll, Status_PointAdd or Status_PointCut, set by
     * the tab buttons and sent with each request.
     */
    private int recordType;
    private boolean pullToUp = false;//是否是上拉加载
    private boolean buttonChange = false;//用于判断按钮是否改变

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Tools.initSystemBar(this, R.color.most_deep_color);
        setContentView(R.layout.activity_my_points);
        initData();
        initView();
        initListener();
    }

    private void initData() {
        preferencesHelper = PreferencesHelper.get(this);
        loginMessage = new Gson().fromJson(preferencesHelper.getString("message"), LoginMessage.class);
        userInfo = loginMessage.getUserInfo();
        dayPointList = new ArrayList<>();
        pointList = new ArrayList<Point>();
        dayList = new ArrayList<String>();
        adapter = new DayPointAdapter(MyPointsActivity.this, dayPointList);
        // The login request's success callback writes to tvUserPoints, which initView assigns, and
        // replaces the loginMessage and userInfo that getPointDetail reads.
        getNewLoginMessage();
    }

    private void initView() {
        imBack = (ImageView) findViewById(R.id.image_back);
        tvTopName = (TextView) findViewById(R.id.text_topName);
        imRight = (ImageView) findViewById(R.id.button_shop_car);
        tvRight = (TextView) findViewById(R.id.text_right);
        imRight.setVisibility(View.GONE);
        tvRight.setText("购买积分");
        tvTopName.setText("我的积分");
        tvRight.setVisibility(View.GONE);
        btAll = (Button) findViewById(R.id.button_all);
        btInCome = (Button) findViewById(R.id.button_income);
        btPay = (Button) findViewById(R.id.button_pay);
        vAll = findViewById(R.id.view_all);
        vInCome = findViewById(R.id.view_income);
        vPay = findViewById(R.id.view_pay);
        btLookRule = (Button) findViewById(R.id.text_look_rule);
        tvUserPoints = (TextView) findViewById(R.id.text_user_points);
        refreshListView = (PullToRefreshListView) findViewById(R.id.points_details_list);
        lvPoints = refreshListView.getRefreshableView();
        lvPoints.setAdapter(adapter);
        refreshListView.setOnRefreshListener(this);
        // The filter is set before setRefreshing so the first load asks for Status_PointAll
        // records; nothing else in this class requests the first page.
        recordType = MyState.Status_PointAll;
        refreshListView.setRefreshing(true);
    }

    private void initListener() {
        imBack.setOnClickListener(this);
        btAll.setOnClickListener(this);
        btInCome.setOnClickListener(this);
        btPay.setOnClickListener(this);
        btLookRule.setOnClickListener(this);
        tvRight.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == imBack) {
            finish();
        } else if (v == btAll) {
            // buttonChange tells a later pull-up to restart at page 1 under the new filter; a
            // pull-down clears it.
            buttonChange = true;
            btAll.setSelected(true);
            btInCome.setSelected(false);
            btPay.setSelected(false);
            vAll.setVisibility(View.VISIBLE);
            vInCome.setVisibility(View.GONE);
            vPay.setVisibility(View.GONE);
            recordType = MyState.Status_PointAll;
            refreshListView.setRefreshing(true);
        } else if (v == btInCome) {
            buttonChange = true;
            btAll.setSelected(false);
            btInCome.setSelected(true);
            btPay.setSelected(false);
            vAll.setVisibility(View.GONE);
            vInCome.setVisibility(View.VISIBLE);
            vPay.setVisibility(View.GONE);
            recordType = MyState.Status_PointAdd;
            refreshListView.setRefreshing(true);
        } else if (v == btPay) {
            buttonChange = true;
            btAll.setSelected(false);
            btInCome.setSelected(false);
            btPay.setSelected(true);
            vAll.setVisibility(View.GONE);
            vInCome.setVisibility(View.GONE);
            vPay.setVisibility(View.VISIBLE);
            recordType = MyState.Status_PointCut;
            refreshListView.setRefreshing(true);
        } else if (v == btLookRule) {
            UISkip.skipToPointsRuleActivity(this);
        } else if (v == tvRight) {
            UISkip.skipToBuyPointsActivity(this);
        }
    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        page = 1;
        buttonChange = false;
        // Each pull-down also logs in again, so the point total shown above the list is refreshed
        // along with page 1.
        getPointDetail(recordType, 1);
        pullToUp=false;
        getNewLoginMessage();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        pullToUp=true;
        // pullToUp was set just above, so buttonChange alone decides; example: after a tab switch
        // with page 3, page becomes 0 and the increment below requests page 1 instead of 4.
        if (pullToUp&&buttonChange){
            page=0;
            buttonChange=false;
        }
        page++;
        getPointDetail(recordType, page);
    }

    private void getPointDetail(final int recordType, final int page) {
        PointApi pointApi = new PointApi();
        pointApi.getPointDetail(userInfo.getId(), recordType, page, loginMessage.getToken(), new HttpResponseHandler() {
            @Override
            public void onSuccess(NetMessage message) {
                Points points = new Gson().fromJson(message.getJson(), Points.class);
                List<Point> list = points.getRetrieveResultList();
                // Page 1 replaces the raw records, later pages add to them; the whole list is then
                // regrouped below.
                if (page == 1) {
                    pointList.clear();
                }
                pointList.addAll(list);
                Collections.sort(pointList, new PointTimeComparator());
                // 计算积分日期
                String day;
                // Each record's addTime is turned into a day string by TimeUtils.getYYYYMMDD, and
                // each new string is appended once, in the sorted record order.
                for (int i = 0; i < pointList.size(); i++) {
                    day = TimeUtils.getYYYYMMDD(pointList.get(i).getAddTime());
                    if (!dayList.contains(day)) {
                        dayList.add(day);
                    }
                }
                List<DayPoint> dayPointLists = new ArrayList<DayPoint>();
                // Groups are rebuilt from scratch with one pass over all records per day, so the
                // cost grows with days times records. Example: three records on one day and one on
                // another give two groups of sizes 3 and 1. setDay stores the raw addTime of the
                // last matching record, not the day string.
                for (int i = 0; i < dayList.size(); i++) {
                    DayPoint dayPoint = new DayPoint();
                    dayPoint.setPointList(new ArrayList<Point>());
                    for (int j = 0; j < pointList.size(); j++) {
                        if (dayList.get(i).equals(TimeUtils.getYYYYMMDD(pointList.get(j).getAddTime()))) {
                            dayPoint.getPointList().add(pointList.get(j));
                            dayPoint.setDay(pointList.get(j).getAddTime());
                        }
                    }
                    // Days left in dayList from earlier loads, for instance under another tab,
                    // have no record in pointList and are dropped here.
                    if (dayPoint.getPointList().size() != 0) {
                        dayPointLists.add(dayPoint);
                    }
                }
                // The adapter holds dayPointList, so its contents are replaced in place rather
                // than the field being reassigned.
                dayPointList.clear();
                dayPointList.addAll(dayPointLists);
                Collections.sort(dayPointList, new DayPointTimeComparator());
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable throwable) {
                // recordType and page are the captured parameters, so the retry repeats the exact
                // failed request even if the tab changed meanwhile; other errors get nothing here
                // beyond onFinish.
                if (MyState.token_time_out.equals(throwable.getMessage())) {
                    NewLoginMessage getNewLoginMessage = new NewLoginMessage(MyPointsActivity.this);
                    getNewLoginMessage.getNewLoginMessage();
                    getNewLoginMessage.setComeBackListener(new NewLoginMessage.ComeBackListener() {
                        @Override
                        public void returnNewLoginMessage(LoginMessage cLoginMessage) {
                            // Only loginMessage is replaced; userInfo keeps its id, and a null
                            // login leads to no retry.
                            if (cLoginMessage != null) {
                                loginMessage = cLoginMessage;
                                getPointDetail(recordType, page);
                            }
                        }

                        @Override
                        public void getNewLoginMessageError() {
                            Tools.ShowInfo(TAG, "页面已失效，请重试");

                        }
                    });
                } else if (throwable.getMessage().contains(MyState.net_error)) {
                    // The page that failed is asked for again on the next pull-up.
                    if (page > 1) {
                        MyPointsActivity.this.page = page - 1;
                    }
                    // No progress dialog is opened for point requests, so only the refresh state
                    // is ended here.
                    refreshListView.onRefreshComplete();
                    Tools.ShowInfo(TAG, "请检查您的网络，稍后再试！");
                }
            }

            @Override
            public void onFinish() {
                refreshListView.onRefreshComplete();
            }
        });
    }

    private void getNewLoginMessage() {
        // Credentials come from the preferences under "phone" and "password"; the response JSON is
        // saved back under "message", the key initData reads.
        String userName = preferencesHelper.getString("phone");
        String password = preferencesHelper.getString("password");
        UserApi userApi = new UserApi();
        userApi.login(userName, password, new HttpResponseHandler() {
            @Override
            public void onSuccess(NetMessage message) {
                // Code 0 is the only success case; any other code is shown to the user through
                // MyState.getCodeMessage.
                if (message.getCode() == 0) {
                    preferencesHelper.put("message", message.getJson());
                    loginMessage = new Gson().fromJson(message.getJson(), LoginMessage.class);
                    userInfo = loginMessage.getUserInfo();
                    // The point value is floored before being formatted with 0 as the second
                    // argument; for example 125.7 becomes 125.0 first.
                    tvUserPoints.setText(Tools.getDoubleToString(Math.floor(userInfo.getPoint()), 0));
                } else {
                    Tools.ShowInfo(MyPointsActivity.this, MyState.getCodeMessage(message.getMsg()));
                }
            }

            @Override
            public void onError(Throwable throwable) {

            }

            @Override
            public void onFinish() {
                Tools.closeProgressDialog();
            }

        });
    }
}
