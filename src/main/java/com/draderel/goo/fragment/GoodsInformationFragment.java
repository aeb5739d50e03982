/*
 * Shows a product's detail page in a WebView, using a URL that the server returns for the goods id
 * held by the hosting GoodsInformationActivity. initData starts the URL request before initView
 * sets up the WebView, and the success callback loads the URL into it. When the server reports a
 * failed operation, its message is mapped through MyState.getCodeMessage and shown instead.
 */
package com.draderel.goo.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.Gson;
import com.draderel.goo.R;
import com.draderel.goo.activity.GoodsInformationActivity;
import com.draderel.goo.api.GoodsApi;
import com.draderel.goo.constant.MyState;
import com.draderel.goo.entity.Body;
import com.draderel.goo.net.HttpResponseHandler;
import com.draderel.goo.net.NetMessage;
import com.draderel.goo.util.Tools;

public class GoodsInformationFragment extends Fragment {
	private View view;
	private GoodsInformationActivity activity;
	private WebView webGoodsInformation;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_goods_information,container,false);
		initData();
		initView();
		initListener();
		return view;
	}
	private void initData() {
	   // The cast requires the host to be GoodsInformationActivity; any other host throws
	   // ClassCastException.
	   activity = (GoodsInformationActivity) getActivity();	
	   changeProductContentUrl(activity.getGoodsId());
	}
	private void initView() {
		webGoodsInformation = (WebView) view.findViewById(R.id.web_goods_information);	
		webGoodsInformation.getSettings().setJavaScriptEnabled(true);
		// Wide viewport together with overview mode lets the page use its own layout width and
		// zoom out to fit the screen.
		webGoodsInformation.getSettings().setUseWideViewPort(true);
		webGoodsInformation.getSettings().setLoadWithOverviewMode(true);
		webGoodsInformation.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the URL here and returning true keeps link navigation inside this
				// WebView.
				view.loadUrl(url);
				return true;
			}
		});
	}
	private void initListener() {
	}
	
	/**
	 * A caller can pass another goods id, and the same WebView then loads that product's page.
	 */
	public void changeProductContentUrl(int goodsId){
		new GoodsApi().getProductContentUrl(goodsId, new HttpResponseHandler() {
			@Override
			public void onSuccess(NetMessage message) {
				 Body body = new Gson().fromJson(message.getJson(), Body.class);
				 // Only a successful operation result carries a URL worth loading; otherwise the
				 // server's message code is shown.
				 if(body.getOperationResult().isSuccess()){
					 String url = body.getUrl();
					 webGoodsInformation.loadUrl(url);
				 }else{
					 Tools.ShowInfo(getActivity(), MyState.getCodeMessage(body.getOperationResult().getMessage()));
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
