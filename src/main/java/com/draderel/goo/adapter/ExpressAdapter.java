/*
 * Lists delivery options, each with its name and fee, and marks one as selected. The selection
 * lives in pos. setTransportComplete presets an option, and the row whose TranInfo name matches it
 * claims pos when that row is bound. A tap moves pos to the tapped row, clears the preset, reports
 * the option through AdapterListener and redraws. setAdapterListener must be called before any row
 * is tapped.
 */
package com.draderel.goo.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draderel.goo.R;
import com.draderel.goo.entity.TranInfo;
import com.draderel.goo.entity.TransportComplete;
import com.draderel.goo.util.Tools;

import java.util.List;

public class ExpressAdapter extends BaseAdapter {
    private Context context;
    private List<TransportComplete> transportCompleteList;
    /**
     * -1 means no row is selected yet.
     */
    private int pos = -1;
    /**
     * The preset option is matched to a row by its TranInfo name, not by object identity.
     */
    private TransportComplete rTransportComplete;
    private AdapterListener adapterListener;

    public ExpressAdapter(Context context, List<TransportComplete> transportCompleteList) {
        this.context = context;
        this.transportCompleteList = transportCompleteList;
    }

    public void setTransportComplete(TransportComplete transportComplete) {
        this.rTransportComplete = transportComplete;
    }

    @Override
    public int getCount() {
        return transportCompleteList.size();
    }

    @Override
    public Object getItem(int position) {
        return transportCompleteList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.express_layout, null);
            viewHolder = new ViewHolder();
            viewHolder.cbSelect = (CheckBox) convertView.findViewById(R.id.checkbox_select);
            viewHolder.tvFee = (TextView) convertView.findViewById(R.id.text_fee);
            viewHolder.tvName = (TextView) convertView.findViewById(R.id.text_name);
            viewHolder.llRoot = (RelativeLayout) convertView.findViewById(R.id.linear_root);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final TransportComplete transportComplete = transportCompleteList.get(position);
        TranInfo tranInfo = transportComplete.getTranInfo();
        viewHolder.tvName.setText(tranInfo.getName());
        // The fee is shown with two decimals after a yuan sign, so 8 becomes "￥" followed by 8
        // with two decimals.
        viewHolder.tvFee.setText("￥" + Tools.getDoubleToString(transportComplete.getYunFei(), 2));

        // pos changes only while rows are being bound, so the preset is marked only after its row
        // is bound. If no name matches, pos keeps its previous value.
        if (rTransportComplete != null) {
            if (rTransportComplete.getTranInfo().getName().equals(tranInfo.getName())) {
                pos = position;
            }
        }
        // The listener is replaced on each bind so that it holds this row's position and option.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pos = position;
                // The user's choice replaces the preset, so binding its row no longer moves pos back.
                rTransportComplete = null;
                adapterListener.setData(transportComplete);
                notifyDataSetChanged();
            }

        });
        // Both branches set the selected state, so a recycled checkbox never keeps an old mark.
        // The selected state is set, not the checked state.
        if (pos == position) {
            viewHolder.cbSelect.setSelected(true);
        } else {
            viewHolder.cbSelect.setSelected(false);
        }

        return convertView;
    }

    class ViewHolder {
        CheckBox cbSelect;
        TextView tvName;
        TextView tvFee;
        RelativeLayout llRoot;

    }

    public void setAdapterListener(AdapterListener adapterListener) {
        this.adapterListener = adapterListener;
    }

    /**
     * Receives the option the user tapped.
     */
    public interface AdapterListener {
        void setData(TransportComplete transportComplete);
    }

}
