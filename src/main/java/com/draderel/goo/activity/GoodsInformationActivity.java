/*
 * Shows one product's detail page. It loads the product from the server, then fills in prices, an
 * image slide show and a property grid, and hosts an information fragment and a comment fragment
 * behind two tabs. onCreate runs initData, initView, initListener and register in that order;
 * initData starts the product request and builds the fragments and grid adapter that initView
 * attaches. On success the adapter receives the goods, and setData and setTopImages fill the views
 * and load the first comment page; later grid choices reach setTopImages again through the adapter
 * listener. Cart, checkout, favourite and chat actions branch on the login state read at start,
 * and each server call calls itself again once a token refresh returns a new login message.
 */
package com.draderel.goo.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lightsky.infiniteindicator.InfiniteIndicatorLayout;
import cn.lightsky.infiniteindicator.slideview.BaseSliderView;
import cn.lightsky.infiniteindicator.slideview.DefaultSliderView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.draderel.goo.R;
import com.draderel.goo.adapter.AllGridViewAdapter;
import com.draderel.goo.api.BuyCarApi;
import com.draderel.goo.api.CollectionApi;
import com.draderel.goo.api.GoodsApi;
import com.draderel.goo.api.OrderApi;
import com.draderel.goo.constant.MyState;
import com.draderel.goo.entity.BasketGoods;
import com.draderel.goo.entity.Baskets;
import com.draderel.goo.entity.Body;
import com.draderel.goo.entity.Goods;
import com.draderel.goo.entity.GoodsSize;
import com.draderel.goo.entity.LoginMessage;
import com.draderel.goo.entity.SaveToBasket;
import com.draderel.goo.entity.UserInfo;
import com.draderel.goo.fragment.GoodsEvaluateFragment;
import com.draderel.goo.fragment.GoodsInformationFragment;
import com.draderel.goo.net.HttpResponseHandler;
import com.draderel.goo.net.NetMessage;
import com.draderel.goo.util.NewLoginMessage;
import com.draderel.goo.util.PreferencesHelper;
import com.draderel.goo.util.Tools;
import com.draderel.goo.util.UISkip;
import com.draderel.goo.view.ShowAllGridView;
import com.meiqia.meiqiasdk.activity.MQConversationActivity;
import com.meiqia.meiqiasdk.model.Agent;
import com.meiqia.meiqiasdk.util.MQIntentBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Click, slider and pull-to-refresh callbacks all land on this one instance, so onClick has to
 * tell its sources apart by comparing the clicked view with each stored field.
 */
public class GoodsInformationActivity extends MQConversationActivity implements View.OnClickListener, BaseSliderView.OnSliderClickListener, PullToRefreshBase.OnRefreshListener2 {
    private ImageView imBack;

    private Button btInformation;
    private Button btEvaluate;
    private Button btReduce;
    private Button btAdd;
    private Button btAttention, btCustomService;
    private View informationUnderLine;
    private View evaluateUnderLine;
    private Fragment[] fragments;
    private View[] tabButtons;

    private GoodsInformationFragment goodsInformationFragment;
    private GoodsEvaluateFragment goodsEvaluateFragment;

    private TextView tvBuyCarGoodsCount;
    private TextView tvNowPrice, tvOldPrice, tvPoints;
    private TextView tvAllFee;
    private TextView tvTopName, tvRight, tvTitle, tvSupple;
    private TextView tvVersion, tvNumber, tvNowBuy, tvPutShopCar;
    /**
     * Holds this activity as a Context and is passed to the Tools dialog and message helpers; it
     * is not the tag used by Log.i below.
     */
    private Context TAG = this;

    /**
     * 当前tab的index
     */
    private int currentTabIndex;
    /**
     * Tab picked by the latest click: 0 for information, 1 for comments. At the end of onClick it
     * is compared with currentTabIndex to decide whether the fragments must be swapped.
     */
    private int index = 0;

    private ImageView imBuyCar;
    private InfiniteIndicatorLayout indicatorLayout;
    private PullToRefreshScrollView refreshScrollView;
    private ShowAllGridView gvColor, gvSize;
    private String[] images;
    private AllGridViewAdapter adapter;
    /**
     * Created in initData and handed to the adapter before it has any entries; the detail request
     * fills it later with the main product's property list first, then one list per related
     * product.
     */
    private List<List<GoodsSize>> goodsListList;
    /**
     * Product returned by the detail request; it stays null until that request succeeds, and
     * collection calls and the cart fallback read its id.
     */
    private Goods goods;
    /**
     * Product id taken from the intent's "id" extra, or -1 when the extra is absent; getGoodsId
     * returns the same value.
     */
    public int GoodsId;
    private String goodsName;

