/*
 * Shows a grid of discounted products. When the view is created it wraps one list in an adapter
 * and requests page 1 of the on-sale category. A successful response refills that list, refreshes
 * the grid and broadcasts it as "RETURN_SALE_GOODS" under "onSaleGoodsList". freshData replaces
 * the contents from outside, also in place.
 */
package com.draderel.goo.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.draderel.goo.R;
import com.draderel.goo.adapter.GoodsAdapter;
import com.draderel.goo.api.GoodsApi;
import com.draderel.goo.constant.MyState;
import com.draderel.goo.entity.Goods;
import com.draderel.goo.entity.Products;
import com.draderel.goo.net.HttpResponseHandler;
import com.draderel.goo.net.NetMessage;
import com.draderel.goo.util.Tools;
import com.draderel.goo.view.ShowAllGridView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 折价商品界面
 *
 */
public class OnSaleFragment extends Fragment {
	private View view;
	private ShowAllGridView allGridView;
	private GoodsAdapter adapter;
	private Products products;
	private List<Goods> goods;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater
				.inflate(R.layout.fragment_on_sale, container, false);
		initData();
		initView();
		initListener();
		return view;
	}

	private void initData() {
		goods = new ArrayList<Goods>();
		// The adapter keeps this list, so every update below mutates it instead of assigning a new
		// one.
		adapter = new GoodsAdapter(getActivity(), goods);
		getProductList();
	}

	private void initView() {
		allGridView= (ShowAllGridView) view.findViewById(R.id.show_all_gridView);
		allGridView.setAdapter(adapter); 		 		 
	}

	private void initListener() { 
	}
	/**
	 * 获取商品列表
	 */
	private void getProductList(){
		GoodsApi goodsApi = new GoodsApi();
		HttpResponseHandler responseHandler = new HttpResponseHandler() {
			@Override
			public void onSuccess(NetMessage message) {
				products = new Gson().fromJson(message.getJson(), Products.class);
				// Clearing an empty list does nothing, so no size check is needed before the
				// refill.
				goods.clear();
				goods.addAll(products.getRetrieveResultList());
				adapter.notifyDataSetChanged();	
				//发广播把商品列表传回去				
				Intent intent = new Intent("RETURN_SALE_GOODS");
				// The broadcast carries the list object that is shown, cast to Serializable, which
				// ArrayList implements.
				intent.putExtra("onSaleGoodsList", (Serializable) goods);
				getActivity().sendBroadcast(intent);
			}

			// A failed request leaves the grid with its previous contents.
			@Override
			public void onError(Throwable throwable) {
			}

			@Override
			public void onFinish() {
				Tools.closeProgressDialog();
			}
		};
		goodsApi.getProductList(MyState.ONSALE_PRODUCT,1,"",responseHandler);
	}
	
	/**
	 * Replaces the shown goods with goodsList and redraws the grid; a null argument would fail in
	 * addAll.
	 */
	public void freshData(List<Goods> goodsList){
		goods.clear();
		goods.addAll(goodsList);
		adapter.notifyDataSetChanged();
	}
}
