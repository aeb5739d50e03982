/*
 * Shows the basket items of an order being confirmed, reusing the shopping-cart row with its
 * checkbox area hidden. Each row shows an image, title, quantity, price, points and a joined list
 * of property names. A stock warning appears when more are ordered than are in stock. Tapping a
 * row opens the goods detail screen, so the context must be an Activity.
 */
package com.draderel.goo.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draderel.goo.R;
import com.draderel.goo.entity.BasketGoods;
import com.draderel.goo.entity.Goods;
import com.draderel.goo.util.ImageOptionsConfig;
import com.draderel.goo.util.Tools;
import com.draderel.goo.util.UISkip;

import java.util.List;

import org.xutils.x;

public class ConfirmOrderAdapter extends BaseAdapter {

    /**
     * Must be an Activity, since a row tap casts it to open the detail screen.
     */
    private Context context;
    private List<BasketGoods> basketGoodsList;

    public ConfirmOrderAdapter(Context context,List<BasketGoods> basketGoodsList){
        this.context = context;
        this.basketGoodsList = basketGoodsList;
    }

    @Override
    public int getCount() {
        return basketGoodsList.size();
    }

    @Override
    public Object getItem(int i) {
        return basketGoodsList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null){
            holder = new ViewHolder();

            convertView = LayoutInflater.from(context).inflate(R.layout.shop_car_goods_item,null);

            holder.relativeNormal = (RelativeLayout)convertView.findViewById(R.id.relative_nomal);
            holder.llCheckbox = (LinearLayout)convertView.findViewById(R.id.linear_checkbox);
            holder.cbSelect = (CheckBox)convertView.findViewById(R.id.checkbox_select);
            holder.imGoodsImage = (ImageView)convertView.findViewById(R.id.image_goods);
            holder.tvGoodsTitle = (TextView)convertView.findViewById(R.id.text_goods_titel);
            holder.tvNumbers = (TextView)convertView.findViewById(R.id.text_goods_number);
            holder.tvGoodsColor = (TextView)convertView.findViewById(R.id.text_color);
            holder.tvGoodsFee = (TextView)convertView.findViewById(R.id.text_goods_fee);
            holder.tvGoodsPoint = (TextView)convertView.findViewById(R.id.text_goods_point);
            holder.tvGoodsStockCount = (TextView)convertView.findViewById(R.id.text_goods_StockCount);

            // Hidden once, when the row is created; nothing here shows it again, so recycled rows
            // keep it hidden.
            holder.llCheckbox.setVisibility(View.GONE);

            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        final BasketGoods basketGoods = basketGoodsList.get(position);
        final Goods goods = basketGoods.getReleationProduct();
        x.image().bind(holder.imGoodsImage,goods.getImageMedium(),ImageOptionsConfig.getNotCircularOptions(R.mipmap.ic_goods));
        holder.tvGoodsTitle.setText(goods.getDisplayName());
        // The quantity shows as X followed by the count, e.g. X3.
        holder.tvNumbers.setText("X"+basketGoods.getCount());
        holder.tvGoodsFee.setText("￥"+ Tools.getDoubleToString(goods.getPrice(),2));
        // Points are the unit price times 100 in brackets, so 9.9 gives (990积分); the basket count
        // plays no part in it.
        holder.tvGoodsPoint.setText("("+Tools.getDoubleToString(goods.getPrice()*100,0)+"积分)");

        StringBuilder name = new StringBuilder();
        // Display names are joined with "-", so "red" and "XL" give "red-XL". An empty list leaves
        // name empty and hides the view.
        for (int i = 0; i < goods.getProperty131List().size(); i++) {
            if (i == goods.getProperty131List().size()-1) {
                name.append(goods.getProperty131List().get(i).getDisplayName());
            }else {
                name.append(goods.getProperty131List().get(i).getDisplayName()+"-");
            }
        }
        if (!TextUtils.isEmpty(name)) {
            holder.tvGoodsColor.setVisibility(View.VISIBLE);
            holder.tvGoodsColor.setText(name);
        }else {
            holder.tvGoodsColor.setVisibility(View.GONE);
        }

        // The warning shows only when the basket count is strictly above stock: 5 ordered with 5
        // in stock shows nothing, while 6 shows it.
        if (basketGoods.getCount() > goods.getStockCount()) {
            holder.tvGoodsStockCount.setVisibility(View.VISIBLE);
            holder.tvGoodsStockCount.setText("该商品库存紧张，预计发货时间会延长");
        }else {
            holder.tvGoodsStockCount.setVisibility(View.GONE);
        }
        // The listener is set again on each bind, so a tap uses this position's goods rather than
        // those a recycled row held before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UISkip.skipToGoodsInformationActivity((Activity) context, goods.getId(), goods.getCode());
            }
        });

        return convertView;
    }

    /**
     * Caches the cart row's views; it is attached as the row's tag when the row is first inflated.
     */
    class ViewHolder{
        RelativeLayout relativeNormal;
        LinearLayout llCheckbox;
        CheckBox cbSelect;
        ImageView imGoodsImage;
        TextView tvGoodsTitle;
        TextView tvNumbers;
        TextView tvGoodsColor;
        TextView tvGoodsFee;
        TextView tvGoodsPoint;
        TextView tvGoodsStockCount;
    }
}
