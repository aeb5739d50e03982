/*
 * Shows opinion strings as buttons, with one selected at a time, and getSelected returns the
 * chosen string. The selection starts at the first row: until a button is tapped, each bind resets
 * selected to the first opinion. A tap records the position, stores that row's string and redraws,
 * so only that row's button shows as selected.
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

import java.util.List;

/**
 * 意见 adapter
 */
public class OpinionAdapter extends BaseAdapter {
    private Context context;
    private List<String> opinions;
    /**
     * pos starts at 0 so the first button is highlighted before any tap, and click records whether
     * the user has tapped yet.
     */
    private int pos = 0;
    private boolean click = false;
    /**
     * Stays null until some row is bound, so with an empty list getSelected returns null.
     */
    private String selected;

    public OpinionAdapter(Context context, List<String> opinions) {
        this.context = context;
        this.opinions = opinions;
    }

    public String getSelected() {
        return selected;
    }

    @Override
    public int getCount() {
        return opinions.size();
    }

    @Override
    public Object getItem(int position) {
        return opinions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (null == convertView) {
            // Only btMoney is written during binding; the holder's other views are looked up but
            // left as inflated.
            convertView = View.inflate(context, R.layout.buy_points_layout, null);
            viewHolder = new ViewHolder();

            viewHolder.tvPrice = (TextView) convertView.findViewById(R.id.text_price);
            viewHolder.tvPoints = (TextView) convertView.findViewById(R.id.text_points);
            viewHolder.llPoint = (LinearLayout) convertView.findViewById(R.id.linear_item);
            viewHolder.btMoney = (Button) convertView.findViewById(R.id.bt_money);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        String opinion= opinions.get(position);
        viewHolder.btMoney.setText(opinion);

        if(!click){
            selected=opinions.get(0);
        }

        viewHolder.btMoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // click is set first so that later binds stop resetting selected to the first
                // opinion.
                click=true;
                pos = position;
                notifyDataSetChanged();
                selected=opinions.get(position);
            }
        });

        // Both branches set the state, so a recycled button never keeps another row's highlight.
        if (pos == position) {
            viewHolder.btMoney.setSelected(true);
        } else {
            viewHolder.btMoney.setSelected(false);
        }

        return convertView;
    }

    class ViewHolder {
        TextView tvPrice;
        LinearLayout llPoint;
        TextView tvPoints;
        Button btMoney;
    }
}
