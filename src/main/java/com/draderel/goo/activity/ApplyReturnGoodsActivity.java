/*
 * Lets the user request a return for an order. The order detail passed in the intent fills the
 * header, the receiver fields and a product list whose return counts the adapter tracks. On submit
 * a reason is required, and selected products with a nonzero count become id-and-count entries. A
 * total count of zero is refused. The request is sent with the stored token. Success closes the
 * screen with RESULT_OK, a refusal shows a mapped message, and a timed-out token is renewed before
 * the same request is sent again.
 */
package com.draderel.goo.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.draderel.goo.R;
import com.draderel.goo.adapter.OrderReturnGoodsAdapter;
import com.draderel.goo.api.OrderApi;
import com.draderel.goo.constant.MyState;
import com.draderel.goo.entity.BaseReturnProduct;
import com.draderel.goo.entity.Body;
import com.draderel.goo.entity.LoginMessage;
import com.draderel.goo.entity.OrderDetail;
import com.draderel.goo.entity.OrderGoods;
import com.draderel.goo.entity.OrderInfo;
import com.draderel.goo.entity.ReturnProduct;
import com.draderel.goo.entity.UserInfo;
import com.draderel.goo.net.HttpResponseHandler;
import com.draderel.goo.net.NetMessage;
import com.draderel.goo.util.NewLoginMessage;
import com.draderel.goo.util.PreferencesHelper;
import com.draderel.goo.util.TimeUtils;
import com.draderel.goo.util.Tools;
import com.draderel.goo.view.ShowAllListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 申请退货界面
 */
public class ApplyReturnGoodsActivity extends BroadcastActivity implements View.OnClickListener {

    /**
     * Context kept so that Tools calls made inside anonymous callbacks can still pass the
     * activity.
     */
    private Context TAG = this;
    private List<OrderGoods> orderGoodsList;//订单中的商品列表
    private ShowAllListView alvReturnGoods;//要退货的商品
    private OrderReturnGoodsAdapter adapter;//订单中的商品适配器

    //订单基本信息
    private TextView tvOrderState;//订单状态
    private TextView tvOrderCode;//订单编号
    private TextView tvOrderTime;//下单时间
    private TextView tvReceiveName;//收货人姓名
    private TextView tvAddress;//收货人地址
    private TextView tvTelephone;//收货人电话号
    private TextView tvPhone;//收货人手机号
    private TextView tvPost;//邮编
    private EditText etReturnReason;//退货原因
    private Button btCommit;
    private ImageView imBack;
    private TextView tvTopName;

    private OrderInfo orderInfo;//订单基本信息包括收货人信息

    private PreferencesHelper preferencesHelper;//偏好设置工具类
    private LoginMessage loginMessage;//保存到偏好设置工具类中的用户的信息

    private UserInfo userInfo;//用户实体类

    private OrderDetail orderDetail;//订单详情

