/*
 * Binds a shopping-basket list for Android, one row per BasketGoods, and tracks which rows are
 * selected along with the running total price of those rows. Selection and mode changes report to
 * AdapterListener.setFee as a two-decimal amount, the number selected, and points equal to the
 * amount times 100 with no decimals. Login state is read once in the constructor; logged-in
 * quantity changes go through BuyCarApi, while logged-out changes rewrite the basket JSON kept in
 * preferences. setAdapterListener must be called before selectAll, unSelectAll, showNormal,
 * showEdit or the first getView, because each of them calls the listener unconditionally. Each row
 * bind also fetches the product's size names through GoodsApi, and a view tag keeps late replies
 * from landing on a recycled row.
 */
package com.draderel.goo.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.draderel.goo.R;
import com.draderel.goo.api.BuyCarApi;
import com.draderel.goo.api.GoodsApi;
import com.draderel.goo.constant.MyState;
import com.draderel.goo.entity.BasketGoods;
import com.draderel.goo.entity.Body;
import com.draderel.goo.entity.Goods;
import com.draderel.goo.entity.LoginMessage;
import com.draderel.goo.entity.SaveToBasket;
import com.draderel.goo.entity.UserInfo;
import com.draderel.goo.net.HttpResponseHandler;
import com.draderel.goo.net.NetMessage;
import com.draderel.goo.util.ImageOptionsConfig;
import com.draderel.goo.util.NewLoginMessage;
import com.draderel.goo.util.PreferencesHelper;
import com.draderel.goo.util.Tools;
import com.draderel.goo.util.UISkip;

import java.util.ArrayList;
import java.util.List;

import org.xutils.x;

public class ShopCarAdapter extends BaseAdapter {

    private Context context;
    /**
     * Controls both checkbox visibility and whether tapping a row opens the product page; true
     * until setVisibility changes it.
     */
    private boolean isVisible = true;
    /**
     * When true, rows show the edit layout with add and reduce buttons instead of the normal price
     * layout.
     */
    private boolean isEdit;
    /**
     * Overwritten with the item count on every bind; the click handlers use their own local counts
     * instead.
     */
    private int number;
    /**
     * Sum of count times price over the selected items. Checkbox taps adjust it incrementally,
     * while selectAll and showNormal rebuild it from scratch, so quantity changes made in edit
     * mode are picked up when showNormal runs.
     */
    private double allFee = 0;
    //选中的商品
    private List<BasketGoods> selecteds;
    private AdapterListener adapterListener;//定义接口
    private List<BasketGoods> basketGoodsList;
    /**
     * Replaced in memory when a token refresh succeeds in changeProductNumber, so later calls use
     * the new token.
     */
    private LoginMessage loginMessage;
    private UserInfo userInfo;
    /**
     * Decides whether quantity changes go to the server or to the locally stored basket.
     */
    private boolean isLogin;
    private PreferencesHelper preferencesHelper;

    /**
     * The list is kept by reference. If the stored "message" JSON parses to null (for example when
     * nothing is stored), the user counts as logged out and userInfo stays null.
     */
    public ShopCarAdapter(Context context, List<BasketGoods> basketGoodsList) {
        this.context = context;
        selecteds = new ArrayList<>();
        this.basketGoodsList = basketGoodsList;
        preferencesHelper = PreferencesHelper.get(context);
        loginMessage = new Gson().fromJson(preferencesHelper.getString("message"), LoginMessage.class);
        if (loginMessage == null) {
            isLogin = false;
        } else {
            isLogin = true;
            userInfo = loginMessage.getUserInfo();
        }

    }

    /**
     * Selects every item and totals them, e.g. counts 2 and 1 at prices 3.5 and 10 give 2*3.5 +
     * 1*10 = 17.0, so the points argument is 1700.
     */
    public void selectAll() {
        selecteds.clear();
        selecteds.addAll(basketGoodsList);
        allFee = 0;
        for (int i = 0; i < basketGoodsList.size(); i++) {
            allFee = allFee + basketGoodsList.get(i).getCount() * basketGoodsList.get(i).getReleationProduct().getPrice();
        }
        String fee = Tools.getDoubleToString(allFee, 2);
        adapterListener.setFee(fee, selecteds.size(), Tools.getDoubleToString(allFee * 100, 0));
        notifyDataSetChanged();
    }

    /**
     * Passes the literal "0" as the fee rather than a formatted amount.
     */
    public void unSelectAll() {
        selecteds.clear();
        notifyDataSetChanged();
        String fee = "0";
        allFee = 0;
        adapterListener.setFee(fee, selecteds.size(), Tools.getDoubleToString(allFee * 100, 0));
    }

