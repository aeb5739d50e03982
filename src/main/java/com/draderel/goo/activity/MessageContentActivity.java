/*
 * Displays one message received as the serializable "message" extra, showing its formatted add
 * time and its content under a fixed title. initData must run before initView because initView
 * reads message. The back arrow finishes the activity.
 */
package com.draderel.goo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.draderel.goo.R;
import com.draderel.goo.entity.Message;
import com.draderel.goo.util.TimeUtils;
import com.draderel.goo.util.Tools;

/**
 * 消息内容界面
 */
public class MessageContentActivity extends BroadcastActivity implements View.OnClickListener {

    private ImageView imBack;
    private TextView tvTopName;
    private Message message;
    private TextView tvTime,tvMessageContent;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Tools.initSystemBar(this,R.color.most_deep_color);
        setContentView(R.layout.activity_message_content);
        initData();
        initView();
        initListener();
    }

    //******************************初始化数据****************************************************
    private void initData(){

        message = (Message) getIntent().getSerializableExtra("message");
        // The result is set to RESULT_OK as soon as the screen opens, so the caller gets OK
        // however the screen is closed, including by the back key.
        setResult(RESULT_OK);
    }
    //******************************初始化界面*****************************************************
    private void initView(){
        imBack = (ImageView) findViewById(R.id.image_back);
        tvTopName = (TextView) findViewById(R.id.text_topName);
        tvTopName.setText("我的消息");
        tvTime = (TextView) findViewById(R.id.text_time);
        tvMessageContent = (TextView) findViewById(R.id.text_message_content);
        // The add time is shown through TimeUtils.getDate instead of as the raw stored value.
        tvTime.setText(TimeUtils.getDate(message.getTime_Add()));
        tvMessageContent.setText(message.getContent());
    }
    private void initListener(){
        imBack.setOnClickListener(this);
    }

    //******************************点击监听*******************************************************
    @Override
    public void onClick(View v) {
        if(v == imBack){
            finish();
        }
    }
}
