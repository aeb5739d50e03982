/*
 * Backs a list of followed goods: each row binds a BasketGoods and its related product into a
 * recycled row with an image, title, price, points and an optional original price. Tapping the
 * follow button either cancels the follow or follows again through CollectionApi, using the login
 * passed to setUserInfo. Tapping anywhere else on the row opens the goods detail screen. Both
 * network calls show a progress dialog that onFinish closes, and on a token timeout each fetches a
 * new login and calls itself again with it. setUserInfo must run before any button tap, since both
 * calls read userInfo and loginMessage.
 */
package com.draderel.goo.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.draderel.goo.R;
import com.draderel.goo.api.CollectionApi;
import com.draderel.goo.constant.MyState;
import com.draderel.goo.entity.BasketGoods;
import com.draderel.goo.entity.Body;
import com.draderel.goo.entity.Goods;
import com.draderel.goo.entity.LoginMessage;
import com.draderel.goo.entity.UserInfo;
import com.draderel.goo.net.HttpResponseHandler;
import com.draderel.goo.net.NetMessage;
import com.draderel.goo.util.ImageOptionsConfig;
import com.draderel.goo.util.NewLoginMessage;
import com.draderel.goo.util.PreferencesHelper;
import com.draderel.goo.util.Tools;
import com.draderel.goo.util.UISkip;

import java.util.List;

import org.xutils.x;

/**
 * 关注
 */
public class AttentionAdapter extends BaseAdapter {

    /**
     * Must be an Activity, because a row tap casts it to Activity to open the goods detail screen.
     */
    private Context context;
    private List<BasketGoods> basketGoodsList;
    /**
     * Supplies the token for each request; a token refresh replaces it, while userInfo keeps the
     * value set by setUserInfo.
     */
    private LoginMessage loginMessage;
    private PreferencesHelper preferencesHelper;
    private UserInfo userInfo;

    public AttentionAdapter(Context context, List<BasketGoods> basketGoodsList){
        this.context =context;
        this.basketGoodsList = basketGoodsList;

        preferencesHelper = PreferencesHelper.get(context);
    }

    /**
     * Takes the user from the login right away, so the argument must not be null.
     */
    public void setUserInfo(LoginMessage loginMessage){
        this.loginMessage = loginMessage;
        userInfo = loginMessage.getUserInfo();
    }

    @Override
    public int getCount() {
        return basketGoodsList.size();
    }

