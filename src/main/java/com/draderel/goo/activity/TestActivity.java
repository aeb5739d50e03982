/*
 * Shows the page named by the "url" extra in a WebView with JavaScript enabled and the page fitted
 * to the screen width, and sends a fixed test push message when the send button is tapped.
 */
package com.draderel.goo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.google.gson.Gson;
import com.draderel.goo.R;
import com.draderel.goo.api.UserApi;
import com.draderel.goo.entity.Body;
import com.draderel.goo.entity.MessageInfo;
import com.draderel.goo.net.HttpResponseHandler;
import com.draderel.goo.net.NetMessage;
import com.draderel.goo.util.Tools;

public class TestActivity extends Activity implements View.OnClickListener {

    private Button btAlipay;
    private WebView webView;
    private String url;
    private Button btMessageSend;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_f2_c);
        initData();
        initView();
        initListener();

    }

    private void initData() {
        // A missing extra leaves url null, and initView passes it to loadUrl as it is.
        url = getIntent().getStringExtra("url");

    }

    public void initView() {
        btAlipay = (Button) findViewById(R.id.bt_alipay);
        webView = (WebView) findViewById(R.id.webView);
        btMessageSend = (Button) findViewById(R.id.bt_message_send);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.setWebViewClient(new WebViewClient() {
            // Returning true tells the WebView that the app handled the navigation itself, here by
            // loading the same URL in this view.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 重写此方法表明点击网页里面的链接还是在当前的webview里跳转，不跳到浏览器那边
                webView.loadUrl(url);
                return true;
            }
        });
        webView.loadUrl(url);
    }

    private void initListener() {
        btAlipay.setOnClickListener(this);
        btMessageSend.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The recipient id 5253, the title and the content are all constants.
        if (v == btMessageSend) {
            MessageInfo messageInfo = new MessageInfo();
            messageInfo.setUserId(5253);
            messageInfo.setTitle("这是测试推送");
            messageInfo.setContent("这是推送内容");
            new UserApi().sendPushMessage(messageInfo, new HttpResponseHandler() {
                @Override
                public void onSuccess(NetMessage message) {
                    Log.i("TAGG","推送消息的返回" + message.getJson());
                    Gson gson = new Gson();
                    Body body = gson.fromJson(message.getJson(),Body.class);
                    // Success is read from the nested operation result, unlike
                    // OrderCommentActivity, which calls body.isSuccess(). When it is false,
                    // nothing is shown.
                    if(body.getOperationResult().isSuccess()){
                        Tools.ShowInfo(TestActivity.this, "推送消息成功");
                    }
                }

                @Override
                public void onError(Throwable throwable) {

                }

                @Override
                public void onFinish() {

                }
            });
        }
    }
}
