/*
 * Shows goods matching a search keyword, taken from the launching intent, in a pull-to-refresh
 * grid. Pulling down reloads page 1 and replaces the list; pulling up fetches the next page and
 * appends it, and moves the page number back if that request fails. The basket badge is filled
 * from the server when stored login data exists, and otherwise from a basket saved locally as
 * JSON. The loginMessage and isLogin values set up in initData decide which of the two badge paths
 * runs.
 */
package com.draderel.goo.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.draderel.goo.R;
import com.draderel.goo.adapter.GoodsAdapter;
import com.draderel.goo.api.BuyCarApi;
import com.draderel.goo.api.GoodsApi;
import com.draderel.goo.constant.MyState;
import com.draderel.goo.entity.BasketGoods;
import com.draderel.goo.entity.Baskets;
import com.draderel.goo.entity.Goods;
import com.draderel.goo.entity.LoginMessage;
import com.draderel.goo.entity.Products;
import com.draderel.goo.entity.SaveToBasket;
import com.draderel.goo.entity.UserInfo;
import com.draderel.goo.net.HttpResponseHandler;
import com.draderel.goo.net.NetMessage;
import com.draderel.goo.util.NewLoginMessage;
import com.draderel.goo.util.PreferencesHelper;
import com.draderel.goo.util.Tools;
import com.draderel.goo.util.UISkip;

import java.util.ArrayList;
import java.util.List;

/**
 * 来自搜索商品页面
 *
 */
public class FromSearchGoodsActivity extends BroadcastActivity implements View.OnClickListener,PullToRefreshBase.OnRefreshListener2 {

