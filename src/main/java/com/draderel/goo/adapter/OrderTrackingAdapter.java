/*
 * Lists the transport steps of an order as a timeline, one row per TransportInfo showing its time
 * and title. Rows reuse inflated views through a ViewHolder kept in the view tag. The first row
 * gets a green dot and line and every other row gets grey ones, so only the list's first entry is
 * marked.
 */
package com.draderel.goo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.draderel.goo.R;
import com.draderel.goo.entity.TransportInfo;
import com.draderel.goo.util.TimeUtils;

import java.util.List;

public class OrderTrackingAdapter extends BaseAdapter{
	private Context context;
	private List<TransportInfo> transportInfoList;

	public OrderTrackingAdapter(Context context, List<TransportInfo> transportInfoList){
		this.context = context;
		this.transportInfoList = transportInfoList;
	}
	@Override
	public int getCount() {
		return transportInfoList.size();
	}

	@Override
	public Object getItem(int position) {
		return transportInfoList.get(position);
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
			convertView = LayoutInflater.from(context).inflate(R.layout.order_tracking_layout, null);
			holder.imLeft = (ImageView) convertView.findViewById(R.id.image_left);
			holder.imLeftLine = (ImageView) convertView.findViewById(R.id.image_left_line);
			holder.tvTime = (TextView) convertView.findViewById(R.id.text_time);
			holder.tvContent = (TextView) convertView.findViewById(R.id.text_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The colour depends only on position, so both images are set on every bind; otherwise a
		// recycled first row would stay green at another position, or a recycled later row would
		// stay grey at position 0.
		if(position == 0){
			holder.imLeft.setImageDrawable(context.getResources().getDrawable(R.mipmap.circle_green));
			holder.imLeftLine.setImageDrawable(context.getResources().getDrawable(R.drawable.line_vertical_green));
		} else {
			holder.imLeft.setImageDrawable(context.getResources().getDrawable(R.mipmap.circle_gary));
			holder.imLeftLine.setImageDrawable(context.getResources().getDrawable(R.drawable.line_vertical_gary));
		}
		
		TransportInfo transportInfo = transportInfoList.get(position);
		// The stored time is turned into display text by TimeUtils.getDate before it is shown.
		holder.tvTime.setText(TimeUtils.getDate(transportInfo.getTransportInfoTime()));
		holder.tvContent.setText(transportInfo.getTransportInfoTitel());
		return convertView;
	}
	
	/**
	 * Caches the dot, line and two text views, looked up once per inflated row.
	 */
	class ViewHolder{
		ImageView imLeft;
		ImageView imLeftLine;
		
		TextView tvTime;
		TextView tvContent;
	}

}
