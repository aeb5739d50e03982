/*
 * Lets the user pick a delivery company for an order and returns the choice to the caller.
 * initData takes the current choice and the product ids from the launching intent and the saved
 * login from preferences. getTransport then fetches the companies into transportCompleteList,
 * which backs the list adapter. Picking a row in the adapter calls returnData, which sends the
 * chosen price id to the server; if the server reports success, it hands the choice back with
 * RESULT_OK and closes. Both requests handle errors the same way: an expired token brings a login
 * refresh and a retry with the new token, and a network error closes the progress dialog and shows
 * a hint.
 */
package com.draderel.goo.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.draderel.goo.R;
import com.draderel.goo.adapter.ExpressAdapter;
import com.draderel.goo.api.OrderApi;
import com.draderel.goo.constant.MyState;
import com.draderel.goo.entity.Body;
import com.draderel.goo.entity.LoginMessage;
import com.draderel.goo.entity.TransportComplete;
import com.draderel.goo.entity.UserInfo;
import com.draderel.goo.net.HttpResponseHandler;
import com.draderel.goo.net.NetMessage;
import com.draderel.goo.util.NewLoginMessage;
import com.draderel.goo.util.PreferencesHelper;
import com.draderel.goo.util.Tools;

import java.util.ArrayList;
import java.util.List;

/**
 * 快递方式
 */
public class SendActivity extends BroadcastActivity implements OnClickListener {
    /**
     * Alias of this activity, used as the Context for dialogs and messages, including from inside
     * the anonymous handlers.
     */
    private Context TAG = this;

    private ImageView imBack;//返回按钮
    private TextView tvTopName;//头部
    private ListView lvExpress;//快递列表

    private ExpressAdapter adapter;
    /**
     * The company chosen before this screen opened, passed in by the caller and handed to the
     * adapter.
     */
    private TransportComplete transportComplete;
    private List<TransportComplete> transportCompleteList;//快递列表

    /**
     * Product ids as one string from the intent, sent unchanged with the company request.
     */
    private String productIds;
    private PreferencesHelper preferencesHelper;
    private LoginMessage loginMessage;
    private UserInfo userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Tools.initSystemBar(this,R.color.most_deep_color);
        setContentView(R.layout.activity_send);
        initData();
        initView();
        initListener();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        transportComplete=(TransportComplete)getIntent().getSerializableExtra("transportComplete");
        productIds=getIntent().getStringExtra("productIds");
        preferencesHelper=PreferencesHelper.get(this);
        // The login saved under "message" supplies the user id and token for both requests;
        // loginMessage is replaced when a refreshed login arrives.
        loginMessage=new Gson().fromJson(preferencesHelper.getString("message"),LoginMessage.class);
        userInfo=loginMessage.getUserInfo();
        transportCompleteList=new ArrayList<TransportComplete>();
        adapter=new ExpressAdapter(this, transportCompleteList);
        // The adapter exists before the request starts, so the response only has to refill
        // transportCompleteList and notify it.
        adapter.setTransportComplete(transportComplete);
        getTransport();
    }

    /**
     * 初始化界面
     */
    private void initView() {
        imBack=(ImageView)findViewById(R.id.image_back);
        tvTopName=(TextView)findViewById(R.id.text_topName);
        tvTopName.setText("配送方式");
        lvExpress=(ListView)findViewById(R.id.list_express);
        lvExpress.setAdapter(adapter);
    }

    /**
     * 初始化事件
     */
    private void initListener() {
        imBack.setOnClickListener(this);
        adapter.setAdapterListener(new ExpressAdapter.AdapterListener() {
            @Override
            public void setData(TransportComplete transportComplete) {
                // A picked row is not returned at once; returnData must first store it on the
                // server.
                returnData(transportComplete);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if(v==imBack)
        {
            this.finish();
        }
    }

    /**
     * 获取快递公司
     */
    private void getTransport()
    {
        Tools.showProgressDialog(this, "获取快递信息中");
        new OrderApi().getTransport(userInfo.getId(), productIds, loginMessage.getToken(), new HttpResponseHandler() {
            @Override
            public void onSuccess(NetMessage message) {
                Body body=new Gson().fromJson(message.getJson(),Body.class);
                List<TransportComplete> list=body.getTransportList();
                // The list is cleared first, so a retry after a token refresh does not append a
                // second copy.
                transportCompleteList.clear();;
                // The first entry from the server is dropped, so a response of four companies
                // shows the last three. subList(1, size) needs at least one entry, because it
                // throws on an empty list.
                transportCompleteList.addAll (list.subList(1,list.size()));
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(final Throwable throwable) {
                // An expired token is matched on the exact message. NewLoginMessage fetches a new
                // login, and once it reports a non-null one, getTransport runs again with the new
                // token and shows its own progress dialog.
                if(MyState.token_time_out.equals(throwable.getMessage()))
                {
                    NewLoginMessage getNewLoginMessage=new NewLoginMessage(SendActivity.this);
                    getNewLoginMessage.getNewLoginMessage();
                    getNewLoginMessage.setComeBackListener(new NewLoginMessage.ComeBackListener() {
                        @Override
                        public void returnNewLoginMessage(LoginMessage cLoginMessage) {
                            // A null refreshed login ends here, with no retry and no message.
                            if(null!=cLoginMessage)
                            {
                                loginMessage=cLoginMessage;
                                getTransport();
                            }
                        }

                        @Override
                        public void getNewLoginMessageError() {
                            Tools.ShowInfo(TAG, "页面已失效，请重试");
                        }
                    });
                }
                else if(throwable.getMessage().contains(MyState.net_error)) {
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

    /**
     * 返回值
     * @param transportComplete
     */
    public void returnData(final TransportComplete transportComplete)
    {
        Tools.showProgressDialog(TAG, "正在获取快递公司");
        // The price id is sent as a string, while the final parameter keeps the whole chosen
        // object for the result intent.
        new OrderApi().setTransport(userInfo.getId(), String.valueOf(transportComplete.getTranPriceId ()),
                loginMessage.getToken(), new HttpResponseHandler() {
                    @Override
                    public void onSuccess(NetMessage message) {
                        Body body=new Gson().fromJson(message.getJson(),Body.class);
                        // On success the caller gets the same TransportComplete back under
                        // "transportComplete", the key it used to pass in the old choice.
                        if(body.isSuccess ())
                        {
                            Intent intent=new Intent();
                            intent.putExtra("transportComplete",transportComplete);
                            setResult(Activity.RESULT_OK,intent);
                            finish();
                        }
                        else
                            Tools.ShowInfo(TAG, MyState.getCodeMessage(body.getMessage()) );
                    }

                    @Override
                    public void onError(final Throwable throwable) {
                        if(MyState.token_time_out.equals(throwable.getMessage()))
                        {
                            NewLoginMessage getNewLoginMessage=new NewLoginMessage(SendActivity.this);
                            getNewLoginMessage.getNewLoginMessage();
                            getNewLoginMessage.setComeBackListener(new NewLoginMessage.ComeBackListener() {
                                @Override
                                public void returnNewLoginMessage(LoginMessage cLoginMessage) {
                                    if(null!=cLoginMessage)
                                    {
                                        loginMessage=cLoginMessage;
                                        // Retries with the same choice once the new token is in
                                        // place.
                                        returnData(transportComplete);
                                    }
                                }

                                @Override
                                public void getNewLoginMessageError() {
                                    Tools.ShowInfo(TAG, "页面已失效，请重试");
                                }
                            });
                        }
                        else if(throwable.getMessage().contains(MyState.net_error)) {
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
}
