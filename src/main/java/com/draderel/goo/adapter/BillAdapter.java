/*
 * Shows each BillType as a button in a single-choice list, storing the tapped position and
 * redrawing so that only that button is selected. setPos sets both the current and the starting
 * position. Each tap then reports a name and a fragment position to the AdapterListener, chosen
 * from the starting position and the tapped one. setAdapterListener must be called before any tap.
 */
package com.draderel.goo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.draderel.goo.R;
import com.draderel.goo.entity.BillType;

import java.util.List;

public class BillAdapter extends BaseAdapter {

    private Context context;
    private List<BillType> billTypeList;
    private BillType selected;
    /**
     * Index of the selected button; it starts at 0, so the first item is selected until setPos or
     * a tap changes it.
     */
    private int pos = 0;
    private AdapterListener adapterListener;
    /**
     * The position given to setPos. Unlike pos, taps never change it.
     */
    private int firstPos;
    /**
     * Counts clicks on position 1 while firstPos is 0. It is incremented before it is compared, so
     * the first such click picks 个人.
     */
    private int number = 0 ;

    public BillAdapter(Context context, List<BillType> billTypeList){
        this.context = context;
        this.billTypeList = billTypeList;
    }

    public BillType getSelected() {
        return billTypeList.get(pos);
    }

    /**
     * Also redraws the list so the new selection shows.
     */
    public void setPos(int pos){
        this.pos = pos;
        firstPos = pos;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return billTypeList.size();
    }

    @Override
    public Object getItem(int i) {
        return billTypeList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        if (convertView == null){
            convertView = View.inflate(context, R.layout.button_layout,null);
            holder = new ViewHolder();

            holder.button = (Button)convertView.findViewById(R.id.button);

            convertView.setTag(holder);
        }else {
            holder = (ViewHolder)convertView.getTag();
        }

        final BillType billType = billTypeList.get(position);
        holder.button.setText(billType.getName());
        holder.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pos = position;
                notifyDataSetChanged();

                // With firstPos 0, the first tap on position 1 sends (个人, 1) and later taps there
                // send (null, 1). With firstPos 1, a tap on position 1 sends (null, 1). Any other
                // tap sends (null, 0) whatever position was tapped.
                if (firstPos == 0 && position ==1){
                    number++;
                    if (number == 1){
                        //选择个人
                        adapterListener.change("个人",position);
                    }else {
                        adapterListener.change(null,position);
                    }

                }else if (firstPos == 1 && position == 1){
                    adapterListener.change(null,position);
                }else {
                    adapterListener.change(null,0);
                }
            }
        });
        // The selection state is set on every bind because rows are recycled.
        if (pos == position ) {
            selected = billType;
            holder.button.setSelected(true);
        }else {
            holder.button.setSelected(false);
        }
        return convertView;
    }

    public void setAdapterListener(AdapterListener adapterListener){
        this.adapterListener=adapterListener;
    }

    class ViewHolder{
        Button button;
    }

    public interface AdapterListener{
        void change(String name,int fragmentPos);
    }
}
