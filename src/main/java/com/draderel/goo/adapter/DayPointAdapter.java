/*
 * Shows one row per day, each with the day's date, a nested list of that day's point entries and
 * the day's net point total. getView reuses inflated rows through a ViewHolder kept in the row's
 * tag. On every bind it builds a fresh PointAdapter for the nested list and sums the entries by
 * status id.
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
import com.draderel.goo.entity.DayPoint;
import com.draderel.goo.entity.Point;
import com.draderel.goo.util.TimeUtils;
import com.draderel.goo.util.Tools;
import com.draderel.goo.view.ShowAllListView;

import java.util.List;

public class DayPointAdapter extends BaseAdapter {

    private Context context;
    private List<DayPoint> dayPointList;

    public DayPointAdapter(Context context,List<DayPoint> dayPointList){
        this.context=context;
        this.dayPointList=dayPointList;
    }

    @Override
    public int getCount() {
        return dayPointList.size();
    }

    @Override
    public Object getItem(int position) {
        return dayPointList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A row is inflated and its child views looked up only when there is no recycled view to
        // reuse; a recycled row gets its holder back from its tag.
        if(null==convertView){
            viewHolder=new ViewHolder();
            convertView= LayoutInflater.from(context).inflate(R.layout.day_points_item,null);
            viewHolder.tvTime= (TextView) convertView.findViewById(R.id.text_time);
            viewHolder.tvDayPointTotal= (TextView) convertView.findViewById(R.id.text_day_total_points);
            viewHolder.allPointListView= (ShowAllListView) convertView.findViewById(R.id.all_day_listView);
            convertView.setTag(viewHolder);
        }else{
            viewHolder= (ViewHolder) convertView.getTag();
        }

        DayPoint dayPoint=dayPointList.get(position);
        List<Point> pointList=dayPoint.getPointList();
        viewHolder.tvTime.setText(TimeUtils.getYYYYMMDD(dayPoint.getDay()));

        // A new nested adapter is made on each bind because a recycled row may still be showing
        // another day's entries.
        PointAdapter pointAdapter=new PointAdapter(context,pointList);
        viewHolder.allPointListView.setAdapter(pointAdapter);

        // status 171 adds points, status 172 deducts them
        double pointTotal=0;
        // Entries whose status is neither constant are left out of the sum; for example +30, -10
        // and one entry of another status give 20. The total is then shown with zero decimal
        // places.
        for(int i=0;i<pointList.size();i++){
            Point point=pointList.get(i);
            if(point.getPointStatusId()== MyState.Status_PointAdd){
                pointTotal+=point.getPoint();
            }else if(point.getPointStatusId()== MyState.Status_PointCut){
                pointTotal-=point.getPoint();
            }
        }

        viewHolder.tvDayPointTotal.setText(Tools.getDoubleToString(pointTotal,0));

        return convertView;
    }

    /**
     * Caches the row's three child views so a recycled row skips the findViewById lookups.
     */
    class ViewHolder{
        TextView tvTime;
        TextView tvDayPointTotal;
        ShowAllListView allPointListView;
    }
}
