/*
 * Loads a paged list of goods for one category and shows it in a pull-to-refresh grid. The
 * category name and id come from the "typeName" and "typeId" intent extras. The first page is
 * requested during initData, and the adapter wraps goodsList from the start. Pulling down reloads
 * page 1, and pulling up asks for the next page. The callback clears goodsList for page 1 or
 * appends for later pages, winds the page counter back on error, and stops the refresh spinner and
 * progress dialog when the request ends.
 */
package com.draderel.goo.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.draderel.goo.R;
import com.draderel.goo.adapter.GoodsAdapter;
import com.draderel.goo.api.GoodsApi;
import com.draderel.goo.constant.MyState;
import com.draderel.goo.entity.Goods;
import com.draderel.goo.entity.Products;
import com.draderel.goo.net.HttpResponseHandler;
import com.draderel.goo.net.NetMessage;
import com.draderel.goo.util.Tools;

import java.util.ArrayList;
import java.util.List;

/**
 * @描述 分类界面
 */
public class CategoryProductActivity extends BroadcastActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2 {

    private ImageView imBack;
    private TextView tvTopName;

    private PullToRefreshGridView refreshGridView;
    private GridView gridView;
    private GoodsAdapter adapter;
    private Products products;
    private List<Goods> goodsList;

    /**
     * Last page asked for. Pull-down resets it to 1, pull-up raises it by one, and onError lowers
     * it again after a failed later page.
     */
    private int page = 1;
    /**
     * Holds -1 when the intent has no "typeId" extra; that value is passed to the API unchanged.
     */
    private int typeId;
    private String typeName;

    /**
     * Context handed to the dialog and toast helpers inside the anonymous handler, where "this"
     * would be the handler and not the activity.
     */
    private Context TAG = this;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Tools.initSystemBar(this, R.color.most_deep_color);
        setContentView(R.layout.activity_category_product);
        initData();
        initView();
        initListener();
    }

    private void initData() {
        typeName = getIntent().getStringExtra("typeName");
        typeId = getIntent().getIntExtra("typeId", -1);
        goodsList = new ArrayList<>();
        adapter = new GoodsAdapter(this, goodsList);
        // The adapter already wraps goodsList, so goods fetched here appear once the callback
        // calls notifyDataSetChanged.
        getProductList(typeId, 1);
    }

    private void initView() {
        imBack = (ImageView) findViewById(R.id.image_back);
        tvTopName = (TextView) findViewById(R.id.text_topName);
        tvTopName.setText(typeName);
        refreshGridView = (PullToRefreshGridView) findViewById(R.id.category_goods);
        gridView = refreshGridView.getRefreshableView();
        gridView.setAdapter(adapter);
        refreshGridView.setOnRefreshListener(this);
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
        // Asks for page 1 so the callback clears the list instead of appending to it.
        getProductList(typeId, 1);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // The counter goes up before the request is sent, so a failure has to undo it in onError.
        page++;
        getProductList(typeId, page);
    }

    /**
     * 得到商品列表
     */
    private void getProductList(int typeId, int page) {
        Tools.showProgressDialog(TAG, "数据加载中");
        // Inside the handler, page and typeId are this method's parameters, so each callback sees
        // the page its own request asked for, even if the field changes later.
        new GoodsApi().getProductList(typeId, page, new HttpResponseHandler() {
            @Override
            public void onSuccess(NetMessage message) {
                products = new Gson().fromJson(message.getJson(), Products.class);
                // Page 1 replaces the whole list; any other page appends. For example, a pull-up
                // that loads page 3 adds its goods after those from pages 1 and 2.
                if (page == 1) {
                    goodsList.clear();
                }
                goodsList.addAll(products.getRetrieveResultList());
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable throwable) {
                // The page that failed is asked for again on the next pull-up.
                if (page > 1) {
                    // Assigns the field, not the parameter: if page 3 fails, the field drops from
                    // 3 to 2, and the next pull-up raises it to 3 again.
                    CategoryProductActivity.this.page = page - 1;
                }
                // Only errors whose message contains the network-error marker are shown to the
                // user; other failures only leave the list as it was.
                if (throwable.getMessage().contains(MyState.net_error)) {
                    Tools.ShowInfo(TAG, "请检查您的网络，稍后再试！");
                }
            }

            @Override
            public void onFinish() {
                // Ends the pull animation and closes the dialog opened at the start of
                // getProductList.
                refreshGridView.onRefreshComplete();
                Tools.closeProgressDialog();
            }
        });
    }
}