    /**
     * The request built on submit; returnGoods also takes it as a final parameter so the
     * token-refresh retry can resend it unchanged.
     */
    private ReturnProduct returnProduct;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Tools.initSystemBar(this,R.color.most_deep_color);
        setContentView(R.layout.activity_apply_return_goods);
        // initData must run first because it builds the adapter and reads the order that initView
        // displays.
        initData();
        initView();
        initListener();
    }

    private void initData() {
        preferencesHelper = PreferencesHelper.get(this);
        loginMessage = new Gson().fromJson(preferencesHelper.getString("message"), LoginMessage.class);
        userInfo = loginMessage.getUserInfo();
        // Expects a Serializable OrderDetail under the extra "orderDetail"; the header, the
        // receiver fields and the product list all come from it.
        orderDetail = (OrderDetail) getIntent().getSerializableExtra("orderDetail");
        orderInfo = orderDetail.getBaseOrderInfo();
        orderGoodsList = orderDetail.getOrderProducts();
        // The adapter holds the order's products and, through getSelected, returns the chosen ones
        // with their return counts.
        adapter = new OrderReturnGoodsAdapter(this, orderGoodsList);
    }

    private void initView() {
        imBack = (ImageView) findViewById(R.id.image_back);
        tvTopName = (TextView) findViewById(R.id.text_topName);
        tvTopName.setText("申请退换货");
        alvReturnGoods = (ShowAllListView) findViewById(R.id.alv_return_goods);
        alvReturnGoods.setAdapter(adapter);
        tvOrderState = (TextView) findViewById(R.id.text_order_state);
        tvOrderCode = (TextView) findViewById(R.id.text_order_number);
        tvOrderTime = (TextView) findViewById(R.id.text_order_time);
        tvReceiveName = (TextView) findViewById(R.id.text_name);
        tvAddress = (TextView) findViewById(R.id.text_address);
        tvTelephone = (TextView) findViewById(R.id.text_telephone);
        tvPhone = (TextView) findViewById(R.id.text_phone);
        tvPost = (TextView) findViewById(R.id.text_post);
        btCommit = (Button) findViewById(R.id.button_commit);
        etReturnReason = (EditText) findViewById(R.id.edit_return_reason);

        // The state label is fixed text and is not read from the order.
        tvOrderState.setText("已签收");
        tvOrderCode.setText(orderInfo.getCode());
        // The order's add time is formatted by TimeUtils.getDate before it is shown.
        tvOrderTime.setText(TimeUtils.getDate(orderInfo.getAddTime()));
        tvReceiveName.setText(orderDetail.getShouhuoRen());
        tvAddress.setText(orderDetail.getShouhuoDizhi());
        tvPhone.setText(orderDetail.getMobile());
        tvTelephone.setText(orderDetail.getPhone());
        tvPost.setText(orderDetail.getEmail());
    }

    private void initListener() {
        imBack.setOnClickListener(this);
        btCommit.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {

        if(v==imBack){
            finish();
        }else if(v==btCommit){
           String returnReason = etReturnReason.getText().toString();
            // An empty reason stops here with a prompt, and nothing is sent.
            if(TextUtils.isEmpty(returnReason)){
                Tools.ShowInfo(TAG,"请填写退货原因");
            }else{
               List<OrderGoods> returnGoodsList = adapter.getSelected();
                List<OrderGoods> returnGoodsRealList = new ArrayList<>();
                // Selected items with a count of 0 are dropped, so only products that are actually
                // being returned reach the request.
                for (int i = 0; i < returnGoodsList.size(); i++) {
                    if(returnGoodsList.get(i).getCount()!=0){
                        returnGoodsRealList.add(returnGoodsList.get(i));
                    }
                }
                List<BaseReturnProduct> baseReturnProducts = new ArrayList<BaseReturnProduct>();
                // Each kept item becomes a product id and a return count, the only fields the
                // request carries for each product.
                for (int i = 0; i < returnGoodsRealList.size(); i++) {
                    BaseReturnProduct baseReturnProduct = new BaseReturnProduct();
                    baseReturnProduct.setProductId(returnGoodsRealList.get(i).getId());
                    baseReturnProduct.setReturnCount(returnGoodsRealList.get(i).getCount());
                    baseReturnProducts.add(baseReturnProduct);
                }
                // The counts are summed so that a request with nothing to return can be refused.
                // Example: selected counts [2, 0, 1] keep two entries, the total is 3 and the
                // request is sent; with no item selected the list is empty, the total is 0 and the
                // prompt is shown.
                int checkCount = 0;
                for (int i = 0; i < baseReturnProducts.size(); i++) {
                    checkCount = checkCount +baseReturnProducts.get(i).getReturnCount();
                }
                if(checkCount==0){
                    Tools.ShowInfo(TAG,"退货的商品数量不能为零");
                }else{
                     // Besides the products, the request carries the order id, the reason text and
                     // the user id from the stored login.
                     returnProduct = new ReturnProduct();
                    returnProduct.setOrderId(orderInfo.getId());
                    returnProduct.setReturnProducts(baseReturnProducts);
                    returnProduct.setReturnReason(returnReason);
                    returnProduct.setUserId(userInfo.getId());
                    returnGoods(returnProduct);
                }
            }
        }
    }

    /**
     * Submits the return request. Success shows a confirmation, sets RESULT_OK and closes the
     * screen. A refusal passes the server message through MyState.getCodeMessage before showing
     * it.
     */
    private void returnGoods(final ReturnProduct returnProduct){
        Tools.showProgressDialog(TAG,"数据提交中...");
        new OrderApi().returnProducts(returnProduct,loginMessage.getToken(),new HttpResponseHandler(){
            @Override
            public void onSuccess(NetMessage message) {
                Gson gson = new Gson();
                Body body = gson.fromJson(message.getJson(), Body.class);
                if(body.isSuccess()){
                    Tools.ShowInfo(TAG,"退货申请已经提交成功，请耐心等待审核！");
                    setResult(RESULT_OK);
                    finish();
                }else{
                    Tools.ShowInfo(TAG, MyState.getCodeMessage(body.getMessage()));                }
            }

            @Override
            public void onError(Throwable throwable) {
                // The dialog is closed before any retry. On token timeout the login is renewed and
                // the same returnProduct is sent again with the new token. A failed renewal asks
                // the user to retry, and a network error shows a connection hint.
                Tools.closeProgressDialog();
                if (MyState.token_time_out.equals(throwable.getMessage())) {
                    final NewLoginMessage getNewLoginMessage = new NewLoginMessage(ApplyReturnGoodsActivity.this);
                    getNewLoginMessage.getNewLoginMessage();
                    getNewLoginMessage.setComeBackListener(new NewLoginMessage.ComeBackListener() {
                        @Override
                        public void returnNewLoginMessage(LoginMessage cLoginMessage) {
                            if (cLoginMessage != null) {
                                loginMessage = cLoginMessage;
                                returnGoods(returnProduct);
                            }
                        }

                        @Override
                        public void getNewLoginMessageError() {
                            Tools.ShowInfo(TAG, "页面已失效，请重试");
                        }
                    });
                } else if (throwable.getMessage().contains(MyState.net_error)) {
                    Tools.ShowInfo(TAG, "请检查您的网络，稍后再试！");
                }
            }

            @Override
            public void onFinish() {
                Tools.closeProgressDialog();
            }
        });
    }
}