    @Override
    public Object getItem(int i) {
        return basketGoodsList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        final ViewHolder holder;
        // A row is inflated only when no recycled view is given; the holder is stored as the tag
        // so later binds skip the findViewById lookups.
        if (convertView == null){
            convertView = View.inflate(context, R.layout.my_attention_item,null);
            holder = new ViewHolder();
            holder.imGoodsImage = (ImageView)convertView.findViewById(R.id.image_goods);
            holder.tvGoodsTitle = (TextView)convertView.findViewById(R.id.text_goods_titel);
            holder.tvPoints = (TextView)convertView.findViewById(R.id.text_points);
            holder.tvNowPrice = (TextView)convertView.findViewById(R.id.text_now_price);
            holder.tvOldPrice = (TextView)convertView.findViewById(R.id.text_old_price);
            holder.btAttention = (Button)convertView.findViewById(R.id.button_attention);

            convertView.setTag(holder);
        }else {
            holder = (ViewHolder)convertView.getTag();
        }

        // Runs on every bind, new or recycled, so the original price is drawn struck through.
        holder.tvOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        final BasketGoods basketGoods = basketGoodsList.get(position);
        final Goods goods = basketGoods.getReleationProduct();
        x.image().bind(holder.imGoodsImage,
                goods.getImageMedium(),
                ImageOptionsConfig.getNotCircularOptions(R.mipmap.ic_goods));

        holder.tvGoodsTitle.setText(goods.getDisplayName());
        holder.tvNowPrice.setText("￥"+ Tools.getDoubleToString(goods.getPrice(),2));
        // Points are the price times 100, passed to Tools.getDoubleToString with 0 before 积分 is
        // appended; a price of 12.5 gives 1250.
        holder.tvPoints.setText(Tools.getDoubleToString(goods.getPrice() * 100,0)+"积分");
        // Each bind resets the button to selected, so a cancelled state stays on the button only
        // until the row is bound again.
        holder.btAttention.setSelected(true);
        holder.btAttention.setText("已关注");
        // These are substring checks, and the first match wins. A tag like "21" hides the old
        // price. If neither matches, it is hidden.
        holder.tvOldPrice.setVisibility(View.GONE);
        if (goods.getPro_Tag_id().contains("1")) {
            holder.tvOldPrice.setVisibility(View.GONE);
        }else if (goods.getPro_Tag_id().contains("34")) {
            holder.tvOldPrice.setVisibility(View.VISIBLE);
            holder.tvOldPrice.setText("原价￥"+goods.getMarketPrice());
        }

        holder.btAttention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Selected means followed, so a tap cancels. Otherwise the button is marked
                // selected before the request is sent, and the product is followed again.
                if (holder.btAttention.isSelected()) {
                    deleteCollection(basketGoods,holder.btAttention);
                }else {
                    holder.btAttention.setSelected(true);
                    addCollection(goods,holder.btAttention);
                }
            }
        });

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both the product id and its code are passed to the detail screen.
                UISkip.skipToGoodsInformationActivity((Activity)context,goods.getId(),goods.getCode());
            }
        });

        return convertView;
    }

    /**
     * Cancels by the BasketGoods id, whereas addCollection sends the product id.
     */
    private void deleteCollection(final BasketGoods basketGoods, final Button btAttention) {
        Tools.showProgressDialog(context,"正在取消关注");
        CollectionApi collectionApi = new CollectionApi();
        collectionApi.deleteCollection(userInfo.getId(), basketGoods.getId(), loginMessage.getToken(), new HttpResponseHandler() {
            @Override
            public void onSuccess(NetMessage netMessage) {
                // Success is judged by the parsed body, not by reaching onSuccess; on failure the
                // server message is shown and the button is left as it was.
                Body body = new Gson().fromJson(netMessage.getJson(), Body.class);
                if (body.isSuccess()){
                    Tools.ShowInfo(context,"取消关注成功");
                    btAttention.setSelected(false);
                    btAttention.setText("已取消");
                }else {
                    Tools.ShowInfo(context,body.getMessage());
                }
            }
            @Override
            public void onError(Throwable e) {
                // On token timeout, a new login is fetched and the same call is retried. If the
                // refresh reports an error, the user is told to try again.
                if (MyState.token_time_out.equals(e.getMessage())) {
                    NewLoginMessage getNewLoginMessage = new NewLoginMessage(context);
                    getNewLoginMessage.getNewLoginMessage();
                    getNewLoginMessage.setComeBackListener(new NewLoginMessage.ComeBackListener() {
                        @Override
                        public void returnNewLoginMessage(LoginMessage loginMessages) {
                            if (loginMessages!=null){
                                // Only the login is swapped. The retry reuses the same item and
                                // button and opens its own progress dialog.
                                loginMessage = loginMessages;
                                deleteCollection(basketGoods,btAttention);
                            }
                        }

                        @Override
                        public void getNewLoginMessageError() {
                            Tools.ShowInfo(context, "页面已失效，请重试");
                        }
                    });

                }else if (e.getMessage().contains(MyState.net_error)){
                    // A network error closes the dialog here as well; an error that matches
                    // neither the timeout nor the network marker shows no message from this
                    // method.
                    Tools.closeProgressDialog();
                    Tools.ShowInfo(context,"请检查您的网络，稍后再试！");
                }
            }

            @Override
            public void onFinish() {
                Tools.closeProgressDialog();
            }
        });
    }

    /**
     * Mirrors deleteCollection but sends the product id; success sets the button to selected with
     * 已关注.
     */
    private void addCollection(final Goods goods, final Button btAttention) {
        Tools.showProgressDialog(context,"正在添加关注");
        CollectionApi collectionApi = new CollectionApi();
        collectionApi.addCollection(userInfo.getId(), goods.getId(), loginMessage.getToken(), new HttpResponseHandler() {
            @Override
            public void onSuccess(NetMessage netMessage) {
                Body body = new Gson().fromJson(netMessage.getJson(), Body.class);
                if (body.isSuccess()){
                    Tools.ShowInfo(context,"关注成功");
                    btAttention.setSelected(true);
                    btAttention.setText("已关注");
                }else {
                    Tools.ShowInfo(context,body.getMessage());
                }
            }

            @Override
            public void onError(Throwable e) {
                // Same token-timeout path as in deleteCollection: a new login replaces
                // loginMessage and the add is sent again.
                if (MyState.token_time_out.equals(e.getMessage())) {
                    NewLoginMessage getNewLoginMessage = new NewLoginMessage(context);
                    getNewLoginMessage.getNewLoginMessage();
                    getNewLoginMessage.setComeBackListener(new NewLoginMessage.ComeBackListener() {
                        @Override
                        public void returnNewLoginMessage(LoginMessage loginMessages) {
                            if (loginMessages!=null){
                                loginMessage = loginMessages;
                                addCollection(goods,btAttention);
                            }
                        }

                        @Override
                        public void getNewLoginMessageError() {
                            Tools.ShowInfo(context, "页面已失效，请重试");
                        }
                    });

                }else if (e.getMessage().contains(MyState.net_error)){
                    Tools.closeProgressDialog();
                    Tools.ShowInfo(context,"请检查您的网络，稍后再试！");
                }
            }

            @Override
            public void onFinish() {
                Tools.closeProgressDialog();
            }
        });
    }

    /**
     * Caches one row's views; it is attached as the row's tag when the row is first inflated.
     */
    class ViewHolder{
        ImageView imGoodsImage;
        TextView tvGoodsTitle;
        TextView tvNowPrice;
        TextView tvOldPrice;
        TextView tvPoints;
        Button btAttention;
    }
}