    public int getSelectedNumber() {
        return selecteds.size();
    }

    /**
     * Returns the live selection list, so any change a caller makes to it alters what the rows
     * show as selected.
     */
    public List<BasketGoods> getSelecteds() {
        return selecteds;
    }

    /**
     * Leaves edit mode and recomputes allFee from the current counts of the selected items,
     * because counts may have changed while editing.
     */
    public void showNormal() {
        isEdit = false;
        allFee = 0;
        for (int i = 0; i < selecteds.size(); i++) {
            allFee = allFee + selecteds.get(i).getCount() * selecteds.get(i).getReleationProduct().getPrice();

        }
        String fee = Tools.getDoubleToString(allFee, 2);
        adapterListener.setFee(fee, selecteds.size(), Tools.getDoubleToString(allFee * 100, 0));
        notifyDataSetChanged();
    }

    /**
     * Reports the fee as the raw double text, e.g. 17.0 becomes "17.0", unlike the two-decimal
     * format used elsewhere.
     */
    public void showEdit() {
        isEdit = true;
        String fee = "" + allFee;
        adapterListener.setFee(fee, selecteds.size(), Tools.getDoubleToString(allFee * 100, 0));
        notifyDataSetChanged();
    }

    public void setVisibility(boolean visible) {
        isVisible = visible;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return basketGoodsList.size();
    }

