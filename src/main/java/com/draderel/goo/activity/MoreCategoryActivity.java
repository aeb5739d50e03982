/*
 * Shows the full list of product categories. onCreate builds the backing list and adapter, binds
 * the list view to that adapter, and starts one GoodsApi request whose success callback fills the
 * shared list in place, while a progress dialog is shown until onFinish closes it.
 */
package com.draderel.goo.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.draderel.goo.R;
import com.draderel.goo.adapter.GoodsCategoryAdapter;
import com.draderel.goo.api.GoodsApi;
import com.draderel.goo.entity.ProductCategory;
import com.draderel.goo.net.HttpResponseHandler;
import com.draderel.goo.net.NetMessage;
import com.draderel.goo.util.Tools;

import java.util.ArrayList;
import java.util.List;

/**
 * 更多分类
 */
public class MoreCategoryActivity extends BroadcastActivity implements
        View.OnClickListener {
    /**
     * Context alias of this activity, passed to the Tools dialog helpers.
     */
    private Context TAG = this;
    private ImageView imBack;
    private TextView tvTopName;
    private ListView lvGoodsCategory;
    private List<ProductCategory> productCategories;
    private GoodsCategoryAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Tools.initSystemBar(this, R.color.most_deep_color);
        setContentView(R.layout.activity_more_category);
        // initData must run before initView, because initView hands the adapter created there to
        // the list view; reversing them would set a null adapter.
        initData();
        initView();
        initListener();
    }

    private void initData() {
        productCategories = new ArrayList<ProductCategory>();
        adapter = new GoodsCategoryAdapter(this, productCategories);
        getProductType();
    }

    private void initView() {
        imBack = (ImageView) findViewById(R.id.image_back);
        tvTopName = (TextView) findViewById(R.id.text_topName);
        tvTopName.setText("更多分类");
        lvGoodsCategory = (ListView) findViewById(R.id.list_goods_category);
        lvGoodsCategory.setAdapter(adapter);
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

    private void getProductType() {
        Tools.showProgressDialog(TAG, "");
        GoodsApi productApi = new GoodsApi();
        // The first two arguments go unchanged to GoodsApi.getProductCategory; on success the JSON
        // array arrives as message.getJsonList() and is parsed into ProductCategory objects.
        productApi.getProductCategory(0, true, new HttpResponseHandler() {
            @Override
            public void onSuccess(NetMessage message) {
                List<ProductCategory> list = new Gson().fromJson(
                        message.getJsonList(),
                        new TypeToken<List<ProductCategory>>() {
                        }.getType());
                // The list is cleared and refilled rather than replaced, because the adapter holds
                // this same list object; notifyDataSetChanged then redraws the rows from it.
                productCategories.clear();
                productCategories.addAll(list);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable throwable) {

            }

            @Override
            public void onFinish() {
                Tools.closeProgressDialog();
            }
        });
    }
}
