package com.draderel.goo.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * 所有界面的基类：收到"LOGIN_OUT"广播时关闭界面（登录、退出登录、去购物车时发出，随后打开新的主界面）
 */
public class BroadcastActivity extends FragmentActivity {

    private LoginOutReceiver loginOutReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loginOutReceiver = new LoginOutReceiver();
        registerReceiver(loginOutReceiver, new IntentFilter("LOGIN_OUT"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(loginOutReceiver);
    }

    private class LoginOutReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    }
}
