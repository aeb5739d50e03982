/*
 * Shows point-change records as rows of time, remark and a signed amount. Row views are reused
 * through a ViewHolder kept in each row's tag.
 */
package com.draderel.goo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.draderel.goo.R;
import com.draderel.goo.constant.MyState;
import com.draderel.goo.entity.Point;
import com.draderel.goo.util.TimeUtils;
import com.draderel.goo.util.Tools;

import java.util.List;

/**
 * 积分记录
 */
public class PointAdapter extends BaseAdapter {
    private Context context;
    private List<Point> pointList;

    public PointAdapter(Context context, List<Point> pointList) {
        this.context = context;
        this.pointList = pointList;
    }

    @Override
    public int getCount() {
        return pointList.size();
    }

    @Override
    public Object getItem(int position) {
        return pointList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated only for a new row; recycled rows get their holder back from the tag.
            convertView = LayoutInflater.from(context).inflate(R.layout.points_item, null);

            holder.tvTime = (TextView) convertView.findViewById(R.id.text_time);
            holder.tvContent = (TextView) convertView.findViewById(R.id.text_content);
            holder.tvChange = (TextView) convertView.findViewById(R.id.text_points_change);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The record is read again on each call because a recycled view may have shown a different
        // record.
        Point point = pointList.get(position);

        holder.tvTime.setText(TimeUtils.getDate(point.getAddTime()));
        holder.tvContent.setText(point.getRemark());
        //积分变动 171:获取积分  172：消费积分)
        if (point.getPointStatusId() == MyState.Status_PointAdd) {
            // Runs when the status equals MyState.Status_PointAdd. The amount, formatted by
            // Tools.getDoubleToString with 0 as its second argument, gets a leading plus sign.
            holder.tvChange.setText("+" + Tools.getDoubleToString(point.getPoint(), 0));
        } else if (point.getPointStatusId() == MyState.Status_PointCut) {
            // The sign comes from the status id, not from the amount, so the same formatted value
            // of 50 shows as +50 or -50 depending on which status matches.
            holder.tvChange.setText("-" + Tools.getDoubleToString(point.getPoint(), 0));
        }

        return convertView;
    }

    /**
     * 减少ListView中findviewById的次数以提高性能
     */
    class ViewHolder {
        TextView tvTime;
        TextView tvContent;
        TextView tvChange;
    }
}
