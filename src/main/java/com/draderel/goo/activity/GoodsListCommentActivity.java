/*
 * Lists the ordered products passed in the intent's "orderGoodsList" so each can be reviewed, and
 * keeps the list current when a review page reports back. When a RESULT_OK arrives under request
 * code 100, the product at the returned position is replaced with the returned one and the adapter
 * is refreshed; the activity then sets its own RESULT_OK so its caller knows something changed.
 */
package com.draderel.goo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.draderel.goo.R;
import com.draderel.goo.adapter.GoodsListCommentAdapter;
import com.draderel.goo.entity.OrderGoods;
import com.draderel.goo.util.Tools;

import java.util.ArrayList;

public class GoodsListCommentActivity extends BroadcastActivity implements View
        .OnClickListener {
    private ImageView imBack;
    private TextView tvTopName;
    private ListView lvCommentGoods;
    /**
     * Request code whose results onActivityResult handles; results under any other code are
     * ignored.
     */
    private final int RequestCode = 100;

    private GoodsListCommentAdapter adapter;
    private ArrayList<OrderGoods> orderGoodsList;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Tools.initSystemBar(this, R.color.most_deep_color);
        setContentView(R.layout.activity_goods_list_comment);
        initData();
        initView();
        initListener();
    }
    private void initData(){
        // The intent must carry an ArrayList of OrderGoods under "orderGoodsList".
        orderGoodsList = (ArrayList<OrderGoods>) getIntent().getSerializableExtra("orderGoodsList");
        adapter = new GoodsListCommentAdapter(this,orderGoodsList);
    }

    private void initView(){
        imBack = (ImageView) findViewById(R.id.image_back);
        tvTopName = (TextView) findViewById(R.id.text_topName);
        tvTopName.setText("商品评价列表");
        lvCommentGoods = (ListView) findViewById(R.id.list_comment_goods);
        lvCommentGoods.setAdapter(adapter);

    }

    private void initListener(){
        imBack.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        if(v == imBack){
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(resultCode == RESULT_OK){
            switch (requestCode){
                case RequestCode:
                    int position = data.getIntExtra("position",-1);
                    // A position of -1 means none came back, so the list is left alone but the
                    // result is still passed up.
                    if(position != -1){
                        OrderGoods orderGoods = (OrderGoods) data.getSerializableExtra("orderGoods");
                        // Removing and then adding at the same index swaps in the returned
                        // product; for position 2 in a list of 4 the size stays 4.
                        orderGoodsList.remove(position);
                        orderGoodsList.add(position,orderGoods);
                        adapter.notifyDataSetChanged();
                    }
                    setResult(RESULT_OK);
                    break;
            }
        }
    }
}
