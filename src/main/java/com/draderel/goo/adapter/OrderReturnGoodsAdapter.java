/*
 * Shows the received goods of an order as rows where the user picks how many of each to return.
 * The constructor computes each item's returnable amount as received minus already returned, keeps
 * it in counts as the upper bound, and sets each item's count to that amount. The add and reduce
 * buttons read the row's shown number, check it against 0 and that bound, and write the new count
 * into the item through the selected list. getSelected hands that list back to the caller. Each
 * bind also fetches and shows the product's property names.
 */
package com.draderel.goo.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.draderel.goo.R;
import com.draderel.goo.api.GoodsApi;
import com.draderel.goo.entity.Goods;
import com.draderel.goo.entity.OrderGoods;
import com.draderel.goo.net.HttpResponseHandler;
import com.draderel.goo.net.NetMessage;
import com.draderel.goo.util.ImageOptionsConfig;
import com.draderel.goo.util.Tools;

import java.util.ArrayList;
import java.util.List;

import org.xutils.x;

public class OrderReturnGoodsAdapter extends BaseAdapter{
	private Context context;
	private List<OrderGoods> orderGoodsList;
	/**
	 * Holds the same item objects as orderGoodsList, since addAll copies references, so a count
	 * set through this list is the count the rows read back.
	 */
	private List<OrderGoods> selected;
	/**
	 * Returnable amount per position, fixed at construction: received 5 and returned 2 gives 3.
	 */
	private List<Integer> counts;
	/**
	 * Becomes true on the first accepted add or reduce press and is never reset.
	 */
	private boolean isChange = false;
	
	public OrderReturnGoodsAdapter(Context context, List<OrderGoods> orderGoodsList){
		this.context = context;
		this.orderGoodsList = orderGoodsList;
		
		counts = new ArrayList<Integer>();
		selected = new ArrayList<OrderGoods>();
		selected.addAll(orderGoodsList);
		
		for(int i = 0; i < orderGoodsList.size(); i++){
			counts.add(orderGoodsList.get(i).getCountReceived() - orderGoodsList.get(i).getCountReturn());
			// Every item starts at its maximum, bound or not, so returning everything is the default.
			orderGoodsList.get(i).setCount(counts.get(i));
		}
	}
	
	public List<OrderGoods> getSelected(){
		return this.selected;
	}

	@Override
	public int getCount() {
		return orderGoodsList.size();
	}

	@Override
	public Object getItem(int position) {
		return orderGoodsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.order_return_goods_item, null);
			holder.imGoodsImage = (ImageView) convertView.findViewById(R.id.image_goods);
			holder.tvGoodsTitle = (TextView) convertView.findViewById(R.id.text_goods_titel);
			holder.tvNumbers = (TextView) convertView.findViewById(R.id.text_goos_number);
			holder.tvGoodsColor = (TextView) convertView.findViewById(R.id.text_color);
			holder.tvGoodsFee = (TextView) convertView.findViewById(R.id.text_goods_fee);
			
			holder.btReduce = (Button) convertView.findViewById(R.id.button_reduce);
			holder.btAdd = (Button) convertView.findViewById(R.id.button_add);
			holder.tvNumber = (TextView) convertView.findViewById(R.id.text_number);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		final OrderGoods orderGoods = orderGoodsList.get(position);
		
		x.image().bind(holder.imGoodsImage, orderGoods.getImageMedium(), ImageOptionsConfig.getNotCircularOptions(R.mipmap.ic_launcher));
		holder.tvGoodsTitle.setText(orderGoods.getProductName());
		holder.tvNumbers.setText("X" + orderGoods.getCount());
		holder.tvGoodsFee.setText(Tools.getMoneyDoubleToString(orderGoods.getPrice(), 2));
		// Both texts take the count as it stands before the reset below, so that reset only shows
		// up on the next bind of this row.
		holder.tvNumber.setText(orderGoods.getCount() + "");//设置退货数量
		
		getGoodsInformation(orderGoods.getProductId(), holder.tvGoodsColor);
		
		// Until the first add or reduce press, each bound item's count is set to its returnable
		// maximum again (the constructor already did). After any press this stops for all rows.
		if(!isChange){
			orderGoods.setCount(orderGoods.getCountReceived() - orderGoods.getCountReturn());
		}
		
		final ViewHolder holder1 = holder;
		holder.btAdd.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Reads the number shown in the row and rejects a step past the bound: with a
				// bound of 3, a shown 3 gives 4 > 3, so only the message appears.
				int count = Integer.valueOf(holder1.tvNumber.getText().toString());
				
				if(count + 1 > counts.get(position)){
					Tools.ShowInfo(context, "退货数量不能大于商品可退数量");
				} else {
					isChange = true;
					selected.get(position).setCount(count + 1);
					// orderGoods is the same object as selected.get(position), so the text shows
					// the count just set.
					holder1.tvNumber.setText(orderGoods.getCount() + "");
				}
			}
		});
		
		holder.btReduce.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int count = Integer.valueOf(holder1.tvNumber.getText().toString());
				
				// Accepts any result of 0 or more, so a shown 1 may drop to 0; at 0 the message is
				// shown instead.
				if (count - 1 > 0 || count - 1 == 0) {
					isChange = true;
					selected.get(position).setCount(count - 1);
					holder1.tvNumber.setText(orderGoods.getCount() + "");
				} else {
					Tools.ShowInfo(context, "退货数量不能小于0");
				}
			}
		});
		
		return convertView;
	}
	
	class ViewHolder{
		ImageView imGoodsImage;
		TextView tvGoodsTitle;
		TextView tvNumbers;
		TextView tvGoodsColor;
		TextView tvGoodsFee;
		Button btReduce, btAdd;
		TextView tvNumber;
	}
	
	/**
	 * Same lookup as in the goods list: joins the product's property display names with "-", shows
	 * them only if the result is non-empty, ignores errors and closes the progress dialog in
	 * onFinish.
	 */
	private void getGoodsInformation(int id, final TextView tvColor){
		new GoodsApi().getProductInformation(id, new HttpResponseHandler() {
			
			@Override
			public void onSuccess(NetMessage msg) {
				Gson gson = new Gson();
				Goods goods = gson.fromJson(msg.getJson(), Goods.class);
				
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