    /**
     * Quantity set with the plus and minus buttons; it starts at 1 and the minus button never
     * takes it below 1.
     */
    private int number = 1;
    /**
     * Set only in initData, so a login made while this screen stays open does not change the
     * branches taken here.
     */
    private boolean isLogin;
    private PreferencesHelper preferencesHelper;
    /**
     * Its token is sent with every server call and is replaced when a token refresh hands back a
     * new login message.
     */
    private LoginMessage loginMessage;
    private UserInfo userInfo;
    private Baskets baskets;
    /**
     * Registered in register and unregistered in onDestroy; the two calls must stay paired.
     */
    private Receiver receiver;
    /**
     * Favourite record filled by isCollection; removeCollection sends this record's id rather than
     * the product id, so a removal needs an earlier successful isCollection.
     */
    private BasketGoods basketGoods;
    /**
     * Comment page counter: the last page asked for. It is raised before each pull-up request.
     */
    private int page = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Tools.initSystemBar(this, R.color.most_deep_color);
        setContentView(R.layout.activity_goods_information);
        // initData must run first: it reads goodsName and creates the fragments and adapter that
        // initView attaches, and initListener needs the views that initView finds.
        initData();
        initView();
        initListener();
        register();
    }

    private void initData() {
        preferencesHelper = PreferencesHelper.get(this);
        // When nothing is stored under "message", Gson returns null and the user is treated as
        // logged out; userInfo is then left null.
        loginMessage = new Gson().fromJson(preferencesHelper.getString("message"), LoginMessage.class);
        if (loginMessage == null) {
            isLogin = false;
        } else {
            isLogin = true;
            userInfo = loginMessage.getUserInfo();
        }
        goodsListList = new ArrayList<>();
        goodsName = getIntent().getStringExtra("goodsName");
        // The id arrives through the intent extra "id"; without that extra the request below is
        // sent with -1.
        GoodsId = getIntent().getIntExtra("id", -1);
        // The request runs asynchronously; its success callback fills the grid list, the adapter
        // and the views.
        getGoodsInformation(GoodsId);
        goodsInformationFragment = new GoodsInformationFragment();
        goodsEvaluateFragment = new GoodsEvaluateFragment();
        fragments = new Fragment[]{goodsInformationFragment, goodsEvaluateFragment};
        // The adapter gets the list while it is still empty, so the list must be created above
        // before this line.
        adapter = new AllGridViewAdapter(this, goodsListList);
    }

    private void initView() {
        imBack = (ImageView) findViewById(R.id.image_back);
        tvTopName = (TextView) findViewById(R.id.text_topName);
        // The intent name is shown right away; setData only falls back to the server's display
        // name when no name was passed.
        if (!TextUtils.isEmpty(goodsName)) {
            tvTopName.setText(goodsName);
        }
        tvTitle = (TextView) findViewById(R.id.text_titel);
        tvSupple = (TextView) findViewById(R.id.text_supple);
        imBuyCar = (ImageView) findViewById(R.id.button_shop_car);
        tvRight = (TextView) findViewById(R.id.text_right);
        tvRight.setVisibility(View.GONE);
        imBuyCar.setImageResource(R.mipmap.top_buycar);
        btAttention = (Button) findViewById(R.id.button_attention);
        indicatorLayout = (InfiniteIndicatorLayout) findViewById(R.id.infinite_anim_circle);
        refreshScrollView = (PullToRefreshScrollView) findViewById(R.id.refreshScrollView);
        btInformation = (Button) findViewById(R.id.button_goods_information);
        btEvaluate = (Button) findViewById(R.id.button_goods_evaluate);
        informationUnderLine = findViewById(R.id.view_information);
        evaluateUnderLine = findViewById(R.id.view_evaluate);
        tvVersion = (TextView) findViewById(R.id.text_version);
        tvBuyCarGoodsCount = (TextView) findViewById(R.id.text_unread_massage);
        tvNowPrice = (TextView) findViewById(R.id.text_price);
        tvOldPrice = (TextView) findViewById(R.id.text_old_price);
        tvOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);// 设置中间横杠
        tvPoints = (TextView) findViewById(R.id.text_jifen);
        tvAllFee = (TextView) findViewById(R.id.all_fee);

        //设置tab
        tabButtons = new View[2];
        tabButtons[0] = btInformation;
        tabButtons[1] = btEvaluate;
        // Marks the first tab as selected so the buttons agree with currentTabIndex, which starts
        // at 0.
        tabButtons[0].setSelected(true);
        //设置fragment
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Both fragments are added once and the comment fragment is hidden, so later tab switches
        // only show and hide them.
        if (!goodsInformationFragment.isAdded()) {
            transaction.add(R.id.activity_container, goodsInformationFragment);
        }
        if (!goodsEvaluateFragment.isAdded()) {
            transaction.add(R.id.activity_container, goodsEvaluateFragment);
        }
        transaction.show(goodsInformationFragment).hide(goodsEvaluateFragment);
        transaction.commit();

        gvColor = (ShowAllGridView) findViewById(R.id.gridView_color);
        gvSize = (ShowAllGridView) findViewById(R.id.gridView_size);

        gvColor.setAdapter(adapter);
        btReduce = (Button) findViewById(R.id.button_reduce);
        btAdd = (Button) findViewById(R.id.button_add);
        tvNumber = (TextView) findViewById(R.id.text_number);

        tvNowBuy = (TextView) findViewById(R.id.text_now_buy);
        tvPutShopCar = (TextView) findViewById(R.id.text_put_shop_car);
        btCustomService = (Button) findViewById(R.id.button_custom_service);

        // A logged-in user's badge count comes from the server cart; otherwise it is summed from
        // the cart saved in preferences.
        if (isLogin) {
            getUserBuyCar();
        } else {
            getSaveBasketGoodsCount();
        }
    }

    private void initListener() {
        btInformation.setOnClickListener(this);
        btEvaluate.setOnClickListener(this);
        imBack.setOnClickListener(this);
        btReduce.setOnClickListener(this);
        btAdd.setOnClickListener(this);
        tvNowBuy.setOnClickListener(this);
        tvPutShopCar.setOnClickListener(this);
        imBuyCar.setOnClickListener(this);
        btAttention.setOnClickListener(this);
        btCustomService.setOnClickListener(this);
        refreshScrollView.setOnRefreshListener(this);
        // The adapter reports back through this listener: hideAndShow toggles the version label,
        // and setData refreshes images, prices and comments for the goods the user picked in the
        // grid.
        adapter.setAdapterListener(new AllGridViewAdapter.AdapterListener() {
            @Override
            public void hideAndShow(boolean have) {
                setVisible(have);
            }

            @Override
            public void setData(Goods goods) {
                setTopImages(goods);
            }
        });
    }

    @Override
    public void setVisible(boolean have) {
        // Shows the version label only when the adapter reports that the selection has one;
        // otherwise the label takes no space.
        if (have) {
            tvVersion.setVisibility(View.VISIBLE);
        } else {
            tvVersion.setVisibility(View.GONE);
        }
    }

    private void setData(Goods goods) {
        // The server's display name is used as the page title only when the intent did not supply
        // a name.
        if (TextUtils.isEmpty(goodsName)) {
            tvTopName.setText(goods.getDisplayName());
        }
        double price = goods.getPrice();
        tvNowPrice.setText(Tools.getMoneyDoubleToString(goods.getPrice(), 2));
        // Points equal the price times 100 with no decimals; for a price of 12.5 the label shows
        // 1250.
        tvPoints.setText(Tools.getDoubleToString(price * 100, 0));
        // The total is the quantity times the unit price with two decimals; for 3 items at 12.5 it
        // shows 37.50.
        tvAllFee.setText(Tools.getMoneyDoubleToString(number * price, 2));
        tvTitle.setText(goods.getDisplayName());
        if (TextUtils.isEmpty(goods.getDisplayIntroduction())) {
            tvSupple.setVisibility(View.GONE);
        } else {
            tvSupple.setVisibility(View.VISIBLE);
            tvSupple.setText(goods.getDisplayIntroduction());
        }

        // The "1" test comes first, so a tag string containing both "1" and "34" hides the old
        // price. When neither matches, the label keeps its current visibility and text.
        if (goods.getPro_Tag_id().contains("1")) {
            tvOldPrice.setVisibility(View.GONE);
        } else if (goods.getPro_Tag_id().contains("34")) {
            tvOldPrice.setVisibility(View.VISIBLE);
            tvOldPrice.setText(Tools.getMoneyDoubleToString(goods.getMarketPrice(), 2));
        }

        // Without extra images, a single slide holding the medium image is shown, and the dialog
        // is closed here because setTopImages is skipped.
        if (TextUtils.isEmpty(goods.getImages())) {
            DefaultSliderView textSliderView = new DefaultSliderView(this);
            textSliderView.image(goods.getImageMedium()).setScaleType(BaseSliderView.ScaleType.FitCenterCrop);
            textSliderView.getBundle().putSerializable("goodsMessage", null);
            indicatorLayout.addSlider(textSliderView);
            Tools.closeProgressDialog();
        } else {
            setTopImages(goods);
        }
    }

    //设置顶部轮播图片及价格信息
    public void setTopImages(Goods goods) {
        images = null;
        // The images field holds an "@"-separated list of image addresses, and the result is kept
        // in the images field.
        images = goods.getImages().split("@");
        List<String> list = new ArrayList<>();
        // The medium image always comes first and empty pieces are skipped; "a.jpg@@b.jpg" yields
        // three slides: the medium image, a.jpg and b.jpg.
        list.add(0, goods.getImageMedium());
        for (int i = 0; i < images.length; i++) {
            if (!TextUtils.isEmpty(images[i])) {
                list.add(images[i]);
            }
        }
        // Old slides are cleared first, so a new grid selection replaces the slide show instead of
        // adding to it.
        indicatorLayout.removeAllSliders();
        // When only the medium image is left, the else branch builds that single slide directly.
        if (list.size() > 1) {
            for (int i = 0; i < list.size(); i++) {
                DefaultSliderView textSliderView = new DefaultSliderView(this);
                textSliderView.image(list.get(i)).setScaleType(BaseSliderView.ScaleType.FitCenterCrop);
                textSliderView.getBundle().putSerializable("goodsMessage", null);
                indicatorLayout.addSlider(textSliderView);
            }
        } else {
            DefaultSliderView textSliderView = new DefaultSliderView(this);
            textSliderView.image(goods.getImageMedium()).setScaleType(BaseSliderView.ScaleType.FitCenterCrop);
            textSliderView.getBundle().putSerializable("goodsMessage", null);
            indicatorLayout.addSlider(textSliderView);
        }
        // The indicator is told about the new slides before auto scroll starts.
        indicatorLayout.notifyDataChange();
        indicatorLayout.startAutoScroll();
        if (TextUtils.isEmpty(goods.getDisplayIntroduction())) {
            tvSupple.setVisibility(View.GONE);
        } else {
            tvSupple.setVisibility(View.VISIBLE);
            tvSupple.setText(goods.getDisplayIntroduction());
        }
        if (goods.getPro_Tag_id().contains("1")) {
            tvOldPrice.setVisibility(View.GONE);
        } else if (goods.getPro_Tag_id().contains("34")) {
            tvOldPrice.setVisibility(View.VISIBLE);
            tvOldPrice.setText(Tools.getMoneyDoubleToString(goods.getMarketPrice(), 2));
        }
        tvNowPrice.setText(Tools.getMoneyDoubleToString(goods.getPrice(), 2));
        tvAllFee.setText(Tools.getMoneyDoubleToString(goods.getPrice() * number, 2));
        tvPoints.setText(Tools.getDoubleToString(goods.getPrice() * 100, 0));
        // Points the information fragment at the chosen product's own content.
        goodsInformationFragment.changeProductContentUrl(goods.getId());
        // Restarts comment paging at page 1 for this product; each later pull-up moves to the next
        // page.
        page = 1;
        goodsEvaluateFragment.getComment(goods.getId(), page, refreshScrollView);
        Tools.closeProgressDialog();
    }

    @Override
    public void onSliderClick(BaseSliderView slider) {

    }

    @Override
    public void onClick(View v) {
        // The two tab branches only set index and the button and underline states; the actual
        // fragment swap happens after the chain of checks.
        if (v == btInformation) {
            index = 0;
            btInformation.setSelected(true);
            btEvaluate.setSelected(false);
            informationUnderLine.setVisibility(View.VISIBLE);
            evaluateUnderLine.setVisibility(View.GONE);
        } else if (v == btEvaluate) {
            index = 1;
            btInformation.setSelected(false);
            btEvaluate.setSelected(true);
            informationUnderLine.setVisibility(View.GONE);
            evaluateUnderLine.setVisibility(View.VISIBLE);
        } else if (v == imBack) {
            // Back closes this screen.
            finish();
        } else if (v == btAdd) {
            // The total is recomputed from the adapter's checked goods rather than the goods
            // field, so it follows the current grid selection.
            number++;
            tvNumber.setText(String.valueOf(number));
            tvAllFee.setText(Tools.getMoneyDoubleToString(adapter.getCheckGoods().getPrice() * number, 2));
        } else if (v == btReduce) {
            // At quantity 1 the minus button leaves the number unchanged, but the total is still
            // redrawn.
            if (number > 1) {
                number--;
                tvNumber.setText(String.valueOf(number));
            }
            tvAllFee.setText(Tools.getMoneyDoubleToString(adapter.getCheckGoods().getPrice() * number, 2));
        } else if (v == tvNowBuy) {
            // Buying now needs a login; logged-out users are sent to the login screen instead.
            if (isLogin) {
                addProductToBuy();
            } else {
                UISkip.skipToLoginActivity(this);
            }
        } else if (v == tvPutShopCar) {
            if (isLogin) {
                addGoodsToBuyCar();
            } else {
                // Logged-out users get an offline cart: the checked goods and quantity are wrapped
                // in one basket entry and appended to the JSON kept under "saveToBasket".
                Goods goods = adapter.getCheckGoods();
                BasketGoods basketGoods = new BasketGoods();
                basketGoods.setReleationProduct(goods);
                basketGoods.setCount(number);
                basketGoods.setProductId(goods.getId());
                // The first save creates the wrapper and its list; later saves parse the stored
                // JSON and append. The same product added twice becomes two entries, not one
                // merged count.
                if (TextUtils.isEmpty(preferencesHelper.getString("saveToBasket"))) {
                    SaveToBasket saveToBasket = new SaveToBasket();
                    List<BasketGoods> list = new ArrayList<>();
                    saveToBasket.setBasketGoodsList(list);
                    saveToBasket.getBasketGoodsList().add(basketGoods);
                    preferencesHelper.put("saveToBasket", new Gson().toJson(saveToBasket));
                } else {
                    SaveToBasket saveToBasket = new Gson().fromJson(preferencesHelper.getString("saveToBasket"), SaveToBasket.class);
                    saveToBasket.getBasketGoodsList().add(basketGoods);
                    preferencesHelper.put("saveToBasket", new Gson().toJson(saveToBasket));
                }
                // Refreshes the badge from the saved cart; after adding 2 and then 3 of a product
                // the badge reads 5.
                getSaveBasketGoodsCount();
                Tools.ShowInfo(TAG, "商品已在购物车等你哦");
            }
        } else if (v == imBuyCar) {
            // Sends the LOGIN_OUT broadcast, which this activity's own Receiver also catches, so
            // this screen finishes while the main screen opens on its "buy_car" page.
            Intent intent = new Intent("LOGIN_OUT");
            sendBroadcast(intent);
            UISkip.skipToMainActivity(this, "buy_car");
        } else if (v == btAttention) {
            // Favourites need a user. The button's selected state, set by isCollection,
            // addCollection and removeCollection, decides whether this tap adds or removes the
            // favourite.
            if (userInfo == null) {
                UISkip.skipToLoginActivity(this);
            } else if (btAttention.isSelected()) {
                removeCollection();
            } else {
                addCollection();
            }
        } else if (v == btCustomService) {
            // Logged-in users pass their user name as client info to the chat intent; both
            // branches also pass the product name as an extra.
            if (isLogin) {
                HashMap<String, String> clientInfo = new HashMap<String, String>();
                clientInfo.put("name", userInfo.getUserName());
                Intent intent = new MQIntentBuilder(this).setClientInfo(clientInfo).build();
                intent.putExtra("goodsName", goodsName);
                startActivity(intent);
            } else {
                Intent intent = new MQIntentBuilder(this).build();
                intent.putExtra("goodsName", goodsName);
                startActivity(intent);
            }
        }
        // This check runs after every click. For clicks other than the tabs index equals
        // currentTabIndex, so no transaction runs. Example: on tab 0, tapping comments sets index
        // 1, hides fragments[0] and shows fragments[1].
        if (currentTabIndex != index) {
            FragmentTransaction trx = getSupportFragmentManager().beginTransaction();
            trx.hide(fragments[currentTabIndex]);
            if (!fragments[index].isAdded()) {
                trx.add(R.id.fragment_container, fragments[index]);
            }
            trx.show(fragments[index]).hide(fragments[currentTabIndex]).commit();
        }
        // Reselecting the tab buttons keeps them in step with currentTabIndex even when the tab
        // did not change.
        tabButtons[currentTabIndex].setSelected(false);
        tabButtons[index].setSelected(true);
        currentTabIndex = index;
    }

    private void register() {
        receiver = new Receiver();
        IntentFilter filter = new IntentFilter();
        // Listens for the same action that the cart icon sends and that the Receiver below
        // handles.
        filter.addAction("LOGIN_OUT");
        registerReceiver(receiver, filter);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // The page is raised before the request, so the first pull-up after setTopImages asks for
        // page 2.
        page++;
        // Comments come from the goods checked in the grid, which may differ from the goods field
        // after a grid selection.
        Goods goods = adapter.getCheckGoods();
        goodsEvaluateFragment.getComment(goods.getId(), page, refreshScrollView);
    }

    @Override
    protected void onLoadDataComplete(MQConversationActivity mqConversationActivity, Agent agent) {

    }

    /**
     * Closes this screen whenever a LOGIN_OUT broadcast arrives, including the one sent by the
     * cart icon.
     */
    class Receiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("LOGIN_OUT")) {
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration made in onCreate.
        unregisterReceiver(receiver);
    }

    public int getGoodsId() {
        // Returns the id read from the intent, or -1 when it was missing.
        return GoodsId;
    }

    //找到当前商品
    private void getGoodsInformation(int id) {
        Tools.showProgressDialog(TAG, "数据加载中...");
        Log.i("TAG", "商品id" + id);
        new GoodsApi().getProductInformation(id, new HttpResponseHandler() {
            @Override
            public void onSuccess(NetMessage message) {
                goods = new Gson().fromJson(message.getJson(), Goods.class);
                // The main product's property list goes first, followed by one list per related
                // product in server order.
                goodsListList.add(goods.getProperty131List());
                for (int i = 0; i < goods.getProperty131ReleationProduct().size(); i++) {
                    goodsListList.add(goods.getProperty131ReleationProduct().get(i).getProperty131List());
                }
                // Favourite state is only asked for when a user is logged in, because isCollection
                // reads userInfo.
                if (isLogin) {
                    isCollection();
                }
                // The adapter receives the goods before the views are filled.
                adapter.setData(goods);
                setData(goods);
            }

            @Override
            public void onError(Throwable throwable) {
                // The dialog is closed on every error, but a message is shown only when the error
                // text contains the network-error marker.
                Tools.closeProgressDialog();
                if (throwable.getMessage().contains(MyState.net_error)) {
                    Tools.ShowInfo(TAG, "请检查您的网络，稍后再试！");
                }
            }

            @Override
            public void onFinish() {
            }
        });
    }
    //添加商品到购物车

    private void addGoodsToBuyCar() {
        // The checked grid goods is used; if the adapter has none, the product loaded from the
        // server is added instead.
        Goods goods = adapter.getCheckGoods();
        if (goods == null) {
            goods = this.goods;
        }
        Tools.showProgressDialog(TAG, "添加商品中...");
        new BuyCarApi().addProductToBuyCar(userInfo.getId(), goods.getId(), number,
                loginMessage.getToken(), new HttpResponseHandler() {
                    @Override
                    public void onSuccess(NetMessage message) {
                        Body body = new Gson().fromJson(message.getJson(), Body.class);
                        // On success the badge is reloaded from the server cart; otherwise the
                        // server code is turned into a readable message.
                        if (body.isSuccess()) {
                            Tools.ShowInfo(TAG, "商品已在购物车等你哦");
                            getUserBuyCar();
                        } else {
                            Tools.ShowInfo(TAG, MyState.getCodeMessage(body.getMessage()));
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // On a token timeout, a fresh login message is fetched and the call
                        // retried. When the refresh reports an error, it tells the user to try
                        // again. It does not retry when the refresh returns null. The same pattern
                        // repeats in the other requests below.
                        if (MyState.token_time_out.equals(throwable.getMessage())) {
                            NewLoginMessage getNewLoginMessage = new NewLoginMessage(GoodsInformationActivity.this);
                            getNewLoginMessage.getNewLoginMessage();
                            getNewLoginMessage.setComeBackListener(new NewLoginMessage.ComeBackListener() {
                                @Override
                                public void returnNewLoginMessage(LoginMessage cLoginMessage) {
                                    if (cLoginMessage != null) {
                                        loginMessage = cLoginMessage;
                                        addGoodsToBuyCar();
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

    //添加商品到收藏
    private void addCollection() {
        Tools.showProgressDialog(TAG, "正在添加收藏...");
        new CollectionApi().addCollection(userInfo.getId(), goods.getId(), loginMessage.getToken(),
                new HttpResponseHandler() {
                    @Override
                    public void onSuccess(NetMessage message) {
                        Body body = new Gson().fromJson(message.getJson(), Body.class);
                        // After adding, isCollection runs again to fetch the favourite record
                        // whose id removeCollection will need.
                        if (body.isSuccess()) {
                            Tools.ShowInfo(TAG, "关注成功");
                            btAttention.setSelected(true);
                            isCollection();
                        } else {
                            Tools.ShowInfo(TAG, MyState.getCodeMessage(body.getMessage()));
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        if (MyState.token_time_out.equals(throwable.getMessage())) {
                            NewLoginMessage getNewLoginMessage = new NewLoginMessage(GoodsInformationActivity.this);
                            getNewLoginMessage.getNewLoginMessage();
                            getNewLoginMessage.setComeBackListener(new NewLoginMessage.ComeBackListener() {
                                @Override
                                public void returnNewLoginMessage(LoginMessage cLoginMessage) {
                                    if (cLoginMessage != null) {
                                        loginMessage = cLoginMessage;
                                        addCollection();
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

    //是否被收藏
    private void isCollection() {
        new CollectionApi().isCollection(userInfo.getId(), goods.getId(), loginMessage.getToken(), new HttpResponseHandler() {
            @Override
            public void onSuccess(NetMessage message) {
                String body = message.getJson();
                // An empty reply means the product is not a favourite; any other reply is parsed
                // as the favourite record.
                if (TextUtils.isEmpty(body)) {
                    btAttention.setSelected(false);
                } else {
                    basketGoods = new Gson().fromJson(message.getJson(), BasketGoods.class);
                    btAttention.setSelected(true);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                // Only a token timeout is handled here; other errors leave the button state
                // unchanged and show nothing.
                if (MyState.token_time_out.equals(throwable.getMessage())) {
                    NewLoginMessage getNewLoginMessage = new NewLoginMessage(GoodsInformationActivity.this);
                    getNewLoginMessage.getNewLoginMessage();
                    getNewLoginMessage.setComeBackListener(new NewLoginMessage.ComeBackListener() {
                        @Override
                        public void returnNewLoginMessage(LoginMessage cLoginMessage) {
                            if (cLoginMessage != null) {
                                loginMessage = cLoginMessage;
                                isCollection();
                            }
                        }

                        @Override
                        public void getNewLoginMessageError() {
                            Tools.ShowInfo(TAG, "页面已失效，请重试");
                        }
                    });
                }
            }

            @Override
            public void onFinish() {
            }
        });
    }

    //取消收藏
    private void removeCollection() {
        Tools.showProgressDialog(TAG, "正在取消收藏...");
        // Sends the stored favourite record's id; it fails if isCollection never found a record.
        new CollectionApi().deleteCollection(userInfo.getId(), basketGoods.getId(), loginMessage.getToken(), new HttpResponseHandler() {
            @Override
            public void onSuccess(NetMessage message) {
                Body body = new Gson().fromJson(message.getJson(), Body.class);
                if (body.isSuccess()) {
                    Tools.ShowInfo(TAG, "取消关注成功");
                    btAttention.setSelected(false);
                } else {
                    Tools.ShowInfo(TAG, MyState.getCodeMessage(body.getMessage()));
                }
            }

            @Override
            public void onError(Throwable throwable) {
                if (MyState.token_time_out.equals(throwable.getMessage())) {
                    NewLoginMessage getNewLoginMessage = new NewLoginMessage(GoodsInformationActivity.this);
                    getNewLoginMessage.getNewLoginMessage();
                    getNewLoginMessage.setComeBackListener(new NewLoginMessage.ComeBackListener() {
                        @Override
                        public void returnNewLoginMessage(LoginMessage cLoginMessage) {
                            if (cLoginMessage != null) {
                                loginMessage = cLoginMessage;
                                removeCollection();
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

    //加入结算
    private void addProductToBuy() {
        Goods goods = adapter.getCheckGoods();
        // A single-entry list is built before the request and declared final so the success
        // callback can pass it on to the order confirmation screen.
        final ArrayList<BasketGoods> basketGoodsList = new ArrayList<>();
        BasketGoods basketGoods = new BasketGoods();
        basketGoods.setCount(number);
        basketGoods.setProductId(goods.getId());
        basketGoods.setReleationProduct(goods);
        basketGoodsList.add(basketGoods);
        Tools.showProgressDialog(this, "正在提交数据");
        new OrderApi().addProductToBuy(userInfo.getId(), goods.getId(), number,
                loginMessage.getToken(), new HttpResponseHandler() {
                    @Override
                    public void onSuccess(NetMessage message) {
                        Body body = new Gson().fromJson(message.getJson(), Body.class);
                        if (body.isSuccess()) {
                            // Only a successful server reply opens the confirmation screen,
                            // passing MyState.fromGoods as the source marker.
                            UISkip.skipToConfirmOrderActivity(GoodsInformationActivity.this, basketGoodsList, MyState.fromGoods);
                        } else {
                            Tools.ShowInfo(TAG, MyState.getCodeMessage(body.getMessage()));
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        if (MyState.token_time_out.equals(throwable.getMessage())) {
                            NewLoginMessage getNewLoginMessage = new NewLoginMessage(GoodsInformationActivity.this);
                            getNewLoginMessage.getNewLoginMessage();
                            getNewLoginMessage.setComeBackListener(new NewLoginMessage.ComeBackListener() {
                                @Override
                                public void returnNewLoginMessage(LoginMessage cLoginMessage) {
                                    if (cLoginMessage != null) {
                                        loginMessage = cLoginMessage;
                                        addProductToBuy();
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

    //获取用户购物车
    private void getUserBuyCar() {
        // The badge sums the count of each cart entry returned by this request.
        new BuyCarApi().getUserBuyCar(userInfo.getId(), 1, 100, loginMessage.getToken(), new HttpResponseHandler() {
            @Override
            public void onSuccess(NetMessage message) {
                baskets = new Gson().fromJson(message.getJson(), Baskets.class);
                List<BasketGoods> basketGoodsList = baskets.getRetrieveResultList();
                int goodsCount = 0;
                for (int i = 0; i < basketGoodsList.size(); i++) {
                    BasketGoods basketGoods = basketGoodsList.get(i);
                    // Entries without a related product are skipped. With counts 2 and 3 where the
                    // 3-count entry has no product, the badge shows 2.
                    if (basketGoods.getReleationProduct() != null) {
                        goodsCount += basketGoods.getCount();
                    }
                }
                if (goodsCount > 0) {
                    tvBuyCarGoodsCount.setVisibility(View.VISIBLE);
                    tvBuyCarGoodsCount.setText(goodsCount + "");
                } else {
                    tvBuyCarGoodsCount.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                // Only a token timeout triggers a retry; any other error leaves the badge as it
                // was.
                if (MyState.token_time_out.equals(throwable.getMessage())) {
                    NewLoginMessage getNewLoginMessage = new NewLoginMessage(GoodsInformationActivity.this);
                    getNewLoginMessage.getNewLoginMessage();
                    getNewLoginMessage.setComeBackListener(new NewLoginMessage.ComeBackListener() {
                        @Override
                        public void returnNewLoginMessage(LoginMessage cLoginMessage) {
                            if (cLoginMessage != null) {
                                loginMessage = cLoginMessage;
                                getUserBuyCar();
                            }
                        }

                        @Override
                        public void getNewLoginMessageError() {
                            Tools.ShowInfo(TAG, "页面已失效，请重试");
                        }
                    });
                }
            }

            @Override
            public void onFinish() {

            }
        });
    }

    //获取未登陆时保存的商品数量
    private void getSaveBasketGoodsCount() {
        // Runs only for logged-out users; when nothing has been saved, the badge is left
        // untouched.
        if (!isLogin) {
            String saveToBasketString = preferencesHelper.getString("saveToBasket");
            if (!TextUtils.isEmpty(saveToBasketString)) {
                SaveToBasket saveToBasket = new Gson().fromJson(saveToBasketString, SaveToBasket.class);
                int goodsCount = 0;
                // Adds up the counts of every saved entry; duplicate entries for the same product
                // are each counted.
                if (saveToBasket.getBasketGoodsList().size() != 0) {
                    List<BasketGoods> list = saveToBasket.getBasketGoodsList();
                    for (int i = 0; i < list.size(); i++) {
                        goodsCount += list.get(i).getCount();
                    }
                }
                // A sum of zero hides the badge instead of showing 0.
                if (goodsCount > 0) {
                    tvBuyCarGoodsCount.setVisibility(View.VISIBLE);
                    tvBuyCarGoodsCount.setText(goodsCount + "");
                } else {
                    tvBuyCarGoodsCount.setVisibility(View.GONE);
                }
            }
        }
    }
}
