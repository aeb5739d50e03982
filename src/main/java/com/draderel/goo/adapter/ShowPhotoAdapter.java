package com.draderel.goo.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.draderel.goo.R;
import com.draderel.goo.util.ImageOptionsConfig;
import com.draderel.goo.util.UISkip;

import org.xutils.x;

import java.util.List;

/**
 * 评价里的晒图，点击看大图
 */
public class ShowPhotoAdapter extends BaseAdapter {
    private Context context;
    private List<String> imageUrls;

    public ShowPhotoAdapter(Context context, List<String> imageUrls) {
        this.context = context;
        this.imageUrls = imageUrls;
    }

    @Override
    public int getCount() {
        return imageUrls.size();
    }

    @Override
    public Object getItem(int position) {
        return imageUrls.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.photo_item, null);
            convertView.findViewById(R.id.text_delete).setVisibility(View.GONE);
        }
        ImageView imPhoto = (ImageView) convertView.findViewById(R.id.image_photo);
        final String imageUrl = imageUrls.get(position);
        x.image().bind(imPhoto, imageUrl, ImageOptionsConfig.getNotCircularOptions(R.drawable.default_image));
        imPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UISkip.skipToBigImageActivity((Activity) context, imageUrl);
            }
        });
        return convertView;
    }
}
