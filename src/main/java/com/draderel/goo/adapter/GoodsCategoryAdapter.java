package com.draderel.goo.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.draderel.goo.R;
import com.draderel.goo.entity.ProductCategory;
import com.draderel.goo.util.ImageOptionsConfig;
import com.draderel.goo.util.UISkip;
import com.draderel.goo.view.ShowAllGridView;

import org.xutils.x;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品分类及其子分类，点击打开该分类的商品
 */
public class GoodsCategoryAdapter extends BaseAdapter {
    private Context context;
    private List<ProductCategory> categoryList;

    public GoodsCategoryAdapter(Context context, List<ProductCategory> categoryList) {
        this.context = context;
        this.categoryList = categoryList;
    }

    @Override
    public int getCount() {
        return categoryList.size();
    }

    @Override
    public Object getItem(int position) {
        return categoryList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.goods_category_item, null);
            holder = new ViewHolder();
            holder.linearItem = convertView.findViewById(R.id.linear_item);
            holder.imCategory = (ImageView) convertView.findViewById(R.id.image_photo);
            holder.tvName = (TextView) convertView.findViewById(R.id.text_name);
            holder.gvChild = (ShowAllGridView) convertView.findViewById(R.id.grid_child);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final ProductCategory category = categoryList.get(position);
        holder.tvName.setText(category.getDisplayName());
        x.image().bind(holder.imCategory, category.getImageSmall(), ImageOptionsConfig.getNotCircularOptions(R.mipmap.ic_goods));
        holder.linearItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UISkip.skipToCategoryProductActivity((Activity) context, category.getId(), category.getDisplayName());
            }
        });
        List<ProductCategory> childList = category.getChildTypeList();
        holder.gvChild.setAdapter(new ChildAdapter(childList == null ? new ArrayList<ProductCategory>() : childList));
        return convertView;
    }

    class ViewHolder {
        View linearItem;
        ImageView imCategory;
        TextView tvName;
        ShowAllGridView gvChild;
    }

    /**
     * 子分类
     */
    class ChildAdapter extends BaseAdapter {
        private List<ProductCategory> childList;

        ChildAdapter(List<ProductCategory> childList) {
            this.childList = childList;
        }

        @Override
        public int getCount() {
            return childList.size();
        }

        @Override
        public Object getItem(int position) {
            return childList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.button_layout, null);
            }
            Button button = (Button) convertView.findViewById(R.id.button);
            final ProductCategory child = childList.get(position);
            button.setText(child.getDisplayName());
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UISkip.skipToCategoryProductActivity((Activity) context, child.getId(), child.getDisplayName());
                }
            });
            return convertView;
        }
    }
}
