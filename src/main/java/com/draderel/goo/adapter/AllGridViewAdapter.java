/*
 * Renders each List<GoodsSize> as a button labelled with display names joined by "-", highlighting
 * the button at pos. goodsList, filled by setData with the goods followed by its related products,
 * is read by the same position, so both lists must line up. Tapping a button moves the selection,
 * redraws, and sends the matching Goods to the listener; getCheckGoods returns the goods last
 * bound at the selected position. The listener must be set before the first getView, since every
 * bind reports visibility through hideAndShow.
 */
package com.draderel.goo.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.draderel.goo.R;
import com.draderel.goo.entity.Goods;
import com.draderel.goo.entity.GoodsSize;

import java.util.ArrayList;
import java.util.List;

public class AllGridViewAdapter extends BaseAdapter {
    private Context context;
    private List<List<GoodsSize>> goodsListList;
    private Goods checkedGoods;
    private Goods goods;
    /**
     * Entry i pairs with goodsListList entry i; setData appends without clearing, so a second call
     * shifts nothing but adds duplicates at the end.
     */
    private List<Goods> goodsList = new ArrayList<>();

    public AllGridViewAdapter(Context context, List<List<GoodsSize>> goodsListList) {
        this.context = context;
        this.goodsListList = goodsListList;
    }

    /**
     * Selected index, starting at 0 so the first button is marked before any tap.
     */
    private int pos = 0;

    /**
     * Puts the goods itself at index 0, then its related products in their own order.
     */
    public void setData(Goods goods) {
        this.goods = goods;
        goodsList.add(goods);
        goodsList.addAll(goods.getProperty131ReleationProduct());
        notifyDataSetChanged();
    }

    /**
     * Updated only inside getView when the selected row binds with goodsList non-empty, so it
     * stays null until then.
     */
    public Goods getCheckGoods() {
        return checkedGoods;
    }

    @Override
    public int getCount() {
        return goodsListList.size();
    }

    @Override
    public Object getItem(int position) {
        return goodsListList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class ViewHolder {
        Button button;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (null == convertView) {
            convertView = View.inflate(context, R.layout.button_layout, null);
            holder = new ViewHolder();

            holder.button = (Button) convertView.findViewById(R.id.button);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        List<GoodsSize> goodsSizeList = goodsListList.get(position);
        // Joins names with "-" between them: ["Red", "XL"] gives "Red-XL", one name gives no dash,
        // an empty list gives an empty label.
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < goodsSizeList.size(); i++) {
            if (i == goodsSizeList.size() - 1) {
                builder.append(goodsSizeList.get(i).getDisplayName());
            } else {
                builder.append(goodsSizeList.get(i).getDisplayName() + "-");
            }
        }
        // An empty label hides the button and reports false; every bind reports, so the last row
        // bound decides the final call.
        if (TextUtils.isEmpty(builder)) {
            holder.button.setVisibility(View.GONE);
            adapterListener.hideAndShow(false);
        } else {
            holder.button.setVisibility(View.VISIBLE);
            holder.button.setText(builder);
            adapterListener.hideAndShow(true);
        }
        holder.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Records the tap before redrawing so the next getView marks this row and
                // refreshes checkedGoods.
                pos = position;

                notifyDataSetChanged();
                adapterListener.setData(goodsList.get(position));
            }
        });

        // The size check skips the update before setData has run, leaving checkedGoods as it was.
        if (pos == position) {
            holder.button.setSelected(true);
            if (goodsList.size() != 0)
                checkedGoods = goodsList.get(position);
        } else {
            holder.button.setSelected(false);
        }
        return convertView;
    }

    private AdapterListener adapterListener;

    public interface AdapterListener {
        void setData(Goods goods);

        void hideAndShow(boolean b);
    }

    public void setAdapterListener(AdapterListener adapterListener) {
        this.adapterListener = adapterListener;
    }
}
