/*
 * Shows the chosen area path as a row of buttons, one per AreaInfo, with the last entry always
 * drawn as a highlighted prompt whatever its own data. Tapping any earlier button reports that
 * area's parent id and its position through AdapterListener, which must be set before any tap.
 */
package com.draderel.goo.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.draderel.goo.R;
import com.draderel.goo.entity.AreaInfo;

import java.util.List;

public class AddressGridAdapter extends BaseAdapter {
    private Context context;
    private List<AreaInfo> areaInfoList;

    /**
     * Caches the single button in the row's tag so recycled rows skip the lookup.
     */
    class ViewHolder {
        Button btAddress;
    }

    public AddressGridAdapter(Context context, List<AreaInfo> areaInfoList) {
        this.context = context;
        this.areaInfoList = areaInfoList;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.address_grid_layout, null);
            holder.btAddress = (Button) convertView.findViewById(R.id.button_address);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final AreaInfo areaInfo = areaInfoList.get(position);
        // The last entry is the prompt: fixed text, white on a dark background, and a click that
        // does nothing. With three entries, positions 0 and 1 show area names and position 2 shows
        // the prompt.
        if (position == areaInfoList.size() - 1) {
            holder.btAddress.setText("请选择");
            holder.btAddress.setTextColor(context.getResources().getColor(R.color.white));
            holder.btAddress.setBackground(context.getResources().getDrawable(R.drawable.button_round_bg_black_shape));
            holder.btAddress.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
        } else {
            holder.btAddress.setText(areaInfo.getName());
            holder.btAddress.setTextColor(context.getResources().getColor(R.color.black));
            holder.btAddress.setBackground(context.getResources().getDrawable(R.drawable.button_round_black_shape));
            // Both branches set a listener so a recycled button never keeps the handler of the row
            // it showed before.
            holder.btAddress.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Sends the parent id first, then the tapped position, in that order on every
                    // tap.
                    adapterListener.setAreaInfo(areaInfo.getParentId());
                    adapterListener.remove(position);
                }
            });
        }
        return convertView;
    }

    private AdapterListener adapterListener;

    /**
     * remove gets the tapped button's position; setAreaInfo gets the parent id of the tapped area.
     */
    public interface AdapterListener {
        void remove(int pos);

        void setAreaInfo(int parentId);
    }

    public void setAdapterListener(AdapterListener adapterListener) {
        this.adapterListener = adapterListener;
    }
}
