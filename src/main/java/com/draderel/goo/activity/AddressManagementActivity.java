/*
 * Shows the signed-in user's shipping addresses in a list and lets the user add or delete them.
 * The login JSON saved in preferences supplies the user id and token for every request. The fetch
 * refills the list the adapter was built on, and a delete or an add both lead back to a new fetch.
 * The adapter reports deletes and a finish request through a listener. The screen answers
 * RESULT_OK to its caller after a delete, on the adapter's request, or after an add when opened
 * with from set to "order". A timed-out token is renewed and the failed request is sent again with
 * the new token.
 */
package com.draderel.goo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.draderel.goo.R;
import com.draderel.goo.adapter.AddressAdapter;
import com.draderel.goo.api.AddressApi;
import com.draderel.goo.constant.MyState;
import com.draderel.goo.entity.Address;
import com.draderel.goo.entity.Body;
import com.draderel.goo.entity.LoginMessage;
import com.draderel.goo.entity.UserInfo;
import com.draderel.goo.net.HttpResponseHandler;
import com.draderel.goo.net.NetMessage;
import com.draderel.goo.util.NewLoginMessage;
import com.draderel.goo.util.PreferencesHelper;
import com.draderel.goo.util.Tools;
import com.draderel.goo.util.UISkip;

import java.util.ArrayList;
import java.util.List;

public class AddressManagementActivity extends BroadcastActivity implements View.OnClickListener {

    /**
     * Context kept under this name so the anonymous callbacks can pass the activity to
     * Tools.ShowInfo, where this would mean the callback object.
     */
    private Context TAG = this;
    private ListView lvAddress;
    private TextView tvRight;
    //添加新地址时候的请求码
    private final int AddRequestCode = 100;

    private PreferencesHelper preferencesHelper;//偏好设置工具类
    private LoginMessage loginMessage;//保存到偏好设置工具类中的用户的信息

    private UserInfo userInfo;//用户实体类

    private List<Address> addressList;//收货地址列表
    private AddressAdapter adapter;//收货地址适配器

    private ImageView imBack;
    private TextView tvTopName;
    private ImageView imRight;//右上角图标
    /**
     * The address last sent for deletion, kept so that a delete retried after a token refresh can
     * reuse its id.
     */
    private Address mAddress;

