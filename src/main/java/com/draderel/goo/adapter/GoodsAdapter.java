/*
 * Shows goods cards, each with an image, name, price, a points figure and, for some tags, a
 * struck-through original price. Tapping a card opens the goods detail screen. Rows are recycled
 * through a ViewHolder, and the image is loaded by xUtils into the row's ImageView. The context
 * must be an Activity, because the click handler casts it to one.
 */
package com.draderel.goo.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.draderel.goo.R;
import com.draderel.goo.entity.Goods;
import com.draderel.goo.util.ImageOptionsConfig;
import com.draderel.goo.util.Tools;
import com.draderel.goo.util.UISkip;

import java.util.List;

import org.xutils.x;

public class GoodsAdapter extends BaseAdapter {
    private Context context;
    private List<Goods> goodsList;

    public GoodsAdapter(Context context,List<Goods> goodsList){
        this.context=context;
        this.goodsList=goodsList;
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
        ViewHolder viewHolder;
        if(null==convertView){
            convertView=View.inflate(context, R.layout.goods_layout,null);
            viewHolder=new ViewHolder();

            viewHolder.imGoods= (ImageView) convertView.findViewById(R.id.image_photo);
            viewHolder.tvName= (TextView) convertView.findViewById(R.id.text_name);
            viewHolder.tvPoints= (TextView) convertView.findViewById(R.id.text_points) ;
            viewHolder.tvPrice= (TextView) convertView.findViewById(R.id.text_price);
            viewHolder.tvMarketPrice= (TextView) convertView.findViewById(R.id.text_market_price);

            // The strike-through flag is set once, when the row is inflated, and recycled rows
            // keep it.
            viewHolder.tvMarketPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

            convertView.setTag(viewHolder);
        }else{
            viewHolder= (ViewHolder) convertView.getTag();
        }

        final Goods goods=goodsList.get(position);
        viewHolder.tvName.setText(goods.getDisplayName());
        viewHolder.tvPrice.setText(Tools.getMoneyDoubleToString(goods.getPrice(),2));

        // Points are the price times 100, shown with no decimals, so a price of 12.5 shows as
        // 积分1250.
        viewHolder.tvPoints.setText("积分"+Tools.getDoubleToString(goods.getPrice()*100,0));
        // xUtils binds the medium image into the row's ImageView, using options built around the
        // ic_goods mipmap.
        x.image().bind(viewHolder.imGoods,goods.getImageMedium(), ImageOptionsConfig.getNotCircularOptions(R.mipmap.ic_goods));

        // contains is a substring test, so "1" also matches ids like "12" or "134", and it is
        // checked before "34". When neither tag matches, or the market price is 0, the line is hidden.
        viewHolder.tvMarketPrice.setVisibility(View.GONE);
        if(goods.getPro_Tag_id().contains("1")){
            viewHolder.tvMarketPrice.setVisibility(View.GONE);
        }else if(goods.getPro_Tag_id().contains("34")){
            // Java's double-to-string concatenation gives, for example, 99 as "原价￥99.0".
            // getPro_Tag_id must not return null.
            if(goods.getMarketPrice()!=0){
                viewHolder.tvMarketPrice.setVisibility(View.VISIBLE);
                viewHolder.tvMarketPrice.setText("原价￥"+goods.getMarketPrice());
            }
        }

        // The listener is replaced on each bind so a tap opens this row's goods, not one from a
        // recycled row.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UISkip.skipToGoodsInformationActivity((Activity) context,goods.getId(),goods.getDisplayName());
            }
        });

        return convertView;
    }

    class ViewHolder{
        ImageView imGoods;
        TextView tvName;
        TextView tvMarketPrice;
        TextView tvPrice;
        TextView tvPoints;
    }
}
