/*
 * Lists the goods the logged-in user follows, with pull-down to reload and pull-up to fetch
 * further pages. The login record stored as JSON under the "message" preference supplies the user
 * id and token for each CollectionApi request, and page results go into basketGoodsList, the list
 * AttentionAdapter reads. When the server reports a timed-out token, NewLoginMessage fetches a
 * fresh login and the same page is requested again; on a network error the page counter is stepped
 * back.
 */
package com.draderel.goo.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.draderel.goo.R;
import com.draderel.goo.adapter.AttentionAdapter;
import com.draderel.goo.api.CollectionApi;
import com.draderel.goo.constant.MyState;
import com.draderel.goo.entity.BasketGoods;
import com.draderel.goo.entity.Baskets;
import com.draderel.goo.entity.LoginMessage;
import com.draderel.goo.entity.UserInfo;
import com.draderel.goo.net.HttpResponseHandler;
import com.draderel.goo.net.NetMessage;
import com.draderel.goo.util.NewLoginMessage;
import com.draderel.goo.util.PreferencesHelper;
import com.draderel.goo.util.Tools;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的关注
 */
public class MyAttentionActivity extends BroadcastActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2 {
    private Context TAG = this;
    private UserInfo userInfo;
    private ImageView imBack;
    private TextView tvTopName;
    private PullToRefreshListView refreshListView;
    private ListView lvAttention;
    private PreferencesHelper preferencesHelper;
    private LoginMessage loginMessage;
    private AttentionAdapter adapter;
    private List<BasketGoods> basketGoodsList;
    private Baskets baskets;
    /**
     * Last page requested; pull-down resets it to 1 and pull-up increments it before the request
     * is sent.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Tools.initSystemBar(this, R.color.most_deep_color);
        setContentView(R.layout.activity_my_attention);
        initData();
        initView();
        initListener();
    }

    private void initData() {
        preferencesHelper = PreferencesHelper.get(MyAttentionActivity.this);
        loginMessage = new Gson().fromJson(preferencesHelper.getString("message"), LoginMessage.class);
        userInfo = loginMessage.getUserInfo();
        basketGoodsList = new ArrayList<>();
        adapter = new AttentionAdapter(this, basketGoodsList);
        adapter.setUserInfo(loginMessage);
    }

    private void initView() {
        imBack = (ImageView) findViewById(R.id.image_back);
        tvTopName = (TextView) findViewById(R.id.text_topName);
        tvTopName.setText("我关注的商品");
        refreshListView = (PullToRefreshListView) findViewById(R.id.list_my_attention);
        lvAttention = refreshListView.getRefreshableView();
        lvAttention.setAdapter(adapter);
        refreshListView.setOnRefreshListener(this);
        // No other call in this class requests the first page; the list is put into its refreshing
        // state here and the load runs through the refresh listener registered just above.
        refreshListView.setRefreshing(true);
    }

    private void initListener() {
        imBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == imBack) {
            finish();
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        page = 1;
        getAllCollection(1);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Example: after pages 1 and 2 are shown, a pull-up makes the field 3 and requests page 3;
        // if that fails with a network error, onError sets the field back to 2.
        page++;
        getAllCollection(page);
    }

    /**
     * The parameter shadows the page field and is final so the callbacks can use it; writes to the
     * field go through MyAttentionActivity.this.page.
     */
    private void getAllCollection(final int page) {
        Tools.showProgressDialog(TAG, "数据获取中...");
        CollectionApi collectionApi = new CollectionApi();
        collectionApi.getUserCollection(userInfo.getId(), page, loginMessage.getToken(), new HttpResponseHandler() {
            @Override
            public void onSuccess(NetMessage message) {
                baskets = new Gson().fromJson(message.getJson(), Baskets.class);
                // Page 1 replaces the shown rows, dropping what older pages appended; any later
                // page is appended after them.
                if (page == 1) {
                    basketGoodsList.clear();
                }
                List<BasketGoods> list = baskets.getRetrieveResultList();
                for (int i = 0; i < list.size(); i++) {
                    // Entries whose getReleationProduct is null are skipped, so a page can add
                    // fewer rows than the server returned, including none at all.
                    if (list.get(i).getReleationProduct() != null) {
                        basketGoodsList.add(list.get(i));
                    }
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable throwable) {
                // The timeout is matched by equality with the whole error message, while the
                // network case below only looks for a substring; any other error gets no handling
                // here beyond onFinish.
                if (MyState.token_time_out.equals(throwable.getMessage())) {
                    NewLoginMessage getNewLoginMessage = new NewLoginMessage(MyAttentionActivity.this);
                    getNewLoginMessage.getNewLoginMessage();
                    getNewLoginMessage.setComeBackListener(new NewLoginMessage.ComeBackListener() {
                        @Override
                        public void returnNewLoginMessage(LoginMessage cLoginMessage) {
                            // Only loginMessage is replaced, so the retry sends the new token with
                            // the user id read in initData; a null login leads to no retry.
                            if (cLoginMessage != null) {
                                loginMessage = cLoginMessage;
                                getAllCollection(page);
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
                        MyAttentionActivity.this.page = page - 1;
                    }
                    Tools.closeProgressDialog();
                    refreshListView.onRefreshComplete();
                    Tools.ShowInfo(TAG, "请检查您的网络，稍后再试！");
                }
            }

            @Override
            public void onFinish() {
                Tools.closeProgressDialog();
                refreshListView.onRefreshComplete();
            }
        });
    }
}
