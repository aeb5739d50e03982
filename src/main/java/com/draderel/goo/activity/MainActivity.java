/*
 * Hosts the home, category, shopping cart and mine fragments and keeps one of them visible at a
 * time, choosing the first tab from the "login" intent extra. Login state comes from the JSON that
 * LoginActivity stores under "message". When it parses to a LoginMessage with user info, the
 * activity registers the push ID, fetches the cart from the server and refreshes unread messages.
 * Otherwise it counts the goods saved locally under "saveToBasket". The cart badge is recomputed
 * on each onResume and on each "DELETE_BUY_CAR_GOODS" broadcast. At startup it also checks the
 * latest APK version, offers a download through DownApkService, and fetches the welcome image.
 */
package com.draderel.goo.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.google.gson.Gson;
import com.draderel.goo.R;
import com.draderel.goo.api.BuyCarApi;
import com.draderel.goo.api.DownApi;
import com.draderel.goo.api.ImageApi;
import com.draderel.goo.api.UserApi;
import com.draderel.goo.constant.MyState;
import com.draderel.goo.dialog.CommonDialog;
import com.draderel.goo.entity.BasketGoods;
import com.draderel.goo.entity.Baskets;
import com.draderel.goo.entity.Body;
import com.draderel.goo.entity.FirmwareVersion;
import com.draderel.goo.entity.HomeBanner;
import com.draderel.goo.entity.LoginMessage;
import com.draderel.goo.entity.MessageConfig;
import com.draderel.goo.entity.SaveToBasket;
import com.draderel.goo.entity.UserInfo;
import com.draderel.goo.fragment.CategoryFragment;
import com.draderel.goo.fragment.HomeFragment;
import com.draderel.goo.fragment.MineFragment;
import com.draderel.goo.fragment.ShopCarFragment;
import com.draderel.goo.net.HttpResponseHandler;
import com.draderel.goo.net.NetMessage;
import com.draderel.goo.service.DownApkService;
import com.draderel.goo.util.ImageDownLoad;
import com.draderel.goo.util.NewLoginMessage;
import com.draderel.goo.util.PreferencesHelper;
import com.draderel.goo.util.Tools;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MainActivity extends BroadcastActivity {

    /**
     * Shared dialog for the update prompt. Its sure button reads version, which getApkVersion sets
     * before checkVersion can show the dialog.
     */
    private CommonDialog dialog;
    private FirmwareVersion version;
    /**
     * tabButtons and fragments are parallel arrays indexed 0 to 3 (home, category, cart, mine),
     * and currentTabIndex points into both.
     */
    private View[] tabButtons;
    private Fragment[] fragments;
    private int index;
    private int currentTabIndex;
    private TextView tvBuyCarGoodsCount;
    private PreferencesHelper preferencesHelper;
    /**
     * Defaults to "login", so a missing or unrecognised extra opens on the home tab.
     */
    private String come = "login";
    //---------------广播
    private Receiver receiver;
    //---------------购物车、首页fragment
    private CategoryFragment categoryFragment;
    private HomeFragment homeFragment;
    private ShopCarFragment shopCarFragment;
    private MineFragment mineFragment;
    //--------------判断是否自动登录
    private boolean isLogin = false;
    private LoginMessage loginMessage;
    private UserInfo userInfo;

    /**
     * 程序主界面，首页
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(null);//四个fragment每次都新建，不恢复旧的
        setContentView(R.layout.activity_main);
        // initData must create the fragments and set come before initView adds and shows them.
        // initListener and getApkVersion both rely on the dialog created there.
        initData();
        initView();
        initListener();
        getApkVersion();
        register();
        getWelcomeImage();
    }

    //****************************初始化数据**************************************

    private void initData() {
        homeFragment = new HomeFragment();
        categoryFragment = new CategoryFragment();
        shopCarFragment = new ShopCarFragment();
        mineFragment = new MineFragment();
        fragments = new Fragment[]{homeFragment, categoryFragment, shopCarFragment, mineFragment};
        dialog = new CommonDialog(this);
        preferencesHelper = PreferencesHelper.get(this);
        // Both payment entries are overwritten with the same fixed values each time this activity
        // is created.
        preferencesHelper.put("aliPay", 6);
        preferencesHelper.put("wxPay", 18);
        //--------------------判断是登录、退出登录、购买--------------------
        String log = this.getIntent().getStringExtra("login");
        // Any other non-empty value leaves come at "login".
        if (!TextUtils.isEmpty(log)) {
            if (log.equals("login")) {
                come = "login";
            } else if (log.equals("login_out")) {
                come = "login_out";
            } else if (log.equals("buy_car")) {
                come = "buy_car";
            }
        }
        //--------------------是否登录----------------------
        loginMessage = new Gson().fromJson(preferencesHelper.getString("message"), LoginMessage.class);
        // Gson returns null for null or empty input, so nothing stored, or stored data without
        // user info, counts as logged out.
        if (loginMessage == null || loginMessage.getUserInfo() == null) {
            isLogin = false;
        } else {
            isLogin = true;
            userInfo = loginMessage.getUserInfo();

            //app启动的时候注册极光推送
            if (userInfo != null) {
                //设置极光推送
                String regId = JPushInterface.getRegistrationID(getApplicationContext());
                // Sends the device's JPush registration ID together with the user ID. On success
                // getPushMessage applies the alias and tags returned by the server.
                MessageConfig messageConfig = new MessageConfig();
                messageConfig.setUserId(userInfo.getId());
                messageConfig.setRegId(regId);
                registerPushId(messageConfig);
            }
        }
        //--------------------监听是否有新的登录信息回来--------------------
        Tools.setComeBackListener(new Tools.ComeBackListener() {
            @Override
            public void returnNewLoginMessage(LoginMessage cLoginMessage) {
                if (cLoginMessage != null) {
                    loginMessage = cLoginMessage;
                }
            }
        });
    }

    //****************************初始化界面**************************************

    private void initView() {
        tabButtons = new View[4];
        tabButtons[0] = (Button) findViewById(R.id.button_home);
        tabButtons[1] = (Button) findViewById(R.id.button_category);
        tabButtons[2] = (Button) findViewById(R.id.button_shop_car);
        tabButtons[3] = (Button) findViewById(R.id.button_mine);
        // Home starts selected and currentTabIndex defaults to 0, matching the "login" branch
        // below. The other branches reselect both.
        tabButtons[0].setSelected(true);
        tvBuyCarGoodsCount = (TextView) findViewById(R.id.text_unread_massage);
        //***********根据不同的值显示不同的fragment********
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The isAdded checks keep a fragment from being added twice. All four share one container
        // and are switched by show and hide rather than replace.
        if (!homeFragment.isAdded()) {
            transaction.add(R.id.fragment_container, homeFragment);
        }
        if (!categoryFragment.isAdded()) {
            transaction.add(R.id.fragment_container, categoryFragment);
        }
        if (!shopCarFragment.isAdded()) {
            transaction.add(R.id.fragment_container, shopCarFragment);
        }
        if (!mineFragment.isAdded()) {
            transaction.add(R.id.fragment_container, mineFragment);
        }
        // At most one branch commits. Since come only ever holds these three values, exactly one
        // does.
        if (come.equals("login")) {
            transaction.show(homeFragment).hide(categoryFragment).hide(shopCarFragment).hide(mineFragment);
            transaction.commit();
        } else if (come.equals("login_out")) {
            transaction.show(mineFragment).hide(categoryFragment).hide(shopCarFragment).hide(homeFragment);
            transaction.commit();
            tabButtons[3].setSelected(true);
            tabButtons[0].setSelected(false);
            tabButtons[1].setSelected(false);
            tabButtons[2].setSelected(false);
            currentTabIndex = 3;
        }else if(come.equals("buy_car")){
            transaction.show(shopCarFragment).hide(categoryFragment).hide(mineFragment).hide(homeFragment);
            transaction.commit();
            tabButtons[2].setSelected(true);
            tabButtons[0].setSelected(false);
            tabButtons[1].setSelected(false);
            tabButtons[3].setSelected(false);
            currentTabIndex = 2;
        }
    }

    private void initListener() {
        // Sure downloads from version's URI and then closes the dialog. Cancel only closes it.
        dialog.setDialogClickListener(new CommonDialog.DialogClickListener() {
            @Override
            public void sure() {
                //下载apk
                downApk(version.getUri());
                dialog.dismiss();
            }

            @Override
            public void cancel() {
                dialog.dismiss();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The push on/off state is reapplied from preferences on every resume.
        aboutJPush();
        // Logged-in users get the cart count from the server and the unread-message check. Others
        // get a count from the locally saved basket.
        if (isLogin) {
            getUserBuyCarGoodsCount();
            //获取首页是否有未读消息
            homeFragment.getUnReadMessage();

            //获取最新的login message
            Tools.getNewLoginMessage(this);
        } else {
            getSaveBasketGoodsCount();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver registered in onCreate and stops the download service along
        // with this activity.
        unregisterReceiver(receiver);
        Intent intent = new Intent(this, DownApkService.class);
        stopService(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        /**判断用户按下的是否是返回键*/
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //弹框确认是否退出应用
            final CommonDialog dialog = new CommonDialog(this);
            // A new local dialog is built on each back press, separate from the update dialog
            // field.
            dialog.setAlert("是否要退出应用？");
            dialog.show();
            dialog.setDialogClickListener(new CommonDialog.DialogClickListener() {
                @Override
                public void sure() {
                    // Confirming closes every activity through Tools before dismissing the dialog.
                    Tools.closeAllActivity(MainActivity.this);
                    dialog.dismiss();
                }

                @Override
                public void cancel() {
                    dialog.dismiss();
                }
            });
        }
        // Returns false for every key, so the event is never marked as handled here.
        return false;
    }

    //******************************首页导航条点击时间********************************************

    public void onTabClicked(View view) {
        // Maps the clicked button to a tab index. An id not listed leaves index at its previous
        // value.
        switch (view.getId()) {
            case R.id.button_home:
                index = 0;
                break;
            case R.id.button_category:
                index = 1;
                break;
            case R.id.button_shop_car:
                index = 2;
                break;
            case R.id.button_mine:
                index = 3;
                break;
        }
        // Example: on home (0), tapping the cart sets index to 2, hides fragments[0] and shows
        // fragments[2], then currentTabIndex becomes 2. Tapping the current tab skips the
        // transaction but still re-applies the button selection.
        if(currentTabIndex != index){
            FragmentTransaction  trx = getSupportFragmentManager().beginTransaction();
            trx.hide(fragments[currentTabIndex]);
            if(!fragments[index].isAdded()){
                trx.add(R.id.fragment_container,fragments[index]);
            }
            trx.show(fragments[index]).hide(fragments[currentTabIndex]).commit();
        }
        tabButtons[currentTabIndex].setSelected(false);
        tabButtons[index].setSelected(true);
        currentTabIndex = index;
    }

    //******************************检测版本********************************************
    private void checkVersion(int version) {
        int versionCode = Tools.getCurrentVersionCode(this);
        if (version > versionCode) {
            dialog.setAlert("发现新版本是否更新？");
            dialog.setCancelButton("不更新");
            dialog.setSureButton("立即更新");
            dialog.show();
        }
    }
    //******************************调用网络方法********************************************

    /**
     * 获取apk软件最新版本
     */
    private void getApkVersion() {
        new DownApi().getApkVersion(new HttpResponseHandler() {
            @Override
            public void onSuccess(NetMessage message) {
                Body body = new Gson().fromJson(message.getJson(), Body.class);

                if (body.getOperationResult().isSuccess()) {
                    version = body.getFirmwareVersion();
                    // The server's version string is parsed as an integer version code.
                    // Integer.parseInt throws NumberFormatException if it is not numeric.
                    int versionCode = Integer.parseInt(version.getVersion());
                    checkVersion(versionCode);
                } else {
                    Tools.ShowInfo(MainActivity.this, MyState.getCodeMessage(body.getOperationResult().getMessage()));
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

    //******************************下载apk********************************************

    private void downApk(String fileUrl) {
        // The download URL travels as the "url" extra, and the download itself runs in
        // DownApkService.
        Intent intent = new Intent(this, DownApkService.class);
        intent.putExtra("url", fileUrl);
        startService(intent);
    }

    private void aboutJPush() {
        // Only MyState.JPush_Close stops push. Any other value, including an unset preference,
        // resumes it.
        int JPush = preferencesHelper.getInt("JPush");
        if (JPush == MyState.JPush_Open) {
            JPushInterface.resumePush(this);
        } else if (JPush == MyState.JPush_Close) {
            JPushInterface.stopPush(this);
        } else {
            JPushInterface.resumePush(this);
        }
    }

    //******************************-广播-********************************************
    private void register() {
        receiver = new Receiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("DELETE_BUY_CAR_GOODS");
        // Listens only for "DELETE_BUY_CAR_GOODS". The receiver is unregistered in onDestroy.
        registerReceiver(receiver, filter);
    }

    /**
     * Recounts the cart badge the same way onResume does, choosing the server or the local source
     * by isLogin.
     */
    class Receiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            //获取用户购物车商品
            if (intent.getAction().equals("DELETE_BUY_CAR_GOODS")) {
                if (isLogin) {
                    getUserBuyCarGoodsCount();
                } else {
                    getSaveBasketGoodsCount();
                }
            }
        }
    }

    //******************************设置极光推送固定信息********************************************
    private void registerPushId(MessageConfig messageConfig) {
        new UserApi().registerPushId(messageConfig, new HttpResponseHandler() {
            @Override
            public void onSuccess(NetMessage message) {
                Body body = new Gson().fromJson(message.getJson(), Body.class);
                // Push tags are fetched only after the ID registration succeeds. A failure shows
                // the translated server message.
                if (body.isSuccess()) {
                    //获取极光推送用户个人推送信息
                    getPushMessage();
                } else {
                    Tools.ShowInfo(getApplicationContext(), MyState.getCodeMessage(body.getMessage()));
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

    //获取极光推送用户个人推送信息
    private void getPushMessage() {
        new UserApi().getPushMessage(userInfo.getId(), new HttpResponseHandler() {
            @Override
            public void onSuccess(NetMessage message) {
                MessageConfig messageConfig = new Gson().fromJson(message.getJson(), MessageConfig.class);
                Set<String> set;
                // The comma-separated tags become a set: "a,b" gives {"a","b"}, and null or empty
                // gives an empty set, so the alias is set with no tags.
                if (TextUtils.isEmpty(messageConfig.getTags())) {
                    set = new HashSet<String>();
                } else {
                    String[] tags = messageConfig.getTags().split(",");
                    set = new HashSet<String>(Arrays.asList(tags));
                }
                JPushInterface.setAliasAndTags(MainActivity.this, messageConfig.getAlias(), set, new TagAliasCallback() {
                    @Override
                    public void gotResult(int i, String s, Set<String> set) {
                        // The callback's result code is only logged.
                        Log.i(MyState.TAG, "数值的i" + i);
                    }
                });
            }

            @Override
            public void onError(Throwable throwable) {
            }

            @Override
            public void onFinish() {
            }
        });
    }

    //*****************************判断是否显示购物车中的数量*******************************************
    private Baskets baskets;

    //获取用户购物车商品
    private void getUserBuyCarGoodsCount() {
        // Requests page 1 with up to 100 entries using the current token, so only entries in that
        // returned page are counted.
        new BuyCarApi().getUserBuyCar(userInfo.getId(), 1, 100, loginMessage.getToken(), new HttpResponseHandler() {
            @Override
            public void onSuccess(NetMessage message) {
                baskets = new Gson().fromJson(message.getJson(), Baskets.class);
                List<BasketGoods> basketGoodsList = baskets.getRetrieveResultList();
                // Sums counts only for entries with a related product. For example, counts 2 and 3
                // plus a count of 4 with a null product give 5.
                int goodsCount = 0;
                for (int i = 0; i < basketGoodsList.size(); i++) {
                    BasketGoods basketGoods = basketGoodsList.get(i);
                    if (basketGoods.getReleationProduct() != null) {
                        goodsCount += basketGoods.getCount();
                    }
                }
                //设置显示
                if (goodsCount > 0) {
                    tvBuyCarGoodsCount.setVisibility(View.VISIBLE);
                    tvBuyCarGoodsCount.setText(goodsCount + "");
                } else {
                    tvBuyCarGoodsCount.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                // Only the token-timeout error starts a refresh. Once a new LoginMessage arrives,
                // the cart is requested again with its token. Other errors are ignored.
                if (MyState.token_time_out.equals(throwable.getMessage())) {
                    //获取新的 loginmessage
                    NewLoginMessage getNewLoginMessage = new NewLoginMessage(MainActivity.this);
                    getNewLoginMessage.getNewLoginMessage();
                    getNewLoginMessage.setComeBackListener(new NewLoginMessage.ComeBackListener() {
                        @Override
                        public void returnNewLoginMessage(LoginMessage cLoginMessage) {
                            if (cLoginMessage != null) {
                                loginMessage = cLoginMessage;
                                //重新获取了loginmessage 所以需要重新刷新购物车
                                getUserBuyCarGoodsCount();
                            }
                        }

                        @Override
                        public void getNewLoginMessageError() {
                        }
                    });
                }
            }

            @Override
            public void onFinish() {
            }
        });
    }
    //*****************************获取会员保存的添加到购物车中的商品******************************************
    //获取会员保存的添加到购物车中的商品
    private void getSaveBasketGoodsCount() {
        if (!isLogin) {
            // When nothing is saved under this key, the badge is left as it was.
            String saveToBasketSting = preferencesHelper.getString("saveToBasket");
            if (!TextUtils.isEmpty(saveToBasketSting)) {
                SaveToBasket saveToBasket = new Gson().fromJson(saveToBasketSting, SaveToBasket.class);
                int goodsCount = 0;
                // Adds up the counts of every saved entry. This list has no product check, unlike
                // the server count.
                if(saveToBasket.getBasketGoodsList().size() != 0){
                    List<BasketGoods> list = saveToBasket.getBasketGoodsList();
                    for(int i = 0 ; i < list.size(); i++){
                        goodsCount += list.get(i).getCount();
                    }
                }
                if (goodsCount > 0) {
                    tvBuyCarGoodsCount.setVisibility(View.VISIBLE);
                    tvBuyCarGoodsCount.setText(goodsCount + "");
                } else {
                    tvBuyCarGoodsCount.setVisibility(View.GONE);
                }
            }
        }
    }
    //**********************************获取桌面启动的封面图片***************************************
    private void getWelcomeImage(){
        new ImageApi().getLoadingImage(new HttpResponseHandler(){
            @Override
            public void onSuccess(NetMessage message) {
                HomeBanner homeBanner = new Gson().fromJson(message.getJson(),HomeBanner.class);
                // Hands the image address from the response to ImageDownLoad with this activity as
                // context. Errors from this request are ignored.
                ImageDownLoad.setPath(homeBanner.getImage(),MainActivity.this);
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
