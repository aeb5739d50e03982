/*
 * Shows the shopping cart, either from the server for a logged-in user or from the JSON cart saved
 * in preferences under "saveToBasket" for a guest. The login state is decided once in initData
 * from the stored "message" JSON, and every later load, delete and pay action branches on that
 * flag. One list instance, basketGoodsList, is shared with ShopCarAdapter, so loads and deletes
 * change it in place and then notify the adapter. The adapter reports selection changes back
 * through changeFee and the select-all callback. Server calls that fail with a token timeout renew
 * the login and, for list loads and deletes, send the same request again.
 */
package com.draderel.goo.fragment;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.draderel.goo.R;
import com.draderel.goo.activity.MainActivity;
import com.draderel.goo.adapter.ShopCarAdapter;
import com.draderel.goo.api.BuyCarApi;
import com.draderel.goo.constant.MyState;
import com.draderel.goo.dialog.CommonDialog;
import com.draderel.goo.entity.BasketGoods;
import com.draderel.goo.entity.Baskets;
import com.draderel.goo.entity.Body;
import com.draderel.goo.entity.LoginMessage;
import com.draderel.goo.entity.SaveToBasket;
import com.draderel.goo.entity.UserInfo;
import com.draderel.goo.net.HttpResponseHandler;
import com.draderel.goo.net.NetMessage;
import com.draderel.goo.util.NewLoginMessage;
import com.draderel.goo.util.PreferencesHelper;
import com.draderel.goo.util.Tools;
import com.draderel.goo.util.UISkip;

import java.util.ArrayList;
import java.util.List;

/**
 * 购物车界面
 */