    @Override
    public Object getItem(int position) {
        return basketGoodsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so they are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Views are recycled through the holder stored as the view tag, so every field below must
        // be reset on each bind.
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflates the row without a parent.
            convertView = LayoutInflater.from(context).inflate(R.layout.shop_car_goods_item, null);
            holder.relativeNormal = (RelativeLayout) convertView.findViewById(R.id.relative_nomal);
            holder.llCheckbox = (LinearLayout) convertView.findViewById(R.id.linear_checkbox);
            holder.cbSelect = (CheckBox) convertView.findViewById(R.id.checkbox_select);
            holder.imGoodsImage = (ImageView) convertView.findViewById(R.id.image_goods);
            holder.tvGoodsTitle = (TextView) convertView.findViewById(R.id.text_goods_titel);
            holder.tvNumbers = (TextView) convertView.findViewById(R.id.text_goods_number);
            holder.tvGoodsColor = (TextView) convertView.findViewById(R.id.text_color);
            holder.tvGoodsFee = (TextView) convertView.findViewById(R.id.text_goods_fee);
            holder.tvGoodsPoint = (TextView) convertView.findViewById(R.id.text_goods_point);
            holder.btAdd = (Button) convertView.findViewById(R.id.button_add);
            holder.btReduce = (Button) convertView.findViewById(R.id.button_reduce);
            holder.tvNumber = (TextView) convertView.findViewById(R.id.text_number);
            holder.tvEditGoodsTitle = (TextView) convertView.findViewById(R.id.text_goods_edit_titel);
            holder.tvGoodsEditColor = (TextView) convertView.findViewById(R.id.text_goods_edit_color);
            holder.relativeEdit = (RelativeLayout) convertView.findViewById(R.id.relative_edit);
            //设置convertView的tag
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Handlers created below capture this item and its product, so taps act on the item bound
        // at the time of the tap.
        final BasketGoods basketGoods = basketGoodsList.get(position);
        final Goods goods = basketGoods.getReleationProduct();
        number = basketGoods.getCount();
        // Logs the user id when the item has no linked product.
        if (goods == null) {
            Log.i(MyState.TAG, "居然是空" + userInfo.getId());
        }
        //设置控件数据
        x.image().bind(holder.imGoodsImage, goods.getImageMedium(),
                ImageOptionsConfig.getNotCircularOptions(R.mipmap.ic_goods));
        // Sizes are fetched asynchronously on every bind. The colour views are only written when
        // the joined text is non-empty and the row still shows that product.
        getGoodsInformation(basketGoods.getProductId(), holder.tvGoodsColor, holder.tvGoodsEditColor);
        if (isVisible) {
            holder.cbSelect.setVisibility(View.VISIBLE);
        } else {
            holder.cbSelect.setVisibility(View.GONE);
        }
        // 判断是否处于编辑状态下
        if (isEdit) {
            // Edit mode shows the bare count in tvNumber, which the add and reduce handlers later
            // update.
            holder.relativeEdit.setVisibility(View.VISIBLE);
            holder.relativeNormal.setVisibility(View.GONE);
            holder.tvEditGoodsTitle.setText(goods.getDisplayName());
            holder.tvNumber.setText(String.valueOf(basketGoods.getCount()));
        } else {
            holder.relativeEdit.setVisibility(View.GONE);
            holder.relativeNormal.setVisibility(View.VISIBLE);
            holder.tvGoodsTitle.setText(goods.getDisplayName());
            // Normal mode shows the count as "X   n" plus the unit price and its points, e.g.
            // price 3.5 shows 350 points.
            holder.tvNumbers.setText("X   " + basketGoods.getCount());

            holder.tvGoodsFee.setText(Tools.getMoneyDoubleToString(goods.getPrice(), 2));
            holder.tvGoodsPoint.setText("(" + Tools.getDoubleToString(goods.getPrice() * 100, 0) + "积分)");
        }
        //判断是每项的复选框按钮是否为选中状态
        if (selecteds.contains(basketGoods)) {
            // Selection is shown through the checkbox's selected state, not its checked state, and
            // is recomputed on each bind because views are recycled.
            holder.cbSelect.setSelected(true);
        } else {
            holder.cbSelect.setSelected(false);
        }
        // Tells the listener on every bind whether all items are selected; an empty list counts as
        // all selected, since 0 equals 0.
        if (selecteds.size() == basketGoodsList.size()) {
            adapterListener.SelectedAll(true);
        } else {
            adapterListener.SelectedAll(false);
        }
        // Tapping the checkbox area toggles this item in the selection and shifts allFee by count
        // times price at the moment of the tap.
        holder.llCheckbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selecteds.contains(basketGoods)) {
                    selecteds.remove(basketGoods);
                    holder.cbSelect.setSelected(false);
                    notifyDataSetChanged();
                    double fee = basketGoods.getCount() * goods.getPrice();
                    allFee = allFee - fee;
                    adapterListener.setFee(Tools.getDoubleToString(allFee, 2), selecteds.size(), Tools.getDoubleToString(allFee * 100, 0));
                } else {
                    holder.cbSelect.setSelected(true);
                    selecteds.add(basketGoods);
                    double fee = basketGoods.getCount() * goods.getPrice();
                    allFee = allFee + fee;
                    adapterListener.setFee(Tools.getDoubleToString(allFee, 2), selecteds.size(), Tools.getDoubleToString(allFee * 100, 0));
                    notifyDataSetChanged();
                }

            }
        });

        //可见时点击条目跳转商品详情
        if (isVisible) {
            // A listener is only attached while the list is visible.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Casts the context to Activity, so the adapter must be created with an
                    // Activity context for this tap to work.
                    UISkip.skipToGoodsInformationActivity((Activity) context, goods.getId(), goods.getCode());

                }
            });
        }

        holder.btAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For logged-in users the model count changes only after the server confirms.
                // Offline, the count is written straight to storage and to the model.
                int number = basketGoods.getCount() + 1;
                if (isLogin) {
                    changeProductNumber(basketGoods, holder.tvNumber, basketGoods.getProductId(), number);
                } else {
                    // Updates the stored basket at the same position, which relies on the stored
                    // list having the same order as basketGoodsList.
                    SaveToBasket saveToBasket = new Gson().fromJson(
                            preferencesHelper.getString("saveToBasket"), SaveToBasket.class);
                    saveToBasket.getBasketGoodsList().get(position).setCount(number);
                    preferencesHelper.put("saveToBasket", new Gson().toJson(saveToBasket));
                    holder.tvNumber.setText("" + saveToBasket.getBasketGoodsList().get(position).getCount());
                    basketGoods.setCount(number);
                }
            }
        });

        holder.btReduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reduction stops at a count of 1; removing an item is not handled here.
                if (basketGoods.getCount() > 1) {
                    int number = basketGoods.getCount() - 1;
                    if (isLogin) {
                        changeProductNumber(basketGoods, holder.tvNumber, basketGoods.getProductId(), number);
                    } else {
                        SaveToBasket saveToBasket = new Gson().fromJson(
                                preferencesHelper.getString("saveToBasket"), SaveToBasket.class);
                        saveToBasket.getBasketGoodsList().get(position).setCount(number);
                        preferencesHelper.put("saveToBasket", new Gson().toJson(saveToBasket));
                        holder.tvNumber.setText("" + saveToBasket.getBasketGoodsList().get(position).getCount());
                        basketGoods.setCount(number);
                    }
                }
            }
        });
        return convertView;
    }

    /**
     * 设置接口回调
     */
    public void setAdapterListener(AdapterListener adapterListener) {
        this.adapterListener = adapterListener;
    }

    /**
     * Implemented by the screen that owns the list, to show the select-all state and the totals.
     */
    public interface AdapterListener {
        void SelectedAll(boolean isSelectedAll);

        void setFee(String fee, int numbers, String points);
    }

    /**
     * Caches the row's child views so findViewById runs only when a row is first inflated.
     */
    class ViewHolder {
        LinearLayout llCheckbox;
        CheckBox cbSelect;
        RelativeLayout relativeNormal;
        ImageView imGoodsImage;
        TextView tvGoodsTitle;
        TextView tvNumbers;
        TextView tvGoodsColor;
        TextView tvGoodsFee;
        TextView tvGoodsPoint;
        //编辑状态
        RelativeLayout relativeEdit;
        Button btAdd;
        Button btReduce;
        TextView tvNumber;
        TextView tvEditGoodsTitle;
        TextView tvGoodsEditColor;
    }
    /**
     * 修改购物车商品数量
     */
    private void changeProductNumber(final BasketGoods basketGoods, final TextView tvNumber,
                                     final int ProductId, final int ProductCount) {
        // Sends the new count with the current token. On success the count is applied to the model
        // and the text view; on a failure body the server message is shown.
        new BuyCarApi().changeProductNumber(userInfo.getId(), ProductId, ProductCount, loginMessage.getToken(),
                new HttpResponseHandler() {
                    @Override
                    public void onSuccess(final NetMessage message) {
                        final Body body = new Gson().fromJson(message.getJson(), Body.class);
                        if (body.isSuccess()) {
                            basketGoods.setCount(ProductCount);
                            tvNumber.setText("" + ProductCount);
                        } else {
                            Tools.ShowInfo(context, body.getMessage());
                        }
                    }

                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // On token timeout it fetches a new login message and retries with the
                        // same arguments. A timeout on the retry starts another refresh, and the
                        // method returns early so the network check is skipped.
                        if (MyState.token_time_out.equals(throwable.getMessage())) {
                            NewLoginMessage getNewLoginMessage = new NewLoginMessage(context);
                            getNewLoginMessage.getNewLoginMessage();
                            getNewLoginMessage.setComeBackListener(new NewLoginMessage.ComeBackListener() {
                                @Override
                                public void returnNewLoginMessage(LoginMessage cLoginMessage) {
                                    if (cLoginMessage != null) {
                                        loginMessage = cLoginMessage;
                                        changeProductNumber(basketGoods, tvNumber, ProductId, ProductCount );
                                    }
                                }

                                @Override
                                public void getNewLoginMessageError() {
                                    Tools.ShowInfo(context, "页面已失效，请重试");
                                }
                            });
                            return;
                        }
                        // Other errors get a message only when their text contains the
                        // network-error marker; anything else is ignored silently.
                        if (throwable.getMessage().contains((MyState.net_error))) {
                            Tools.ShowInfo(context, "请检查您的网络，稍后再试！");
                        }
                    }
                });
    }
    /**
     * The product id stored as tvColor's tag marks which product the row currently shows, and
     * replies are checked against it.
     */
    private void getGoodsInformation(final int goodsId, final TextView tvColor,final TextView tvGoodsEditColor) {
        // A row bound to another product drops the old product's sizes.
        if (!Integer.valueOf(goodsId).equals(tvColor.getTag())) {
            // Hides the old size text until this product's reply arrives, so a recycled row does
            // not show the previous product's sizes.
            tvColor.setTag(goodsId);
            tvColor.setVisibility(View.GONE);
            tvGoodsEditColor.setText("");
        }
        new GoodsApi().getProductInformation(goodsId, new HttpResponseHandler() {
            @Override
            public void onSuccess(NetMessage message) {
                Goods goods = new Gson().fromJson(message.getJson(), Goods.class);
                StringBuilder color = new StringBuilder();
                // Joins the size display names with "-", e.g. names S, M and L give "S-M-L".
                for (int i = 0; i < goods.getProperty131List().size(); i++) {
                    if (i == goods.getProperty131List().size() - 1) {
                        color.append(goods.getProperty131List().get(i).getDisplayName());
                    } else {
                        color.append(goods.getProperty131List().get(i).getDisplayName() + "-");
                    }
                }
                // Both views are written only when the text is non-empty and the row still carries
                // this product id, so a reply for a row that has since been rebound is dropped.
                if(!TextUtils.isEmpty(color) && tvColor.getTag().equals(goodsId)){
                    tvColor.setVisibility(View.VISIBLE);
                    tvColor.setText(color);
                    tvGoodsEditColor.setVisibility(View.VISIBLE);
                    tvGoodsEditColor.setText(color);
                }

            }

            @Override
            public void onError(Throwable throwable) {

            }

            @Override
            public void onFinish() {

            }
        });
    }

}
