/*
 * Shows a row of category radio buttons and a pull-to-refresh grid of goods for the chosen
 * category. onCreateView creates the list and adapter first, then finds the views, wires the grid
 * and starts the category request. When the categories arrive, one button is added per category,
 * and the first is checked and its goods loaded. The fields typeId and page are shared by every
 * path: a button click or a pull-down resets to page 1, a pull-up increments page, and the goods
 * callback clears the list on page 1 or appends otherwise. Each request shows a progress dialog,
 * which its callbacks close.
 */
package com.draderel.goo.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.draderel.goo.R;
import com.draderel.goo.adapter.GoodsAdapter;
import com.draderel.goo.api.GoodsApi;
import com.draderel.goo.constant.MyState;
import com.draderel.goo.entity.Goods;
import com.draderel.goo.entity.ProductCategory;
import com.draderel.goo.entity.Products;
import com.draderel.goo.net.HttpResponseHandler;
import com.draderel.goo.net.NetMessage;
import com.draderel.goo.util.Tools;
import com.draderel.goo.util.UISkip;

import java.util.ArrayList;
import java.util.List;

public class CategoryFragment extends Fragment implements View.OnClickListener ,PullToRefreshBase.OnRefreshListener2 {
	private View view;
	private RadioButton btn;
	private RadioGroup group;
	private ImageView imMoreCateGory;
	private LinearLayout imNoHave;
	private PullToRefreshGridView refreshGridView;
	private GridView gvGoods;
	private List<ProductCategory> productCategories;
	private List<Goods> goodsList;
	private Products products;
	private GoodsAdapter adapter;
	private int screenWidth ; 
	private int buttonWidth;
	private int typeId;
	private int page=1;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_category,container,false);
		// initData must run before initView, because initView gives the grid the adapter and
		// derives buttonWidth from screenWidth.
		initData();
		initView();
		initListener();
		return view;
	}
	private void initData() {
		goodsList = new ArrayList<Goods>();
		screenWidth = getResources().getDisplayMetrics().widthPixels;
		adapter = new GoodsAdapter(getActivity(), goodsList);
	}
	private void initView() {
		// Each category button is a third of the screen width, so a 1080 px screen gives 360 px
		// buttons.
		buttonWidth = screenWidth/3;
		group = (RadioGroup) view.findViewById(R.id.radio_group);
		imMoreCateGory = (ImageView) view.findViewById(R.id.image_more);
		imNoHave = (LinearLayout) view.findViewById(R.id.image_no_have);
		refreshGridView = (PullToRefreshGridView) view.findViewById(R.id.category_goods);
	    gvGoods = refreshGridView.getRefreshableView();
	    // The fragment itself receives both the pull-down and the pull-up callbacks.
	    refreshGridView.setOnRefreshListener(this);
	    gvGoods.setAdapter(adapter);
	    getProductType();
	}
	private void initListener() {
		imMoreCateGory.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		if(v == imMoreCateGory){
			UISkip.skipToMoreCategoryActivity(getActivity());
		}
		
	}
	
	//下拉刷新
	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		page = 1;
		getProductList(typeId, 1);
		// The categories are fetched again only if they never loaded; fetching them again would
		// add every button a second time.
		if(productCategories == null){
			getProductType();
	    }
		Tools.checkNetwork(getActivity());
	}

    // 上拉加载
	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		// The page is advanced before the request is sent, and the goods error callback steps it
		// back on a network error.
		page++;
		getProductList(typeId, page);
	}
	
	// 获取商品分类ID列表
	private void getProductType(){
		Tools.showProgressDialog(getActivity(), "数据加载中...");
		new GoodsApi().getProductCategory(0, false, new HttpResponseHandler() {
			@Override
			public void onSuccess(NetMessage message) {
				// The categories come from the list part of the message, not from getJson as the
				// goods do.
				productCategories = new Gson().fromJson(message.getJsonList(),
						new TypeToken<List<ProductCategory>>() {}.getType());

				for (int i = 0; i < productCategories.size(); i++) {
					btn = (RadioButton) View.inflate(getActivity(),
							R.layout.radio_button_item, null);
					btn.setWidth(buttonWidth);
					btn.setText(productCategories.get(i).getDisplayName());
					group.addView(btn);

					// Checking and loading the first category fills the grid without a tap.
					if (i == 0) {
						btn.setChecked(true);
						typeId = productCategories.get(i).getId();
						getProductList(typeId, 1);
					}
				   // Each listener captures its own copy of the index, so a button always selects
				   // the category it was built for.
				   final int finalI = i;
				   btn.setOnClickListener(new View.OnClickListener() {
					  @Override
					  public void onClick(View v) {
					  // Storing typeId makes later pull refreshes use the chosen category. Page 1
					  // replaces the list, so the next pull-up asks for page 2.
					  typeId = productCategories.get(finalI).getId();
					  page = 1;
					  getProductList(typeId, 1);
					 }
				  });
			  }
			}
			@Override
			public void onError(Throwable throwable) {
				Tools.closeProgressDialog();
				// The hint is shown only when the error text contains MyState.net_error; other
				// errors just close the dialog.
				if(throwable.getMessage().contains(MyState.net_error)){
					Tools.ShowInfo(getActivity(), "请检查您的网络，稍后再试！");
				}
			}
			@Override
			public void onFinish() {
				Tools.closeProgressDialog();
			}
		});
	}
    
    // 获取商品分类列表
	private void getProductList(int typeId,final int page){
		Tools.showProgressDialog(getActivity(), "数据加载中...");
		new GoodsApi().getProductList(typeId, page, new HttpResponseHandler() {
			@Override
			public void onSuccess(NetMessage message) {
				products = new Gson().fromJson(message.getJson(), Products.class);
				
				// Page 1 replaces the list and later pages append, so page 3 adds its goods after
				// those of pages 1 and 2.
				if(page == 1){
					goodsList.clear();
				}
				goodsList.addAll(products.getRetrieveResultList());
				
				// An empty list after merging swaps the grid for the no-goods layout, and the
				// adapter is notified only when there is something to show.
				if(goodsList.size() == 0){
					refreshGridView.setVisibility(View.GONE);
					imNoHave.setVisibility(View.VISIBLE);
				}else{
					refreshGridView.setVisibility(View.VISIBLE);
					imNoHave.setVisibility(View.GONE);
				    adapter.notifyDataSetChanged();
				}
			}
			
			@Override
			public void onError(Throwable throwable) {
				Tools.closeProgressDialog();
				if(throwable.getMessage().contains(MyState.net_error)){
					// The next pull-up asks for the page that failed again.
					if(page > 1){
						CategoryFragment.this.page = page - 1;
					}
					Tools.ShowInfo(getActivity(), "请检查您的网络，稍后再试！");
				}
			}
			
			@Override
			public void onFinish() {
				// This ends the pull indicator that onPullDownToRefresh or onPullUpToRefresh
				// started.
				refreshGridView.onRefreshComplete();
				Tools.closeProgressDialog();
			}
		});
	}
}
