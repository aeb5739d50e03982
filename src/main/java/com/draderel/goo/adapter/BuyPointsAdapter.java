/*
 * Lists points packages as buttons, one per price, with the points at the same index shown
 * alongside. A tap stores the position and redraws the list so that only that button is selected.
 */
package com.draderel.goo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draderel.goo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 买积分
 */
public class BuyPointsAdapter extends BaseAdapter {

    private Context context;
    /**
     * Parallel lists read by index. points needs at least as many entries as prices, since the
     * count comes from prices.
     */
    private List<String> prices,points;
    private List<Integer> selecteds;
    /**
     * Starts at 1, so the second option is selected before any tap; with a single entry, no button
     * is selected.
     */
    private int pos = 1;

    public BuyPointsAdapter(Context context, List<String> prices,List<String> points){
        this.context = context;
        this.prices = prices;
        this.points = points;

        selecteds = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return prices.size();
    }

    @Override
    public Object getItem(int i) {
        return prices.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        if (convertView == null){
            convertView = View.inflate(context, R.layout.buy_points_layout,null);
            holder = new ViewHolder();

            holder.tvPrice = (TextView)convertView.findViewById(R.id.text_price);
            holder.tvPoints = (TextView)convertView.findViewById(R.id.text_points);
            holder.llPoint = (LinearLayout)convertView.findViewById(R.id.linear_item);
            holder.btMoney = (Button)convertView.findViewById(R.id.bt_money);

            convertView.setTag(holder);

        }else {
            holder = (ViewHolder)convertView.getTag();
        }

        String price = prices.get(position);
        String point = points.get(position);
        // Price and points share one button on two lines: price 6 with points 600 shows ￥6 above
        // 积分600.
        holder.btMoney.setText("￥"+price+"\n"+"积分"+point);

        holder.btMoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pos = position;
                notifyDataSetChanged();
            }
        });

        // Applied on every bind, so a recycled row does not keep an earlier selection.
        if (pos == position) {
            holder.btMoney.setSelected(true);
        }else {
            holder.btMoney.setSelected(false);
        }

        return convertView;
    }

    class ViewHolder{
        TextView tvPrice,tvPoints;
        LinearLayout llPoint;
        Button btMoney;
    }
}
