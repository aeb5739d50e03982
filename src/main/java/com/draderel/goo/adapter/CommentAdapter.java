/*
 * Builds one review form per ordered item: a one-row goods list, a photo grid, a rating bar and a
 * text box. The constructor reads the stored login and, for each item, prepares an empty
 * UserComment, an empty photo-string list and a bitmap list seeded with the add-image icon, all
 * kept by position. Each bind copies the row's text, rating and photos into that position's
 * UserComment. getUserCommentList hands those comments to the caller.
 */
package com.draderel.goo.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.RatingBar;

import com.google.gson.Gson;
import com.draderel.goo.R;
import com.draderel.goo.entity.LoginMessage;
import com.draderel.goo.entity.OrderGoods;
import com.draderel.goo.entity.UserComment;
import com.draderel.goo.entity.UserInfo;
import com.draderel.goo.util.PreferencesHelper;
import com.draderel.goo.util.Tools;
import com.draderel.goo.view.ShowAllGridView;
import com.draderel.goo.view.ShowAllListView;

import java.util.ArrayList;
import java.util.List;

public class CommentAdapter extends BaseAdapter {

    private Context context;
    private List<OrderGoods> orderGoodsList;
    private UserInfo userInfo;
    private List<UserComment> userCommentList;
    /**
     * Per-item bitmaps for the photo grid; each list starts with the add-image bitmap.
     */
    private List<List<Bitmap>> bitmapListList;
    /**
     * Per-item photo strings kept here, so they outlive the PhotoAdapter that is rebuilt on each
     * bind.
     */
    private List<List<String>> basePhotoListList;

    public CommentAdapter(Context context,List<OrderGoods> orderGoodsList){
        this.context = context;
        this.orderGoodsList = orderGoodsList;

        userCommentList = new ArrayList<>();
        bitmapListList = new ArrayList<>();
        basePhotoListList = new ArrayList<>();

        PreferencesHelper preferencesHelper = PreferencesHelper.get(context);
        // A stored login under "message" is required, since getUserInfo is called on the parsed
        // result.
        LoginMessage loginMessage = new Gson().fromJson(preferencesHelper.getString("message"), LoginMessage.class);
        userInfo = loginMessage.getUserInfo();

        // The three per-item lists are filled in step with orderGoodsList, so index i in each
        // belongs to item i. Items added to the list later get no entries.
        for (int i = 0; i < orderGoodsList.size(); i++) {
            UserComment userComment = new UserComment();
            userCommentList.add(userComment);

            List<String> basePhotoStringList = new ArrayList<>();
            basePhotoListList.add(basePhotoStringList);

            List<Bitmap> bitmapList = new ArrayList<>();
            bitmapList.add(Tools.getBitMap(context, R.mipmap.add_image));
            bitmapListList.add(bitmapList);
        }

    }
    public List<UserComment> getUserCommentList(){
        return userCommentList;
    }
    @Override
    public int getCount() {
        return orderGoodsList.size();
    }

    @Override
    public Object getItem(int position) {
        return orderGoodsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.comment_layout,null);
            holder = new ViewHolder();

            holder.ratingBar = (RatingBar)convertView.findViewById(R.id.ratingBar_star);
            holder.allListView = (ShowAllListView)convertView.findViewById(R.id.all_listView);
            holder.allGridView = (ShowAllGridView)convertView.findViewById(R.id.all_images);
            holder.etGoodsComment = (EditText)convertView.findViewById(R.id.edit_goods_comment);

            convertView.setTag(holder);
        }else {
            holder = (ViewHolder)convertView.getTag();
        }

        // Wraps this row's item in a one-element list so OrderGoodsAdapter can show it; a new list
        // and adapter are built on every bind.
        List<OrderGoods> list = new ArrayList<>();
        list.add(orderGoodsList.get(position));
        OrderGoodsAdapter adapter = new OrderGoodsAdapter(context,list,2);
        holder.allListView.setAdapter(adapter);

        // Given this position's stored lists, so photos chosen earlier reappear when the row is
        // bound again.
        PhotoAdapter photoAdapter = new PhotoAdapter(context,bitmapListList.get(position),basePhotoListList.get(position));
        holder.allGridView.setAdapter(photoAdapter);

        // Fields are copied from the row's views at bind time; input made afterwards reaches the
        // UserComment only when the row is bound again.
        UserComment userComment = userCommentList.get(position);
        userComment.setUserId(userInfo.getId());
        userComment.setContent(holder.etGoodsComment.getText().toString());
        userComment.setImages(photoAdapter.getBasePhotoList());
        // The float rating goes through its string form to a Double, so 4.5f becomes 4.5.
        userComment.setCommentStar(Double.valueOf(holder.ratingBar.getRating()+""));
        userComment.setOrderProductId(orderGoodsList.get(position).getId());

        return convertView;
    }

    class ViewHolder{
        ShowAllGridView allGridView;
        ShowAllListView allListView;
        RatingBar ratingBar;
        EditText etGoodsComment;
    }
}
