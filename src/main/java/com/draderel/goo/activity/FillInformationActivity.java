/*
 * Shows one text field, prefilled from the "content" extra and titled by "title", and returns the
 * confirmed text to the caller as the "result" extra with RESULT_OK. The "DataType" extra picks
 * the keyboard and, for the phone type, adds a format check before the text is returned.
 */
package com.draderel.goo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.draderel.goo.R;
import com.draderel.goo.constant.MyState;
import com.draderel.goo.util.RegExpUtil;
import com.draderel.goo.util.Tools;

/**
 * 填写页面
 */
public class FillInformationActivity extends BroadcastActivity implements View.OnClickListener{
	
	private FillInformationActivity TAG = this;
	private int DataType;//数据类型
	private String content;//文本内容
	private String title;//标题
	
	private ImageView imageViewBack;//返回键
	private TextView textViewTopName;//Title
	private EditText editTextLabel;//输入框
	private Button buttonConfirm;//确认
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Tools.initSystemBar(FillInformationActivity.this,R.color.most_deep_color);
		setContentView(R.layout.activity_fill_information);
		initData();
		initView();
		initListener();
	}
	
	/**
	 * 获取数据
	 */
	private void initData(){
		// Defaults to 0 when missing; a type that matches no case below leaves the layout's own
		// input type.
		DataType = getIntent().getIntExtra("DataType", 0);
		content = getIntent().getStringExtra("content");
		title = getIntent().getStringExtra("title");
	}

	private void initView(){
		imageViewBack = (ImageView) findViewById(R.id.image_back);
		textViewTopName = (TextView) findViewById(R.id.text_topName);
		textViewTopName.setText(title);
		editTextLabel = (EditText) findViewById(R.id.edit_text);
		buttonConfirm = (Button) findViewById(R.id.button_sure);
		
		if(!TextUtils.isEmpty(content)){
			editTextLabel.setText(content);
			// Puts the cursor after the prefilled text, so "abc" places it at position 3.
			editTextLabel.setSelection(content.length());
		}
		
		switch (DataType) {
		case MyState.TYPE_TEXT:
			editTextLabel.setInputType(InputType.TYPE_CLASS_TEXT);
			break;
		case MyState.TYPE_PHONE://手机号
			editTextLabel.setInputType(InputType.TYPE_CLASS_NUMBER);
			break;
		case 3:
			break;
		}
		
	}
	
	private void initListener(){
		imageViewBack.setOnClickListener(this);
		editTextLabel.setOnClickListener(this);
		buttonConfirm.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		if(v == imageViewBack){//返回
			finish();
		}else if(v == buttonConfirm){//确认
			String content = editTextLabel.getText().toString();
			if(TextUtils.isEmpty(content)){
				// The prompt is "请" followed by the page title, so the title doubles as the
				// instruction.
				Tools.ShowInfo(FillInformationActivity.this, "请"+title);
			}else{
				if(DataType == MyState.TYPE_PHONE){//如果是手机号码
					// Same rule as the address form: 11 digits starting 13, 14, 15, 17 or 18.
					if(!RegExpUtil.match("^((14[0-9])|(13[0-9])|(15[0-9])|(17[0-9])|(18[0-9]))\\d{8}$", content)){
						Tools.ShowInfo(TAG, "请输入正确的手机号");
					}else{
						String result = editTextLabel.getText().toString();
						Intent intent = new Intent();
						setResult(intent,result);
					}
				}else{
					//返回值
					String result = editTextLabel.getText().toString();
					Intent intent = new Intent();
					setResult(intent,result);
				}
			}
		}
	}
	
	/**
	 * Stores the text under "result", sets RESULT_OK and closes. Leaving by the back arrow skips
	 * this, so the caller gets Android's default RESULT_CANCELED.
	 */
	private void setResult(Intent intent,String result){
		intent.putExtra("result", result);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}
	
	
}
