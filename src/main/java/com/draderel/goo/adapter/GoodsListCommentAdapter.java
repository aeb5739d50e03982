/*
 * Lists ordered goods for review, one per row, each with its order date, a nested one-item
 * OrderGoodsAdapter list and a button that opens the review screen. The button reads 已评价 and is
 * disabled when getIsCommented is 1; otherwise it reads 去评价 and is enabled. A tap passes the
 * goods, request code 100 and the row position to UISkip. The context must be an Activity, because
 * it is cast to one.
 */
package com.draderel.goo.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.draderel.goo.R;
import com.draderel.goo.entity.OrderGoods;
import com.draderel.goo.util.TimeUtils;
import com.draderel.goo.util.UISkip;
import com.draderel.goo.view.ShowAllListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 评价
 */
public class GoodsListCommentAdapter extends BaseAdapter {
    private Context context;
    private List<OrderGoods> orderGoodsList;
    /**
     * The request code passed on every review launch from this adapter.
     */
    private final int RequestCode=100;

    public GoodsListCommentAdapter(Context context, List<OrderGoods> orderGoodsList) {
        this.context = context;
        this.orderGoodsList = orderGoodsList;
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
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.goods_list_comment_layout, null);
            viewHolder = new ViewHolder();
            viewHolder.tvTime = (TextView) convertView.findViewById(R.id.text_time);
            viewHolder.allGoodsListView = (ShowAllListView) convertView.findViewById(R.id.all_orders);
            viewHolder.rbtTwo = (RadioButton) convertView.findViewById(R.id.radio_button_two);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final OrderGoods orderGoods = orderGoodsList.get(position);
        viewHolder.tvTime.setText(TimeUtils.getYYYYMMDD(orderGoods.getTimeAdd()));
        // The single goods item is wrapped in a new list so the nested list shows exactly this
        // row's item; the argument 1 is passed through to OrderGoodsAdapter unchanged.
        List<OrderGoods> oGoodsList = new ArrayList<>();
        oGoodsList.add(orderGoods);
        OrderGoodsAdapter orderGoodsAdapter = new OrderGoodsAdapter(context, oGoodsList, 1);
        viewHolder.allGoodsListView.setAdapter(orderGoodsAdapter);

        // Both branches set the text and the enabled state, so a recycled row never keeps the
        // previous row's button state. Any value other than 1 counts as not yet reviewed.
        if (orderGoods.getIsCommented() == 1) {
            viewHolder.rbtTwo.setText("已评价");
            viewHolder.rbtTwo.setEnabled(false);
        } else {
            viewHolder.rbtTwo.setText("去评价");
            viewHolder.rbtTwo.setEnabled(true);
        }

        // The listener is replaced on each bind so it holds this row's goods and position. A
        // disabled button delivers no clicks.
        viewHolder.rbtTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UISkip.skipToGoodsCommentActivity((Activity) context, orderGoods, RequestCode, position);
            }
        });



        return convertView;
    }


    class ViewHolder {
        TextView tvTime;
        ShowAllListView allGoodsListView;
        RadioButton rbtTwo;
    }
}
