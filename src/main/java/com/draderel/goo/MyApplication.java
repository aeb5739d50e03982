/*
 * Application subclass that, at process start, stores the application context in a static field
 * for getContext() and initialises the imported SDKs one after another in onCreate. It then
 * replaces the thread default uncaught-exception handler, so a crash on any thread relaunches
 * MainActivity in a new task and then kills the current process.
 */
package com.draderel.goo;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.smssdk.SMSSDK;

import com.draderel.goo.activity.MainActivity;
import com.meiqia.core.callback.OnInitCallback;
import com.meiqia.meiqiasdk.uilimageloader.UILImageLoader;
import com.meiqia.meiqiasdk.util.MQConfig;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import org.xutils.x;

public class MyApplication extends Application {
    /**
     * Set once in onCreate; getContext() returns null if it is called before that has run.
     */
    private static Context context;
    private static final String APP_ID = "";

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        SMSSDK.initSDK(this, "", "");
        x.Ext.init(this);
        x.Ext.setDebug(false);
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);
        WXAPIFactory.createWXAPI(getApplicationContext(), null).registerApp("");
        MQConfig.init(this, "", new UILImageLoader(), new OnInitCallback() {
            @Override
            public void onSuccess(String clientId) {
                Log.i("TAG", "美洽初始化成功");
            }

            @Override
            public void onFailure(int code, String message) {
                Log.i("TAG", "");
            }
        });
        MobclickAgent.setScenarioType(getApplicationContext(), MobclickAgent.EScenarioType.E_UM_NORMAL);
        MobclickAgent.setCatchUncaughtExceptions(true);
        // Set as the last step of onCreate, replacing whatever default handler is in place at that
        // point.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler());
    }

    class CrashHandler implements Thread.UncaughtExceptionHandler {
        @Override
        public void uncaughtException(Thread t, Throwable e) {
            e.printStackTrace();
            Intent intent = new Intent(MyApplication.this, MainActivity.class);
            // NEW_TASK is required because the activity is started from the Application context,
            // which has no task of its own.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            MyApplication.this.startActivity(intent);
            // The process is killed right after the start request, so control never returns to the
            // thread that failed.
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }
}
