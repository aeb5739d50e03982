package com.draderel.goo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.draderel.goo.R;
import com.draderel.goo.constant.MyState;
import com.draderel.goo.entity.OnlinePay;
import com.draderel.goo.entity.OrderInfo;
import com.draderel.goo.entity.SignInfo;
import com.draderel.goo.util.PreferencesHelper;
import com.draderel.goo.util.Tools;
import com.draderel.goo.util.UISkip;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 订单支付界面：显示订单，把签名后的订单交给所选的支付方式（支付宝或微信），然后打开订单详情
 */
public class PayActivity extends BroadcastActivity implements View.OnClickListener {

    private ImageView imBack;
    private TextView tvTopName;
    private TextView tvOrderCode, tvGoodsCount, tvTotalFee;
    private Button btPay;

    private SignInfo signInfo;
    private OrderInfo orderInfo;
    private int goodsCount;
    private double totalFee;
    private OnlinePay onlinePay;
    private PreferencesHelper preferencesHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Tools.initSystemBar(this, R.color.most_deep_color);
        setContentView(R.layout.activity_pay);
        initData();
        initView();
        initListener();
    }

    private void initData() {
        preferencesHelper = PreferencesHelper.get(this);
        signInfo = (SignInfo) getIntent().getSerializableExtra("signInfo");
        orderInfo = (OrderInfo) getIntent().getSerializableExtra("orderInfo");
        goodsCount = getIntent().getIntExtra("goodsCount", 0);
        totalFee = getIntent().getDoubleExtra("totalFee", 0);
        onlinePay = (OnlinePay) getIntent().getSerializableExtra("onlinePay");
    }

    private void initView() {
        imBack = (ImageView) findViewById(R.id.image_back);
        tvTopName = (TextView) findViewById(R.id.text_topName);
        tvTopName.setText("订单支付");
        tvOrderCode = (TextView) findViewById(R.id.text_order_number);
        tvGoodsCount = (TextView) findViewById(R.id.text_goods_number);
        tvTotalFee = (TextView) findViewById(R.id.text_total_money);
        btPay = (Button) findViewById(R.id.button_pay);
        tvOrderCode.setText("订单编号：" + orderInfo.getCode());
        tvGoodsCount.setText("商品数量：" + goodsCount);
        tvTotalFee.setText("支付金额：" + Tools.getMoneyDoubleToString(totalFee, 2));
    }

    private void initListener() {
        imBack.setOnClickListener(this);
        btPay.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == imBack) {
            finish();
        } else if (v == btPay) {
            // 只有id可靠（订单列表和订单详情只设置了id）
            if (onlinePay.getId() == preferencesHelper.getInt("aliPay")) {
                btPay.setEnabled(false);
                aliPay();
            } else if (onlinePay.getId() == preferencesHelper.getInt("wxPay")) {
                btPay.setEnabled(false);
                payResult(WXAPIFactory.createWXAPI(this, null).sendReq(getPayReq()));
            }
        }
    }

    private PayReq getPayReq() {
        PayReq payReq = new PayReq();
        payReq.sign = signInfo.getSign();
        return payReq;
    }

    // 支付宝的支付调用会阻塞，放到子线程里，结果回到主线程
    private void aliPay() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = new PayTask(PayActivity.this).pay(signInfo.getSign(), true);
                final boolean paid = "9000".equals(getResultStatus(result));
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        payResult(paid);
                    }
                });
            }
        }).start();
    }

    // 结果形如 resultStatus={9000};memo={...};result={...}
    private String getResultStatus(String result) {
        String key = "resultStatus={";
        if (result == null || !result.contains(key)) {
            return null;
        }
        int start = result.indexOf(key) + key.length();
        return result.substring(start, result.indexOf("}", start));
    }

    private void payResult(boolean paid) {
        Tools.ShowInfo(this, paid ? "支付成功" : "支付未完成");
        UISkip.skipToOrderGoodsInformationActivity(this, orderInfo.getId(), MyState.fromPay);
        finish();
    }
}
