package com.draderel.goo.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.draderel.goo.R;
import com.draderel.goo.activity.OrderCommentActivity;

import java.util.List;

/**
 * 晒图：要上传的图片加最后一格"添加图片"；bitmapList与basePhotoList同步增删
 */
public class PhotoAdapter extends BaseAdapter {
    private Context context;
    private List<Bitmap> bitmapList;
    private List<String> basePhotoList;
    private AdapterListener adapterListener;

    public PhotoAdapter(Context context, List<Bitmap> bitmapList, List<String> basePhotoList) {
        this.context = context;
        this.bitmapList = bitmapList;
        this.basePhotoList = basePhotoList;
    }

    public List<String> getBasePhotoList() {
        return basePhotoList;
    }

    @Override
    public int getCount() {
        return bitmapList.size();
    }

    @Override
    public Object getItem(int position) {
        return bitmapList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.photo_item, parent, false);
            holder = new ViewHolder();
            holder.imPhoto = (ImageView) convertView.findViewById(R.id.image_photo);
            holder.tvDelete = (TextView) convertView.findViewById(R.id.text_delete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.imPhoto.setImageBitmap(bitmapList.get(position));
        // 最后一格是添加图片
        final boolean isAdd = position == bitmapList.size() - 1;
        holder.tvDelete.setVisibility(isAdd ? View.GONE : View.VISIBLE);
        holder.imPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isAdd) {
                    return;
                }
                if (adapterListener != null) {
                    adapterListener.setPopupWindow();
                } else if (context instanceof OrderCommentActivity) {
                    ((OrderCommentActivity) context).showPopupwindow(bitmapList, PhotoAdapter.this, basePhotoList);
                }
            }
        });
        holder.tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bitmapList.remove(position);
                basePhotoList.remove(position);
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    public void setAdapterListener(AdapterListener adapterListener) {
        this.adapterListener = adapterListener;
    }

    public interface AdapterListener {
        void setPopupWindow();
    }

    class ViewHolder {
        ImageView imPhoto;
        TextView tvDelete;
    }
}
