/*
 * Lists payment options as rows with a logo and name and tracks one chosen row. Tapping a row
 * stores its index in pos, passes that OnlinePay to the registered AdapterListener and refreshes
 * the list, so every visible row is redrawn and only the row at pos shows its checkbox as
 * selected. setAdapterListener must be called before any row is tapped.
 */
package com.draderel.goo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draderel.goo.R;
import com.draderel.goo.entity.OnlinePay;
import com.draderel.goo.util.ImageOptionsConfig;

import java.util.List;

import org.xutils.x;

/**
 * 支付方式适配器
 * <p>
 */
public class PayTypeAdapter extends BaseAdapter {
    private Context context;
    //支付
    private List<OnlinePay> onlinePayList;
    /**
     * Index of the chosen row; it starts at 0, so the first option is shown as selected before any
     * tap.
     */
    private int pos;
    // 接口对象
    private AdapterListener adapterListener;

    public PayTypeAdapter(Context context, List<OnlinePay> onlinePayList) {
        this.context = context;
        this.onlinePayList = onlinePayList;
    }

    @Override
    public int getCount() {
        return onlinePayList.size();
    }

    @Override
    public Object getItem(int position) {
        return onlinePayList.get(position);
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
            // Inflated only when no recycled row is given; the holder is stored as the tag so
            // later calls skip the findViewById lookups.
            convertView = LayoutInflater.from(context).inflate(R.layout.pay_item_layout, null);
            holder.llPay = (LinearLayout) convertView.findViewById(R.id.linear_Pay);
            holder.cbPay = (CheckBox) convertView.findViewById(R.id.checkbox_Pay);
            holder.image = (ImageView) convertView.findViewById(R.id.image);
            holder.tvPayName = (TextView) convertView.findViewById(R.id.text_pay_name);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final OnlinePay onlinePay = onlinePayList.get(position);

        x.image().bind(holder.image, onlinePay.getLogo(), ImageOptionsConfig.getNotCircularOptions(R.mipmap.ic_launcher));
        holder.tvPayName.setText(onlinePay.getTypeName());

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index is stored before notifyDataSetChanged so the redraw that follows marks
                // the new row and clears the old one.
                pos = position;
                adapterListener.setPayType(onlinePay);
                notifyDataSetChanged();
            }

        });

        // Set on every call, not only on inflation, because a recycled row may still carry the
        // selected state of the row it showed before.
        if (pos == position) {
            holder.cbPay.setSelected(true);
        } else {
            holder.cbPay.setSelected(false);
        }
        return convertView;
    }

    public void setAdapterListener(AdapterListener adapterListener) {
        this.adapterListener = adapterListener;
    }

    /**
     * 用接口来传值
     */
    public interface AdapterListener {
        void setPayType(OnlinePay onlinePay);
    }

    /**
     * 减少ListView中findviewById的次数以提高性能
     */
    class ViewHolder {
        CheckBox cbPay;
        TextView tvPayName;
        ImageView image;
        LinearLayout llPay;

    }
}
