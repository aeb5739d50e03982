/*
 * Lists the AreaInfo choices for one level of a province, city, county pick and records each
 * tapped area in checkedInfoList. Three flags track the current level; a tap appends the area,
 * reports its id via setAreaInfo and the whole path via setGridData, then moves the level on. At
 * county level, or at city level for names containing either of two fixed substrings, the path is
 * handed to miss. changeCheckedInfoList rolls the path back and rewinds the level, and the
 * listener must be set before any tap.
 */
package com.draderel.goo.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.draderel.goo.R;
import com.draderel.goo.entity.AreaInfo;

import java.util.ArrayList;
import java.util.List;

public class AddressListAdapter extends BaseAdapter {
    private Context context;
    private List<AreaInfo> areaInfoList;
    /**
     * Areas picked so far, in level order: index 0 province, 1 city, 2 county.
     */
    private List<AreaInfo> checkedInfoList;

    /**
     * Exactly one of the three flags is true at a time; selection starts at province level.
     */
    private boolean isProvince = true;
    private boolean isCity = false;
    private boolean isCounty = false;

    class ViewHolder {
        TextView tvAddress;
    }

    public AddressListAdapter(Context context, List<AreaInfo> areaInfoList) {
        this.context = context;
        this.areaInfoList = areaInfoList;
        checkedInfoList = new ArrayList<AreaInfo>();
    }


    /**
     * Keeps the first pos entries and rewinds the level: pos 0 goes back to province, pos 1 to
     * city, and any other value leaves the flags as they were. Example: path [A, B, C] with pos 1
     * becomes [A] at city level.
     */
    public void changeCheckedInfoList(int pos) {
        checkedInfoList = checkedInfoList.subList(0, pos);
        adapterListener.setGridData(checkedInfoList);
        if (pos == 0) {
            isProvince = true;
            isCity = false;
            isCounty = false;

        } else if (pos == 1) {
            isProvince = false;
            isCity = true;
            isCounty = false;
        }
    }

    @Override
    public int getCount() {
        return areaInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        return areaInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.address_list_layout, null);
            holder.tvAddress = (TextView) convertView.findViewById(R.id.text_address);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Final so the click listener captures this row's area; the listener is replaced on every
        // bind for recycled views.
        final AreaInfo areaInfo = areaInfoList.get(position);
        holder.tvAddress.setText(areaInfo.getName());
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Appends before reporting so setGridData receives the path including this tap.
                checkedInfoList.add(areaInfo);
                adapterListener.setAreaInfo(areaInfo.getId());
                adapterListener.setGridData(checkedInfoList);

                // Advances one level per tap: province to city, city to county. At county level
                // the flags stay put, so each further tap appends again and calls miss again.
                if (isProvince) {
                    isProvince = false;
                    isCity = true;
                } else if (isCity) {
                    isCity = false;
                    isCounty = true;
                    // City names containing either substring end the path at city level, calling
                    // miss with a two-entry path.
                    if (areaInfo.getName().contains("澳门") || areaInfo.getName().contains("离岛")){
                        adapterListener.miss(checkedInfoList, areaInfo);
                    }
                } else if (isCounty) {
                    adapterListener.miss(checkedInfoList, areaInfo);
                }
            }
        });
        return convertView;
    }

    private AdapterListener adapterListener;

    public interface AdapterListener {
        void setAreaInfo(int id);

        void setGridData(List<AreaInfo> checkedInfoList);

        void miss(List<AreaInfo> checkedInfoList, AreaInfo areaInfo);
    }

    public void setAdapterListener(AdapterListener adapterListener) {
        this.adapterListener = adapterListener;
    }

}
