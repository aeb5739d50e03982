/*
 * Shows product reviews. Each row gets the reviewer's masked name, review date, star rating, text,
 * a grid of review images, the first shop reply if there is one, and the reviewed product's option
 * names fetched from the server. getView fills the row from the Comment and then calls
 * getGoodsInformation. That method tags the row's color view with the product id, so the
 * asynchronous reply writes only into a view still tagged with that product. When each request
 * finishes, the progress dialog is closed through Tools.
 */
package com.draderel.goo.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.draderel.goo.R;
import com.draderel.goo.api.GoodsApi;
import com.draderel.goo.entity.Comment;
import com.draderel.goo.entity.Goods;
import com.draderel.goo.entity.GoodsSize;
import com.draderel.goo.net.HttpResponseHandler;
import com.draderel.goo.net.NetMessage;
import com.draderel.goo.util.TimeUtils;
import com.draderel.goo.util.Tools;
import com.draderel.goo.view.ShowAllGridView;

import java.util.ArrayList;
import java.util.List;

public class EvaluateAdapter extends BaseAdapter {
    private Context context;
    private List<Comment> commentList;

    public EvaluateAdapter(Context context, List<Comment> commentList) {
        this.context = context;
        this.commentList = commentList;
    }

    @Override
    public int getCount() {
        return commentList.size();
    }

    @Override
    public Object getItem(int position) {
        return commentList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Child views are looked up once per inflated row and kept in the holder, and recycled
        // rows read them back from the tag.
        if (null == convertView) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.goods_evaluate_layout, null);
            viewHolder.tvUserName = (TextView) convertView.findViewById(R.id.text_user_name);
            viewHolder.tvBuyTime = (TextView) convertView.findViewById(R.id.text_buy_time);
            viewHolder.rbStar = (RatingBar) convertView.findViewById(R.id.ratingBar_star);
            viewHolder.tvEvaluateContent = (TextView) convertView.findViewById(R.id.text_evaluate_content);
            viewHolder.tvGoodsColor = (TextView) convertView.findViewById(R.id.text_color);
            viewHolder.gvImage = (ShowAllGridView) convertView.findViewById(R.id.grid_image);
            viewHolder.llFeedback = (LinearLayout) convertView.findViewById(R.id.shop_feedback);
            viewHolder.tvFeedbackContent = (TextView) convertView.findViewById(R.id.text_feedback_content);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        Comment comment = commentList.get(position);

        // Masks the name by keeping its first and last characters and starring the rest, so
        // "abcde" becomes "a***e" and "ab" becomes "a*". A one-character or empty name is shown
        // unchanged. getUserName must not return null, because its length is read.
        String name=comment.getUserName();
        StringBuilder userName=new StringBuilder();
        if(name.length()>2){
            for(int i=0;i<name.length();i++){
                if(i==0){
                    userName.append(name.substring(0,1));
                }else if(i==name.length()-1){
                    userName.append(name.substring(name.length()-1));
                }else {
                    userName.append("*");
                }
            }
        }else if(name.length()==2){
            userName.append(name.substring(0,1));
            userName.append("*");
        }else{
            userName.append(name);
        }
        viewHolder.tvUserName.setText(userName);
        viewHolder.tvBuyTime.setText(TimeUtils.getDate(comment.getAddTime()));
        viewHolder.rbStar.setRating(comment.getStar());
        viewHolder.tvEvaluateContent.setText(comment.getContent());
        // A product request is sent on every bind, and its reply writes into this row's color view
        // later, off this call, unless the row has since been bound to another product.
        getGoodsInformation(comment.getProductId(),viewHolder.tvGoodsColor);

        // Image URLs arrive as one string joined by "@". Empty pieces, such as those from a
        // leading or doubled separator, are skipped, so "@a@@b" yields [a, b].
        String imageUrls[] = comment.getImages().split("@");
        List<String> imageList = new ArrayList<>();
        for (int i = 0; i < imageUrls.length; i++) {
            if (!TextUtils.isEmpty(imageUrls[i])) {
                imageList.add(imageUrls[i]);
            }
        }
        // A new photo adapter is set on each bind, so a recycled row never keeps another review's
        // images.
        ShowPhotoAdapter showPhotoAdapter = new ShowPhotoAdapter(context, imageList);
        viewHolder.gvImage.setAdapter(showPhotoAdapter);

        // Only the first reply is shown. The block is hidden for an empty reply list so that a
        // recycled row does not show a reply left from another comment.
        if (comment.getReplyList().size() != 0) {
            viewHolder.llFeedback.setVisibility(View.VISIBLE);
            Comment reComment = comment.getReplyList().get(0);
            viewHolder.tvFeedbackContent.setText(reComment.getContent());
        } else {
            viewHolder.llFeedback.setVisibility(View.GONE);

        }

        return convertView;
    }

    /**
     * Requests the product by id. On success it joins the display names of getProperty131List with
     * "-", so names Red and XL give "Red-XL", and shows the result in tvColor only if the view's
     * tag still equals goodsId.
     */
    private void getGoodsInformation(final int goodsId, final TextView tvColor) {
        // A row bound to another product drops the old product's names.
        if (!Integer.valueOf(goodsId).equals(tvColor.getTag())) {
            tvColor.setTag(goodsId);
            tvColor.setText("");
        }
        // A failed request leaves the color view as the bind left it, because onError does
        // nothing.
        new GoodsApi().getProductInformation(goodsId, new HttpResponseHandler() {
            @Override
            public void onSuccess(NetMessage netMessage) {
                Gson gson = new Gson();
                Goods goods = gson.fromJson(netMessage.getJson(), Goods.class);
                StringBuilder name = new StringBuilder();
                for (int i = 0; i < goods.getProperty131List().size(); i++) {
                    if (i == goods.getProperty131List().size() - 1) {
                        name.append(goods.getProperty131List().get(i).getDisplayName());
                    } else {
                        name.append(goods.getProperty131List().get(i).getDisplayName() + "-");
                    }
                }

                // An empty join leaves the view as the bind left it.
                if (!TextUtils.isEmpty(name) && tvColor.getTag().equals(goodsId)) {
                    // The color view is only ever made visible here; this adapter never hides it
                    // again.
                    tvColor.setVisibility(View.VISIBLE);
                    tvColor.setText(name);
                }

            }

            @Override
            public void onError(Throwable tr) {

            }

            @Override
            public void onFinish() {
                // Runs after both success and error, closing the shared progress dialog through
                // Tools.
                Tools.closeProgressDialog();
            }
        });
    }

    /**
     * Caches the row's child views so recycled rows skip the lookups.
     */
    class ViewHolder {
        TextView tvUserName;
        TextView tvBuyTime;
        RatingBar rbStar;
        TextView tvEvaluateContent;
        TextView tvGoodsColor;
        ShowAllGridView gvImage;
        LinearLayout llFeedback;
        TextView tvFeedbackContent;
    }

}
