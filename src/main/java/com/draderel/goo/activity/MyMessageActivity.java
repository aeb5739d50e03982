/*
 * Lists the logged-in user's messages, with pull-down to reload and pull-up to fetch further
 * pages. User id and token come from the login JSON stored under the "message" preference, each
 * page is requested through UserApi.getUserMessage, and results are kept in messageList, the list
 * MessageAdapter reads. A timed-out token triggers NewLoginMessage and a retry of the same page,
 * and a network error steps the page counter back. A RESULT_OK return for MessageRequestCode puts
 * the list back into its refreshing state.
 */
package com.draderel.goo.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.draderel.goo.R;
import com.draderel.goo.adapter.MessageAdapter;
import com.draderel.goo.api.UserApi;
import com.draderel.goo.constant.MyState;
import com.draderel.goo.entity.LoginMessage;
import com.draderel.goo.entity.Message;
import com.draderel.goo.entity.Messages;
import com.draderel.goo.entity.UserInfo;
import com.draderel.goo.net.HttpResponseHandler;
import com.draderel.goo.net.NetMessage;
import com.draderel.goo.util.NewLoginMessage;
import com.draderel.goo.util.PreferencesHelper;
import com.draderel.goo.util.Tools;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的消息
 */
public class MyMessageActivity extends BroadcastActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2 {
    private Context TAG = this;
    private ImageView imBack;
    private TextView tvTopName;
    private PreferencesHelper preferencesHelper;
    private UserInfo userInfo;
    private PullToRefreshListView refreshListView;
    private ListView lvMessages;
    private MessageAdapter adapter;
    private List<Message> messageList;
    private LoginMessage loginMessage;
    /**
     * Last page requested; pull-down resets it to 1 and pull-up increments it before requesting.
     */
    private int page = 1;
    /**
     * Request code matched in onActivityResult; results carrying any other code are ignored.
     */
    private final int MessageRequestCode = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Tools.initSystemBar(this, R.color.most_deep_color);
        setContentView(R.layout.activity_my_message);
        initData();
        initView();
        initListener();
    }

    private void initData() {
        preferencesHelper = PreferencesHelper.get(MyMessageActivity.this);
        loginMessage = new Gson().fromJson(preferencesHelper.getString("message"), LoginMessage.class);
        userInfo = loginMessage.getUserInfo();
        messageList = new ArrayList<Message>();
        adapter = new MessageAdapter(this, messageList);
        adapter.setUserInfo(loginMessage);
    }

    private void initView() {
        imBack = (ImageView) findViewById(R.id.image_back);
        tvTopName = (TextView) findViewById(R.id.text_topName);
        tvTopName.setText("我的消息");

        refreshListView = (PullToRefreshListView) findViewById(R.id.list_message);
        lvMessages = refreshListView.getRefreshableView();
        lvMessages.setAdapter(adapter);
        refreshListView.setOnRefreshListener(this);
        // Nothing else in this class requests the first page; the load starts through the refresh
        // listener registered above.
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
        // Each call in this class passes true for isRead, which is forwarded unchanged to
        // UserApi.getUserMessage.
        getMessage(1, true);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Example: with pages 1 and 2 shown, a pull-up requests page 3; a network error on it puts
        // the field back to 2.
        page++;
        getMessage(page, true);
    }

    /**
     * page is final so the callbacks can capture it; it shadows the field, which onError writes
     * through MyMessageActivity.this.page.
     */
    private void getMessage(final int page, boolean isRead) {
        Tools.showProgressDialog(this, "数据获取中...");
        UserApi userApi = new UserApi();
        userApi.getUserMessage(userInfo.getId(), page, isRead, loginMessage.getToken(), new HttpResponseHandler() {
            @Override
            public void onSuccess(NetMessage message) {
                Messages messages = new Gson().fromJson(message.getJson(), Messages.class);
                List<Message> list = messages.getRetrieveResultList();
                // Page 1 replaces the shown messages; any later page is appended after them in the
                // order the server returned.
                if (page == 1) {
                    messageList.clear();
                }
                messageList.addAll(list);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable throwable) {
                // The timeout check compares the whole message for equality, while the network
                // check below only looks for a substring; other errors get no handling here beyond
                // onFinish.
                if (MyState.token_time_out.equals(throwable.getMessage())) {
                    NewLoginMessage getNewLoginMessage = new NewLoginMessage(MyMessageActivity.this);
                    getNewLoginMessage.getNewLoginMessage();
                    getNewLoginMessage.setComeBackListener(new NewLoginMessage.ComeBackListener() {
                        @Override
                        public void returnNewLoginMessage(LoginMessage cLoginMessage) {
                            // The retry reuses the same page with the new token; userInfo keeps
                            // the id from initData, and a null login leads to no retry.
                            if (cLoginMessage != null) {
                                loginMessage = cLoginMessage;
                                getMessage(page, true);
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
                        MyMessageActivity.this.page = page - 1;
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK, such as a cancelled child screen, leave the list as it is.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case MessageRequestCode:
                    refreshListView.setRefreshing(true);
                    break;
            }
        }
    }
}