    private ImageView imBack,imShopCar;
    private EditText etSearch;
    private PullToRefreshGridView refreshGridView;
    private GridView gvGoods;
    private TextView tvBuyCarGoodsCount;
    private GoodsAdapter adapter;
    private List<Goods> goodsList;
    /**
     * Number of the last page requested. It starts at 1, goes up on pull-up and is reset by
     * pull-down.
     */
    private int page = 1;
    private PreferencesHelper preferencesHelper;
    private LoginMessage loginMessage;
    private boolean isLogin;
    private String keyword;
    private Products products;
    private TextView tvFindNot;
    private Baskets baskets;
    private UserInfo userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Tools.initSystemBar(this, R.color.most_deep_color);
        setContentView(R.layout.activity_from_serach_goods);
        initData();
        initView();
        initListener();
    }

    private void initData() {
        preferencesHelper = PreferencesHelper.get(this);
        keyword = getIntent().getStringExtra("keyword");
        goodsList = new ArrayList<Goods>();
        //获取商品列表
        getProductList(1);
        adapter = new GoodsAdapter(this, goodsList);
        // RESULT_OK is set at the start, so the caller receives it however this screen is closed.
        setResult(RESULT_OK);
        // When nothing usable is stored under "message", parsing gives null and the user is
        // treated as logged out. isLogin also decides whether the local basket count is used.
        loginMessage = new Gson().fromJson(preferencesHelper.getString("message"), LoginMessage.class);
        if (loginMessage == null) {
            //还未登陆
            isLogin = false;
        } else {
            //已经登陆
            isLogin = true;
            userInfo = loginMessage.getUserInfo();
            getUserBuyCar();
        }
    }

    private void initView() {
        imBack = (ImageView) findViewById(R.id.image_back);
        etSearch = (EditText) findViewById(R.id.edit_serach);
        imShopCar = (ImageView) findViewById(R.id.image_shop_car);
        tvFindNot = (TextView) findViewById(R.id.text_find_not);
        refreshGridView = (PullToRefreshGridView) findViewById(R.id.grid_goods);
        gvGoods = refreshGridView.getRefreshableView();
        gvGoods.setAdapter(adapter);
        refreshGridView.setOnRefreshListener(this);
        etSearch.setText(keyword);
        tvBuyCarGoodsCount = (TextView) findViewById(R.id.text_unread_massage);
        //设置未登录时的购物车数量
        getSaveBasketGoodsCount();
    }

    private void initListener() {
        imBack.setOnClickListener(this);
        etSearch.setOnClickListener(this);
        imShopCar.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == imBack) {
            finish();
        } else if (v == etSearch) {
            // Tapping the search box closes this screen instead of letting the keyword be edited
            // here.
            finish();
        } else if (v == imShopCar) {
            UISkip.skipToMainActivity(FromSearchGoodsActivity.this, "buy_car");
        }
    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        page = 1;
        getProductList(page);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {

        // The page number is moved forward before the request, and onError moves it back if the
        // load fails, so repeated failures never skip a page.
        page = page + 1;
        getProductList(page);
    }


    /**
     * 获取商品列表
     *
     * @param page
     */
    private void getProductList(final int page) {
        // The first argument is null and the keyword filters the results. The page parameter
        // shadows the field, so each callback knows which page it asked for.
        new GoodsApi().getProductList(null, page, keyword, new HttpResponseHandler() {
            @Override
            public void onSuccess(NetMessage netMessage) {
                products = new Gson().fromJson(netMessage.getJson(), Products.class);
                // Page 1 replaces the list, so pull-down shows fresh results; any later page is
                // appended. For example, if each page held 20 items, two loads would give 40.
                if (page == 1) {
                    goodsList.clear();
                }
                goodsList.addAll(products.getRetrieveResultList());
                // Emptiness is judged on the whole list, so only a first page with no hits shows
                // the not-found text; an empty later page leaves earlier results visible.
                if (goodsList.size() == 0) {
                    refreshGridView.setVisibility(View.GONE);
                    tvFindNot.setVisibility(View.VISIBLE);
                } else {
                    refreshGridView.setVisibility(View.VISIBLE);
                    tvFindNot.setVisibility(View.GONE);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(Throwable error) {
                Log.i(MyState.TAG, error.getMessage());
                // The page that failed is asked for again on the next pull-up.
                if (page > 1) {
                    FromSearchGoodsActivity.this.page = page - 1;
                }
            }

            @Override
            public void onFinish() {
                // Ends the pull animation on either outcome, so the grid can be pulled again.
                refreshGridView.onRefreshComplete();
            }
        });
    }

    /**
     * 获取购物车商品
     */
    private void getUserBuyCar() {
        // Asks for the user's basket with the arguments 1 and 100 and the saved token; the badge
        // shows the summed quantities.
        new BuyCarApi().getUserBuyCar(userInfo.getId(), 1, 100, loginMessage.getToken(), new HttpResponseHandler() {
            @Override
            public void onSuccess(NetMessage netMessage) {
                baskets = new Gson().fromJson(netMessage.getJson(), Baskets.class);
                int count = 0;
                List<BasketGoods> basketGoodsList = baskets.getRetrieveResultList();

                for (int i = 0; i < basketGoodsList.size(); i++) {
                    BasketGoods basketGoods = basketGoodsList.get(i);
                    // Entries without a related product are left out. For example, counts of 2 and
                    // 3 plus a 5 that has no product give a badge of 5.
                    if (basketGoods.getReleationProduct() != null) {
                        count = count + basketGoods.getCount();
                    }
                }
                // A total of 0 hides the badge rather than showing "0".
                if (count > 0) {
                    tvBuyCarGoodsCount.setVisibility(View.VISIBLE);
                    tvBuyCarGoodsCount.setText(count + "");
                } else {
                    tvBuyCarGoodsCount.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(Throwable error) {
                //token过期
                if (MyState.token_time_out.equals(error.getMessage())) {
                    NewLoginMessage newLoginMessage = new NewLoginMessage(FromSearchGoodsActivity.this);
                    newLoginMessage.getNewLoginMessage();
                    newLoginMessage.setComeBackListener(new NewLoginMessage.ComeBackListener() {
                        @Override
                        public void returnNewLoginMessage(LoginMessage loginMessage1) {
                            if (loginMessage1 != null) {
                                // The refreshed login replaces the field before the retry, so the
                                // new request carries the new token.
                                loginMessage = loginMessage1;
                                getUserBuyCar();
                            }
                        }

                        @Override
                        public void getNewLoginMessageError() {
                            Tools.ShowInfo(FromSearchGoodsActivity.this, "页面已失效，请重试");
                        }
                    });
                }
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * 获取未登录保存的用户购物车商品，并显示购物车商品数量
     */
    private void getSaveBasketGoodsCount() {
        // Logged-in users are skipped because getUserBuyCar sets the badge for them.
        if (!isLogin) {
            String saveToBasketString = preferencesHelper.getString("saveToBasket");
            // When no basket is saved, the badge keeps whatever state the layout gives it.
            if (!TextUtils.isEmpty(saveToBasketString)) {
                SaveToBasket saveToBasket = new Gson().fromJson(saveToBasketString, SaveToBasket.class);
                int count = 0;
                if (saveToBasket.getBasketGoodsList().size() != 0) {
                    List<BasketGoods> basketGoodsList = saveToBasket.getBasketGoodsList();
                    for (int i = 0; i < basketGoodsList.size(); i++) {
                        // Every saved entry is counted here, with no product check, so counts of 1
                        // and 4 give a badge of 5.
                        count = count + basketGoodsList.get(i).getCount();
                    }
                }
                if (count > 0) {
                    tvBuyCarGoodsCount.setVisibility(View.VISIBLE);
                    tvBuyCarGoodsCount.setText(count + "");
                } else {
                    tvBuyCarGoodsCount.setVisibility(View.GONE);
                }
            }
        }

    }

}
