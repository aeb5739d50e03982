/*
 * Lets the user send feedback by picking one of six fixed categories in a grid and typing text.
 * Submit reads the adapter's selected category and the text, checks both, and sends them with the
 * user id and token through UserApi. Success closes the screen, and a refusal shows the server's
 * message. An expired token triggers a login renewal, after which the whole submit runs again.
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
import com.draderel.goo.adapter.OpinionAdapter;
import com.draderel.goo.api.UserApi;
import com.draderel.goo.constant.MyState;
import com.draderel.goo.entity.Body;
import com.draderel.goo.entity.LoginMessage;
import com.draderel.goo.entity.UserInfo;
import com.draderel.goo.net.HttpResponseHandler;
import com.draderel.goo.net.NetMessage;
import com.draderel.goo.util.NewLoginMessage;
import com.draderel.goo.util.PreferencesHelper;
import com.draderel.goo.util.Tools;
import com.draderel.goo.view.ShowAllGridView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 意见反馈
 */


public class OpinionFeedbackActivity extends BroadcastActivity implements View.OnClickListener {
	/**
	 * 返回
	 */
	private ImageView imBack;
	/**
	 * 上方名字
	 */
	private TextView tvTopName;

	private ShowAllGridView agvOpinion;
	private EditText etOpinion;
	private Button btSubmit;

	private OpinionAdapter adapter;

	private LoginMessage loginMessage;
	private UserInfo userInfo;

	private PreferencesHelper preferencesHelper;

	private Context TAG = this;

	@Override
	protected void onCreate( Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Tools.initSystemBar(this, R.color.most_deep_color);
		setContentView(R.layout.activity_opinion_feedback);
		initData();
		initView();
		initListener();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		preferencesHelper = PreferencesHelper.get(this);

		// Requires the login JSON stored under "message"; the next line dereferences the parsed
		// result.
		loginMessage = new Gson().fromJson(preferencesHelper.getString("message"), LoginMessage.class);
		userInfo = loginMessage.getUserInfo();

		List<String> opinions = new ArrayList<String>();
		// These strings are what the grid shows, and the chosen one is sent as the feedback title.
		Collections.addAll(opinions,"功能","界面","性能","网络","新需求","其他");
		adapter = new OpinionAdapter(this,opinions);
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		imBack = (ImageView)findViewById(R.id.image_back);
		tvTopName = (TextView)findViewById(R.id.text_topName);
		tvTopName.setText("我要反馈");

		agvOpinion = (ShowAllGridView)findViewById(R.id.gridView_opinion);
		etOpinion = (EditText)findViewById(R.id.edit_opinion);
		btSubmit  = (Button)findViewById(R.id.button_commit);

		agvOpinion.setAdapter(adapter);

	}
	/**
	 * 为组件设置监听
	 */
	private void initListener() {
		imBack.setOnClickListener(this);
		btSubmit.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		if (v==imBack){
			finish();
		}else if(v==btSubmit){
			feedBackOpinion();
		}
	}

	/**
	 * 反馈意见
	 * */
	private void feedBackOpinion(){
		// TextUtils.isEmpty treats null and "" alike, so either result means no category is
		// chosen.
		String title = adapter.getSelected();
		String content = etOpinion.getText().toString();

		// The text is not trimmed, so input made only of spaces passes this check.
		if(TextUtils.isEmpty(title)){
			Tools.ShowInfo(TAG,"请选择反馈类型");
		}else if(TextUtils.isEmpty(content)){
			Tools.ShowInfo(TAG,"请填写反馈内容");
		}else{
			Tools.showProgressDialog(TAG,"正在提交意见");

			UserApi userApi = new  UserApi();
			userApi.feedBackOpinion(userInfo.getId(), title, content, loginMessage.getToken(),new HttpResponseHandler() {
				@Override
				public void onSuccess(NetMessage message) {
						Body body = new Gson().fromJson(message.getJson(),Body.class);
						// Unlike the shipment screen, the raw server message is shown here without
						// mapping.
						if(body.isSuccess()){
							Tools.ShowInfo(TAG,"意见反馈成功");
							finish();
						}else{
							Tools.ShowInfo(TAG,body.getMessage());

						}
				}

				@Override
				public void onError(Throwable throwable) {
					if(MyState.token_time_out.equals(throwable.getMessage())){
						NewLoginMessage getNewLoginMessage = new NewLoginMessage(OpinionFeedbackActivity.this);
						getNewLoginMessage.getNewLoginMessage();
						getNewLoginMessage.setComeBackListener(new NewLoginMessage.ComeBackListener() {
							@Override
							public void returnNewLoginMessage(LoginMessage cLoginMessage) {
								if(cLoginMessage != null){
									loginMessage = cLoginMessage;
									// The retry calls feedBackOpinion again, so it re-reads the
									// current selection and text.
									feedBackOpinion();
								}
							}

							@Override
							public void getNewLoginMessageError() {
								Tools.ShowInfo(TAG, "页面已失效，请重试");
							}
						});
					}else if(throwable.getMessage().contains(MyState.net_error)){//服务器错误
						// Closes the dialog so the user can tap submit again after the message.
						Tools.closeProgressDialog();
						Tools.ShowInfo(TAG,"请检查您的网络，稍后再试！");
					}
				}

				@Override
				public void onFinish() {
					// Closes the dialog whatever the outcome of the request.
					Tools.closeProgressDialog();
				}
			});
		}
	}
}
