/*
 * Binds a list of order items to rows showing image, name, quantity, price and a line of property
 * names fetched per product from the server. The caller passes the items and a level when
 * constructing the adapter. getView reuses inflated rows through a ViewHolder kept in the view tag
 * and fills each row from the item at that position. It then starts an asynchronous lookup whose
 * callback writes into the row's color text. Only at level 2 do rows open the goods detail screen
 * when tapped.
 */
package com.draderel.goo.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.draderel.goo.R;
import com.draderel.goo.api.GoodsApi;
import com.draderel.goo.entity.Goods;
import com.draderel.goo.entity.OrderGoods;
import com.draderel.goo.entity.UserInfo;
import com.draderel.goo.net.HttpResponseHandler;
import com.draderel.goo.net.NetMessage;
import com.draderel.goo.util.ImageOptionsConfig;
import com.draderel.goo.util.Tools;
import com.draderel.goo.util.UISkip;

import java.util.List;

import org.xutils.x;

public class OrderGoodsAdapter extends BaseAdapter{
	private Context context;
	private List<OrderGoods> goodsList;
	private int level;//来自第几层
	private UserInfo userInfo;
	
	public OrderGoodsAdapter(Context context, List<OrderGoods> goodsList, int level) {
		this.context = context;
		this.goodsList = goodsList;
		this.level = level;
	}
	
	
	
	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}



	@Override
	public int getCount() {
		return goodsList.size();
	}

	@Override
	public Object getItem(int position) {
		return goodsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null){
			holder = new ViewHolder();
			// A new row is built only when no recycled view is given; the holder then caches its
			// child views so later binds skip the findViewById calls.
			convertView = LayoutInflater.from(context).inflate(R.layout.order_goods_item, null);
			holder.imGoodsImage = (ImageView) convertView.findViewById(R.id.image_goods);
			holder.tvGoodsTitle = (TextView) convertView.findViewById(R.id.text_goods_titel);
			holder.tvNumbers = (TextView) convertView.findViewById(R.id.text_goos_number);
			holder.tvGoodsColor = (TextView) convertView.findViewById(R.id.text_color);
			holder.tvGoodsFee = (TextView) convertView.findViewById(R.id.text_goods_fee);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		final OrderGoods orderGoods = goodsList.get(position);
		
		x.image().bind(holder.imGoodsImage, orderGoods.getImageMedium(), ImageOptionsConfig.getNotCircularOptions(R.mipmap.ic_goods));
		// Quantity shows as "X " plus the count, so a count of 3 reads "X 3".
		holder.tvNumbers.setText("X " + orderGoods.getCount());
		holder.tvGoodsFee.setText(Tools.getMoneyDoubleToString(orderGoods.getPrice(), 2));
		holder.tvGoodsTitle.setText(orderGoods.getProductName());
		
		// Every bind issues a product lookup, and its result fills the color text only when it
		// arrives, after getView has returned.
		getGoodsInformation(orderGoods.getProductId(), holder.tvGoodsColor);
		
		// Level is fixed for the adapter's lifetime, so either every row gets this listener or
		// none does; at level 2 the context must be an Activity for the cast in onClick to
		// succeed.
		if(level == 2){
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					UISkip.skipToGoodsInformationActivity((Activity)context, orderGoods.getProductId(), orderGoods.getProductName());
				}
			});
		}
		
		return convertView;
	}
	
	class ViewHolder{
		ImageView imGoodsImage;
		TextView tvGoodsTitle;
		TextView tvNumbers;
		TextView tvGoodsColor;
		TextView tvGoodsFee;
	}
	
	/**
	 * Fetches product details by id and joins the display names of its property list with "-", so
	 * the names Red and XL give Red-XL. The text view is made visible and filled only when the
	 * joined text is not empty; otherwise it keeps whatever state the layout or an earlier bind
	 * left. Errors are ignored, and onFinish closes the progress dialog through Tools.
	 */
	private void getGoodsInformation(int id, final TextView tvColor){
			new GoodsApi().getProductInformation(id, new HttpResponseHandler() {
				
				@Override
				public void onSuccess(NetMessage msg) {
					Goods goods = new Gson().fromJson(msg.getJson(), Goods.class);
					
					StringBuilder name = new StringBuilder();
					for(int i = 0; i < goods.getProperty131List().size(); i++){
						if(i == (goods.getProperty131List().size() - 1)){
							name.append(goods.getProperty131List().get(i).getDisplayName());
						} else {
							name.append(goods.getProperty131List().get(i).getDisplayName() + "-");
						}
					}
					if(!TextUtils.isEmpty(name)){
						tvColor.setVisibility(View.VISIBLE);
						tvColor.setText(name);
					}
				}
				
				@Override
				public void onFinish() {
					Tools.closeProgressDialog();
				}
				
				@Override
				public void onError(Throwable t) {}
			});
		}

}