    /**
     * Passed to the adapter as well, and a value of "order" makes a successful add close this
     * screen at once.
     */
    private String from;//来自页面

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Tools.initSystemBar(this, R.color.most_deep_color);
        setContentView(R.layout.activity_address_management);
        // initData must run before initView because it creates the adapter that initView attaches
        // to the ListView; the address fetch also starts there and fills the shared list only when
        // the response arrives.
        initData();
        initView();
        initListener();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        from = getIntent().getStringExtra("from");
        preferencesHelper = PreferencesHelper.get(this);
        // Reads the login saved under "message"; its user id and token go with every request here,
        // and the token is replaced after a refresh.
        loginMessage = new Gson().fromJson(preferencesHelper.getString("message"), LoginMessage.class);
        userInfo = loginMessage.getUserInfo();
        addressList = new ArrayList<>();
        // The adapter gets this same list object, and fetches clear and refill it in place instead
        // of assigning a new list.
        adapter = new AddressAdapter(this, addressList);
        adapter.setUserInfo(loginMessage,from);
        getUserAddress();
    }

    /**
     * 初始化视图
     */
    private void initView() {
        imBack = (ImageView) findViewById(R.id.image_back);
        tvTopName = (TextView) findViewById(R.id.text_topName);
        tvTopName.setText("地址管理");
        imRight = (ImageView) findViewById(R.id.button_shop_car);
        tvRight = (TextView) findViewById(R.id.text_right);
        lvAddress = (ListView) findViewById(R.id.list_address);
        lvAddress.setAdapter(adapter);

        //右侧显示 新增
        tvRight.setText("新增");
        //设置右侧图标
        imRight.setImageResource(R.mipmap.add_new_address);
    }

    /**
     * 初始化监听器
     */
    private void initListener() {
        imBack.setOnClickListener(this);
        tvRight.setOnClickListener(this);
        // The adapter calls delete for a row's delete action, and calls setResult when this screen
        // should close with RESULT_OK.
        adapter.setDeleteListener(new AddressAdapter.DeleteListener() {
            @Override
            public void delete(Address address) {
                // Stored before the request so that the token-refresh retry in deleteAddress can
                // resend the same id.
                mAddress = address;
                deleteAddress(address.getId());
            }

            @Override
            public void setResult() {
                AddressManagementActivity.this.setResult(RESULT_OK);
                AddressManagementActivity.this.finish();
            }
        });

    }


    @Override
    public void onClick(View v) {
        if (v == imBack) {
            finish();
        } else if (v == tvRight) {
            //跳到添加新地址页面
            UISkip.skipToEditAddressActivity(this, AddRequestCode, "add", 0);
        }
    }

    /**
     * 根据用户id获取用户地址信息
     */
    private void getUserAddress() {
        Tools.showProgressDialog(this, "获取地址中...");
        new AddressApi().getUserAddress(userInfo.getId(), loginMessage.getToken(), new HttpResponseHandler() {
            @Override
            public void onSuccess(NetMessage message) {
                Gson gson = new Gson();
                List<Address> result = gson.fromJson(message.getJsonList(), new TypeToken<List<Address>>() {
                }.getType());
                List<Address> realAddress;//真正的地址列表
                int pos = 0;
                // The server puts one address first and the real addresses after it. pos becomes
                // the index in the rest whose id matches that first entry, and stays 0 when
                // nothing matches or the response is empty. Example: ids [7, 5, 7, 9] give
                // realAddress [5, 7, 9] and pos 1; if an id repeats, the last match wins.
                if (result.size() == 0) {
                    realAddress = new ArrayList<Address>();
                } else {
                    Address address = result.get(0);
                    // subList is a view over result, and addAll below copies its elements into
                    // addressList. A one-item response gives an empty list.
                    realAddress = result.subList(1, result.size());
                    for (int i = 0; i < realAddress.size(); i++) {
                        if (address.getId() == realAddress.get(i).getId()) {
                            pos = i;
                        }
                    }
                }
                addressList.clear();
                addressList.addAll(realAddress);
                // The adapter receives the index of the matching address only after the list has
                // been refilled.
                adapter.setPos(pos);
            }

            @Override
            public void onError(Throwable throwable) {
                // On token timeout the login is refreshed and the fetch is sent again. A refresh
                // error tells the user to retry, and a null new login does nothing.
                if (MyState.token_time_out.equals(throwable.getMessage())) {
                    final NewLoginMessage getNewLoginMessage = new NewLoginMessage(AddressManagementActivity.this);
                    getNewLoginMessage.getNewLoginMessage();
                    getNewLoginMessage.setComeBackListener(new NewLoginMessage.ComeBackListener() {
                        @Override
                        public void returnNewLoginMessage(LoginMessage cLoginMessage) {
                            if (cLoginMessage != null) {
                                loginMessage = cLoginMessage;
                                getUserAddress();
                            }
                        }

                        @Override
                        public void getNewLoginMessageError() {
                            Tools.ShowInfo(TAG, "页面已失效，请重试");
                        }
                    });
                } else if (throwable.getMessage().contains(MyState.net_error)) {
                    Tools.closeProgressDialog();
                    Tools.ShowInfo(TAG, "请检查您的网络，稍后再试！");
                }
            }

            @Override
            public void onFinish() {
                Tools.closeProgressDialog();
            }
        });
    }

    //onActivityResult中处理回调函数
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK coming back from the add screen is acted on; other results and request
        // codes do nothing.
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case AddRequestCode:
                        getUserAddress();
                        // The list reload has already started, but when the screen was opened from
                        // the order flow it closes with RESULT_OK right away instead of waiting
                        // for the reload.
                        if ("order".equals(from)) {
                            setResult(RESULT_OK);
                            finish();
                        }
                        break;
                }
        }
    }

    /**
     * Deletes one address of the current user. On success it marks the result RESULT_OK so the
     * caller learns the addresses changed, and fetches the list again. A refusal shows the
     * server's message instead.
     */
    public void deleteAddress(int addressId) {
        Tools.showProgressDialog(this, "正在删除地址");
        new AddressApi().deleteAddress(addressId, userInfo.getId(), loginMessage.getToken(), new HttpResponseHandler() {
            @Override
            public void onSuccess(NetMessage message) {
                Gson gson = new Gson();
                Body body = gson.fromJson(message.getJson(), Body.class);
                if (body.isSuccess()) {
                    AddressManagementActivity.this.setResult(RESULT_OK);
                    Tools.ShowInfo(AddressManagementActivity.this, "删除成功");
                    getUserAddress();
                } else {
                    Tools.ShowInfo(AddressManagementActivity.this, body.getMessage());
                }
            }

            @Override
            public void onError(Throwable throwable) {
                Tools.closeProgressDialog();
                // On token timeout the login is renewed and the delete is sent again with
                // mAddress's id, which was stored from the same address before the first attempt.
                if (MyState.token_time_out.equals(throwable.getMessage())) {
                    final NewLoginMessage getNewLoginMessage = new NewLoginMessage(AddressManagementActivity.this);
                    getNewLoginMessage.getNewLoginMessage();
                    getNewLoginMessage.setComeBackListener(new NewLoginMessage.ComeBackListener() {
                        @Override
                        public void returnNewLoginMessage(LoginMessage cLoginMessage) {
                            if (cLoginMessage != null) {
                                loginMessage = cLoginMessage;
                                deleteAddress(mAddress.getId());
                            }
                        }

                        @Override
                        public void getNewLoginMessageError() {
                            Tools.ShowInfo(TAG, "页面已失效，请重试");
                        }
                    });
                } else if (throwable.getMessage().contains(MyState.net_error)) {
                    Tools.ShowInfo(TAG, "请检查您的网络，稍后再试！");
                }
            }

            @Override
            public void onFinish() {
                Tools.closeProgressDialog();
            }
        });
    }

}