public class ShopCarFragment extends Fragment implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2 {
    private View view;
    private TextView tvEdit, tvComplete;
    private Button btAllSelected;
    private TextView tvFee;
    private Button btPay;
    private TextView tvPoint;
    private Button btCollection, btDelete;
    private ShopCarAdapter adapter;
    private LinearLayout llNoGoods;//没有商品时要显示的线性布局
    private Button btGoShop;
    /**
     * Set by the edit and complete buttons; changeFee reads it to choose whether the delete button
     * or the pay button is restyled.
     */
    private boolean isEdit;
    private PullToRefreshListView refreshListView;//刷新
    private ListView lvAllGoods;
    private PreferencesHelper preferencesHelper;
    /**
     * The adapter holds this same instance, so code must clear, add and remove on it rather than
     * assign a new list.
     */
    private ArrayList<BasketGoods> basketGoodsList;//商品集合
    private Baskets baskets;//网络中取下来的集合
    private UserInfo userInfo;//用户登录信息
    private LoginMessage loginMessage;//登录信息
    private RelativeLayout relativeNormal, relativeEdit;
    /**
     * Only the logged-in paging uses it; pull-down resets it to 1 and pull-up increments it before
     * fetching.
     */
    private int page = 1;//当前页数
    private boolean isLogin;//用户是否登录
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initData must run before initView, because initView binds the adapter that initData
        // creates; listeners are attached last, once the views exist.
        view = inflater.inflate(R.layout.fragment_shop_car,container,false);
        initData();
        initView();
        initListener();
        return view;
    }


    private void initData() {
        basketGoodsList = new ArrayList<>();
        preferencesHelper = PreferencesHelper.get(getActivity());
        // A null or missing "message" preference makes fromJson return null, which is treated as
        // not logged in.
        loginMessage = new Gson().fromJson(preferencesHelper.getString("message"), LoginMessage.class);
        if (loginMessage == null || loginMessage.getUserInfo() == null) {
            //用户没登录
            isLogin = false;
            String saveToBasketSting = preferencesHelper.getString("saveToBasket");
            // Guests start with whatever cart was saved locally; an empty string skips parsing.
            if (!TextUtils.isEmpty(saveToBasketSting)) {
                SaveToBasket saveToBasket = new Gson().fromJson(saveToBasketSting, SaveToBasket.class);
                if (saveToBasket.getBasketGoodsList().size() != 0) {
                    basketGoodsList.addAll(saveToBasket.getBasketGoodsList());
                }
            }
        } else {

            isLogin = true;
            userInfo = loginMessage.getUserInfo();
            // For a logged-in user, each locally saved item is sent to the server cart;
            // addGoodsToBuyCar removes it from this saveToBasket object on success and writes the
            // rest back, so items that fail stay saved.
            SaveToBasket saveToBasket = new Gson().fromJson(preferencesHelper.getString("saveToBasket"), SaveToBasket.class);
            if (saveToBasket != null) {
                for (int i = 0; i < saveToBasket.getBasketGoodsList().size(); i++) {
                    BasketGoods basketGoods = saveToBasket.getBasketGoodsList().get(i);
                    addGoodsToBuyCar(basketGoods.getProductId(), basketGoods.getCount(), basketGoods, saveToBasket);
                }
            }
        }
        adapter = new ShopCarAdapter(getActivity(), basketGoodsList);
        // The adapter pushes the selected total, count and points into the footer and keeps the
        // select-all button in step with its own selection.
        adapter.setAdapterListener(new ShopCarAdapter.AdapterListener() {
            @Override
            public void setFee(String fee, int selectedNumber, String score) {
                changeFee(fee, selectedNumber, score);
            }

            @Override
            public void SelectedAll(boolean isSelectedAll) {
                btAllSelected.setSelected(isSelectedAll);
            }
        });

        // Keeps this fragment's token current when a login renewal is reported through Tools.
        Tools.setComeBackListener(new Tools.ComeBackListener() {
            @Override
            public void returnNewLoginMessage(LoginMessage cLoginMessage) {
                if (cLoginMessage != null) {
                    loginMessage = cLoginMessage;
                }
            }
        });
    }


    private void initView() {
        tvEdit = (TextView) view.findViewById(R.id.text_edit);
        tvComplete = (TextView) view.findViewById(R.id.text_complete);
        btAllSelected = (Button) view.findViewById(R.id.button_selected);
        tvFee = (TextView) view.findViewById(R.id.text_fee);
        btPay = (Button) view.findViewById(R.id.button_pay);
        tvPoint = (TextView) view.findViewById(R.id.text_point);

        refreshListView = (PullToRefreshListView) view.findViewById(R.id.list_goods);
        lvAllGoods = refreshListView.getRefreshableView();
        lvAllGoods.setAdapter(adapter);


        relativeNormal = (RelativeLayout) view.findViewById(R.id.relative_nomal);
        relativeEdit = (RelativeLayout) view.findViewById(R.id.relative_edit);

        btCollection = (Button) view.findViewById(R.id.button_collection);
        btDelete = (Button) view.findViewById(R.id.button_delete);

        llNoGoods = (LinearLayout) view.findViewById(R.id.linear_no_goods);
        btGoShop = (Button) view.findViewById(R.id.button_home);

        // Only logged-in users get the pull listener and an immediate refreshing state, which is
        // how the first server page is requested.
        if (isLogin) {
            refreshListView.setOnRefreshListener(this);
            refreshListView.setRefreshing(true);
        }
    }

    private void initListener() {
        tvEdit.setOnClickListener(this);
        tvComplete.setOnClickListener(this);
        btAllSelected.setOnClickListener(this);
        btPay.setOnClickListener(this);
        btCollection.setOnClickListener(this);
        btDelete.setOnClickListener(this);
        btGoShop.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each branch checks the clicked view by identity, so exactly one of these blocks acts on
        // a click.
        if (v == btAllSelected) {
            // The button's selected state is the source of truth for select-all; it is flipped
            // here and then pushed to the adapter.
            if (btAllSelected.isSelected()) {
                btAllSelected.setSelected(false);
                adapter.unSelectAll();
            } else {
                btAllSelected.setSelected(true);
                adapter.selectAll();

            }
        }

        // Edit mode swaps the footer to the delete and collection bar and tells the adapter to
        // show its edit layout.
        if (v == tvEdit) {
            isEdit = true;

            tvEdit.setVisibility(View.GONE);
            tvComplete.setVisibility(View.VISIBLE);
            relativeEdit.setVisibility(View.VISIBLE);
            relativeNormal.setVisibility(View.GONE);

            adapter.showEdit();
        }

        if (v == tvComplete) {
            isEdit = false;

            tvEdit.setVisibility(View.VISIBLE);
            tvComplete.setVisibility(View.GONE);
            relativeEdit.setVisibility(View.GONE);
            relativeNormal.setVisibility(View.VISIBLE);

            adapter.showNormal();

            // Leaving edit mode sends the "DELETE_BUY_CAR_GOODS" broadcast, the same one sent
            // after loads and deletes.
            Intent intent = new Intent("DELETE_BUY_CAR_GOODS");
            getActivity().sendBroadcast(intent);
        }

        if (v == btGoShop) {
            // The host activity must be MainActivity; switching tabs is done by passing this
            // button to its tab handler.
            MainActivity activity = (MainActivity) getActivity();
            activity.onTabClicked(btGoShop);
        }

        if (v == btCollection) {
            if (btCollection.isSelected()) {
                btCollection.setSelected(false);
            } else {
                btCollection.setSelected(true);
            }

        }

        if (v == btDelete) {
            // Deletion waits for confirmation; the confirm button calls the server delete for
            // logged-in users and the local delete for guests.
            final CommonDialog dialog = new CommonDialog(getActivity());
            dialog.setAlert("是否删除选中商品?");
            dialog.show();
            dialog.setDialogClickListener(new CommonDialog.DialogClickListener() {
                @Override
                public void sure() {

                    if (isLogin) {
                        //删除购物车的数据
                        deleteProduct();
                    } else {
                        deleteSaveProduct();
                    }
                    dialog.dismiss();
                }

                @Override
                public void cancel() {
                    dialog.dismiss();
                }
            });
        }

        if (v == btPay) {

            int selectedNUmber = adapter.getSelectedNumber();
            // The adapter's selection is cast to ArrayList so it can be passed to the
            // confirm-order screen.
            ArrayList<BasketGoods> selectList = (ArrayList<BasketGoods>) adapter.getSelecteds();
            if (selectedNUmber > 0) {
                // Guests with a selection are sent to login instead of checkout.
                if (isLogin) {
                    UISkip.skipToConfirmOrderActivity(getActivity(), selectList, MyState.fromBuyCar);
                }else {
                    UISkip.skipToLoginActivity(getActivity());
                }

            } else {
                Tools.ShowInfo(getActivity(), "还没有选中商品呢");
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Returning to the screen reloads the cart each time: guests from preferences, logged-in
        // users through the refreshing state.
        if (!isLogin) {
            //用户没有登录，从Preferences中取数据
            getSaveBasket();

        } else {
            refreshListView.setRefreshing(true);
        }


    }

    /**
     * 传送进来的是选中的钱数
     *
     * @param fee 选中的所有的钱数
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void changeFee(String fee, int selectedNumber, String score) {
        // Example: fee "12.50", selectedNumber 2 and score "30" show "￥12.50" and "30积分"; outside
        // edit mode the pay button turns main_color and reads "去结算(2)".
        tvFee.setText("￥" + fee);
        tvPoint.setText(score + "积分");

        // In edit mode only the delete button's color tracks the selection; the pay button keeps
        // its last text until edit mode ends and a new selection arrives.
        if (selectedNumber > 0) {
            if (isEdit) {

                btDelete.setBackground(getResources().getDrawable(R.color.main_color));

            } else {
                btPay.setBackground(getResources().getDrawable(R.color.main_color));
                btPay.setText("去结算(" + selectedNumber + ")");
            }


        } else {
            if (isEdit) {

                btDelete.setBackground(getResources().getDrawable(R.color.main_text_color));

            } else {
                btPay.setBackground(getResources().getDrawable(R.color.main_text_color));
                btPay.setText("去结算(" + 0 + ")");
            }
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Selection is cleared before reloading because the list contents are about to be
        // replaced.
        adapter.unSelectAll();
        if (isLogin) {
            page = 1;
            btAllSelected.setSelected(false);
            // Page 1 makes getUserBuyCar clear the list first, so pull-down replaces the cart
            // instead of appending.
            getUserBuyCar(1);
        } else {
            //刷新Preferences中存储的购物车信息
            getSaveBasket();
        }
        Tools.checkNetwork(getActivity());

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        adapter.unSelectAll();
        btAllSelected.setSelected(false);
        if (isLogin) {
            // The next page is appended to the current list; on a network error getUserBuyCar
            // moves the counter back.
            page++;
            getUserBuyCar(page);
        } else {
            //刷新Preferences中存储的购物车信息
            getSaveBasket();
        }


    }

    /**
     * 获取用户的购物车信息
     *
     * @param page
     */
    private void getUserBuyCar(final int page) {
        // Requests ten items per page; the page parameter shadows the field, so retries and the
        // page-1 check use the value this call was made with.
        new BuyCarApi().getUserBuyCar(userInfo.getId(), page, 10, loginMessage.getToken(), new HttpResponseHandler() {
            @Override
            public void onSuccess(NetMessage message) {
                Intent intent = new Intent("DELETE_BUY_CAR_GOODS");
                getActivity().sendBroadcast(intent);
                baskets = new Gson().fromJson(message.getJson(), Baskets.class);

                // Only the first page replaces the list; later pages append.
                if (page == 1) {
                    basketGoodsList.clear();
                }
                List<BasketGoods> list = baskets.getRetrieveResultList();
                // Items without a related product are dropped; for example, a page of 10 with one
                // such item adds 9 rows.
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getReleationProduct() != null) {
                        basketGoodsList.add(list.get(i));
                    }
                }

                // The empty view is shown only when the whole accumulated list is empty, not just
                // this page.
                if (basketGoodsList.size() == 0) {
                    refreshListView.setVisibility(View.GONE);
                    llNoGoods.setVisibility(View.VISIBLE);
                } else {
                    llNoGoods.setVisibility(View.GONE);
                    refreshListView.setVisibility(View.VISIBLE);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(Throwable throwable) {

                // A timed-out token is renewed and, on success, the same page is fetched again
                // with the new token.
                if (MyState.token_time_out.equals(throwable.getMessage())) {
                    final NewLoginMessage getNewLoginMessage = new NewLoginMessage(getActivity());
                    getNewLoginMessage.getNewLoginMessage();
                    //获取令牌
                    getNewLoginMessage.setComeBackListener(new NewLoginMessage.ComeBackListener() {
                        @Override
                        public void returnNewLoginMessage(LoginMessage cLoginMessage) {
                            if (cLoginMessage != null) {
                                loginMessage = cLoginMessage;
                                getUserBuyCar(page);
                            }

                        }

                        @Override
                        public void getNewLoginMessageError() {
                            Tools.ShowInfo(getActivity(), "页面已失效，请重试");
                        }
                    });

                } else if (throwable.getMessage().contains(MyState.net_error)) {

                    // The network-error path ends the refresh animation and shows a hint; other
                    // errors only reach onFinish. The next pull-up asks for the failed page again.
                    if (page > 1) {
                        // Page 1 is not moved back, since pull-down always restarts at 1; for
                        // example, a failed page 3 leaves the field at 2.
                        ShopCarFragment.this.page = page - 1;
                    }
                    refreshListView.onRefreshComplete();
                    Tools.ShowInfo(getActivity(), "请检查您的网络，稍后再试！");
                }
            }

            @Override
            public void onFinish() {
                // Ends the pull animation once the request completes.
                refreshListView.onRefreshComplete();
            }
        });
    }

    /**
     * 获取Preferences中的购物车信息
     */
    private void getSaveBasket() {
        SaveToBasket saveToBasket = new Gson().fromJson(preferencesHelper.getString("saveToBasket"), SaveToBasket.class);
        // A missing preference or an empty saved list shows the empty view and leaves the current
        // list untouched.
        if (saveToBasket == null || saveToBasket.getBasketGoodsList().size() == 0) {
            refreshListView.setVisibility(View.GONE);
            llNoGoods.setVisibility(View.VISIBLE);
        } else {
            refreshListView.setVisibility(View.VISIBLE);
            llNoGoods.setVisibility(View.GONE);
            List<BasketGoods> list = saveToBasket.getBasketGoodsList();
            // Clear then addAll keeps the adapter's list instance while replacing its contents.
            basketGoodsList.clear();
            basketGoodsList.addAll(list);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 删除Preferences中的实例
     */
    public void deleteSaveProduct() {
        // Deletes locally for guests: selected items are removed from the shared list, then the
        // remaining list is saved as the new cart.
        List<BasketGoods> list = adapter.getSelecteds();
        if (list.size() == 0) {
            Tools.ShowInfo(getActivity(), "亲还没有选中任何商品呢");
        } else {
            SaveToBasket saveToBasket = new SaveToBasket();
            for (int i = 0; i < list.size(); i++) {
                // Removal relies on BasketGoods equality, since each selected object is looked up
                // in the list.
                basketGoodsList.remove(list.get(i));
                adapter.notifyDataSetChanged();
            }

            if (basketGoodsList.size() == 0) {
                refreshListView.setVisibility(View.GONE);
                llNoGoods.setVisibility(View.VISIBLE);
            }
            // Selection and the select-all button are reset after the removed rows disappear.
            adapter.unSelectAll();
            btAllSelected.setSelected(false);
            saveToBasket.setBasketGoodsList(basketGoodsList);
            // Overwrites the stored cart with what is left, so the next getSaveBasket shows the
            // same result.
            preferencesHelper.put("saveToBasket", new Gson().toJson(saveToBasket));

            Intent intent = new Intent("DELETE_BUY_CAR_GOODS");
            getActivity().sendBroadcast(intent);

        }
    }

    /**
     * 删除选中的商品
     */
    public void deleteProduct() {
        // Sends one delete request per selected item; each successful response starts its own list
        // refresh.
        List<BasketGoods> list = adapter.getSelecteds();
        if (list.size() == 0) {
            Tools.ShowInfo(getActivity(), "亲还没有选中任何商品呢");

        } else {
            for (int i = 0; i < list.size(); i++) {
                deleteOneProduct(list.get(i));
            }
        }
    }

    private void deleteOneProduct(final BasketGoods basketGoods) {
        // Deletes one cart entry by its basket id, not its product id.
        new BuyCarApi().deleteProduct(userInfo.getId(), basketGoods.getId(), loginMessage.getToken(), new HttpResponseHandler() {
            @Override
            public void onSuccess(NetMessage message) {
                Body body = new Gson().fromJson(message.getJson(), Body.class);
                // A successful delete puts the list into its refreshing state so the cart is
                // reloaded from the server.
                if (body.isSuccess()) {
                    refreshListView.setRefreshing(true);
                    Intent intent = new Intent("DELETE_BUY_CAR_GOODS");
                    getActivity().sendBroadcast(intent);

                    Log.i(MyState.TAG, "广播已发送");
                } else {
                    // A rejected delete shows the server's message and leaves the list unchanged.
                    Tools.ShowInfo(getActivity(), body.getMessage());
                }
            }

            @Override
            public void onError(Throwable throwable) {
                // On token timeout the login is renewed and only this item's delete is sent again.
                if (MyState.token_time_out.equals(throwable.getMessage())) {
                    final NewLoginMessage getNewLoginMessage = new NewLoginMessage(getActivity());
                    getNewLoginMessage.getNewLoginMessage();
                    //获取令牌
                    getNewLoginMessage.setComeBackListener(new NewLoginMessage.ComeBackListener() {
                        @Override
                        public void returnNewLoginMessage(LoginMessage cLoginMessage) {
                            if (cLoginMessage != null) {
                                loginMessage = cLoginMessage;
                                // After a renewal, only this item's delete is sent again.
                                deleteOneProduct(basketGoods);
                            }
                        }

                        @Override
                        public void getNewLoginMessageError() {
                            Tools.ShowInfo(getActivity(), "页面已失效，请重试");
                        }
                    });
                } else if (throwable.getMessage().contains(MyState.net_error)) {

                    // On network errors a progress dialog is closed and a hint is shown.
                    Tools.closeProgressDialog();
                    Tools.ShowInfo(getActivity(), "请检查您的网络，稍后再试！");
                }
            }

            @Override
            public void onFinish() {

            }
        });
    }


    private void addGoodsToBuyCar(int goodsId, int goodsCount, final BasketGoods basketGoods, final SaveToBasket saveToBasket) {
        // Uses product id and count from the locally saved item to add it to the server cart.
        new BuyCarApi().addProductToBuyCar(userInfo.getId(), goodsId, goodsCount, loginMessage.getToken(), new HttpResponseHandler() {
            @Override
            public void onSuccess(NetMessage message) {
                Body body = new Gson().fromJson(message.getJson(), Body.class);
                if (body.isSuccess()) {
                    // Removing from the shared saveToBasket and saving at once means each success
                    // shrinks the stored cart by one item.
                    saveToBasket.getBasketGoodsList().remove(basketGoods);
                    preferencesHelper.put("saveToBasket", new Gson().toJson(saveToBasket));
                } else {
                    Tools.ShowInfo(getActivity(), body.getMessage());
                }
            }

            @Override
            public void onError(Throwable throwable) {
                // On token timeout the new login is stored, but this item is not sent again and
                // stays in the saved cart.
                if (MyState.token_time_out.equals(throwable.getMessage())) {
                    final NewLoginMessage getNewLoginMessage = new NewLoginMessage(getActivity());
                    getNewLoginMessage.getNewLoginMessage();
                    //获取令牌
                    getNewLoginMessage.setComeBackListener(new NewLoginMessage.ComeBackListener() {
                        @Override
                        public void returnNewLoginMessage(LoginMessage cLoginMessage) {
                            if (cLoginMessage != null) {
                                loginMessage = cLoginMessage;
                            }
                        }

                        @Override
                        public void getNewLoginMessageError() {
                        }
                    });

                }
            }

            @Override
            public void onFinish() {
                // Closes the progress dialog whether the request succeeded or failed.
                Tools.closeProgressDialog();
            }
        });
    }

}
