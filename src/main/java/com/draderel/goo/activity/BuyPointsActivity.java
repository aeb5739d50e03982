/*
 * Shows a fixed set of point packages in a grid and lets the user switch the currency label
 * between 人民币 and 美元. onCreate colours the system bar and inflates the layout. It then builds the
 * adapter, finds the views and attaches listeners, in that order. onClick handles every tap by
 * comparing the tapped view with the stored references.
 */
package com.draderel.goo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.draderel.goo.R;
import com.draderel.goo.adapter.BuyPointsAdapter;
import com.draderel.goo.util.Tools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * @描述 购买积分界面
 */
public class BuyPointsActivity extends BroadcastActivity implements View.OnClickListener {

    private ImageView imBack;
    private TextView tvCurrency;
    private TextView tvTopName;
    private ImageView imChange;
    private GridView gvBuyPoints;
    private Button btSure;

    private BuyPointsAdapter adapter;
    /**
     * True means the label was last set to 人民币, or has not been switched yet; it only tracks the
     * label and changes none of the listed prices.
     */
    private boolean isRMB = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Tools.initSystemBar(this, R.color.most_deep_color);
        setContentView(R.layout.activity_buy_points);
        // initData has to come before initView, because initView hands the adapter to the grid; in
        // the other order setAdapter would get null.
        initData();
        initView();
        initListener();
    }

    private void initData() {
        List<String> prices = new ArrayList<>();
        List<String> points = new ArrayList<>();
        // Both lists hold five entries in the same order, so the first price, 10.00, sits beside
        // the first points value, 1000, and so on down to 500.00 beside 50000.
        Collections.addAll(prices, "10.00", "20.00", "50.00", "100.00", "500.00");
        Collections.addAll(points, "1000", "2000", "5000", "10000", "50000");
        adapter = new BuyPointsAdapter(this, prices, points);
    }

    private void initView() {
        imBack = (ImageView) findViewById(R.id.image_back);
        tvTopName = (TextView) findViewById(R.id.text_topName);
        tvTopName.setText("购买积分");
        tvCurrency = (TextView) findViewById(R.id.text_currency);
        imChange = (ImageView) findViewById(R.id.image_change);
        gvBuyPoints = (GridView) findViewById(R.id.grid_buy_points);
        btSure = (Button) findViewById(R.id.button_sure);
        gvBuyPoints.setAdapter(adapter);
    }

    private void initListener() {
        imBack.setOnClickListener(this);
        imChange.setOnClickListener(this);
        btSure.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == imBack) {
            finish();
        } else if (v == imChange) {
            // The text and the flag change together on each tap, so two taps bring the label back
            // to 人民币.
            if (isRMB) {
                tvCurrency.setText("美元");
                isRMB = false;
            } else {
                tvCurrency.setText("人民币");
                isRMB = true;
            }
        } else if (v == btSure) {
        }
    }
}
