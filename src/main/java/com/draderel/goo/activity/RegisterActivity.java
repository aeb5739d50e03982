/*
 * Runs phone-number sign-up. The user enters a mobile number and taps the captcha button; the
 * server is asked whether the number is already taken, and if not, an SMS code is requested
 * through SMSSDK and a 60-second countdown locks the button. Typing a 4-character code submits it
 * to SMSSDK at once. The event handler registered in onCreate sets isVerification on success.
 * Tapping the confirm button validates the fields, requires that flag, and posts the registration.
 * A successful reply is stored in preferences before the login screen opens.
 */
package com.draderel.goo.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.google.gson.Gson;
import com.draderel.goo.R;
import com.draderel.goo.api.UserApi;
import com.draderel.goo.entity.Body;
import com.draderel.goo.net.HttpResponseHandler;
import com.draderel.goo.net.NetMessage;
import com.draderel.goo.util.PreferencesHelper;
import com.draderel.goo.util.RegExpUtil;
import com.draderel.goo.util.Tools;
import com.draderel.goo.util.UISkip;

public class RegisterActivity extends BroadcastActivity implements
		View.OnClickListener,TextWatcher {

	private EditText etUserName, etPassWord, etCaptcha;
	private ImageView imClearUserName, imClearCaptcha, imLookPassWord, imBack;
	private TextView tvTopName;
	private Button btGetCaptcha, btSure;
	
	private EventHandler handler;
	/**
	 * Set true only by the SMS handler after a code submission completes, and reset to false on
	 * any edit of the phone field. register(String, String, String) refuses to send while it is
	 * false.
	 */
	private boolean isVerification;
	private boolean getVerificationCode = false;
	private TimeCount timeCount;
	/**
	 * The activity itself, used as the Context for prompts.
	 */
	private Context TAG = this;
	private EditText etInvitationCode;
	private PreferencesHelper preferencesHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		initData();
		initView();
		initListener();
		// The no-argument register() hooks the SMS event handler. onDestroy unregisters the same
		// instance, so the handler field must stay assigned here.
		register();
	}

	private void initData() {
		// 60000 ms total with a 1000 ms tick gives roughly 60 onTick calls, each relabelling
		// btGetCaptcha.
		timeCount = new TimeCount(60000, 1000);
		preferencesHelper = PreferencesHelper.get(this);
	}

	private void initView() {
		imBack = (ImageView) findViewById(R.id.image_back);
		tvTopName = (TextView) findViewById(R.id.text_topName);
		tvTopName.setText("快速注册");
		etUserName = (EditText) findViewById(R.id.user_name);
		etCaptcha = (EditText) findViewById(R.id.text_captcha);
		etPassWord = (EditText) findViewById(R.id.user_password);
		imClearUserName = (ImageView) findViewById(R.id.image_clear_name);
		imLookPassWord = (ImageView) findViewById(R.id.image_clear_password);
		imClearCaptcha = (ImageView) findViewById(R.id.image_clear_captcha);
		etInvitationCode = (EditText) findViewById(R.id.edit_invitation_code);

		btSure = (Button) findViewById(R.id.button_sure);
		btGetCaptcha = (Button) findViewById(R.id.button_get_captcha);
	}

	private void initListener() {
		imBack.setOnClickListener(this);
		btSure.setOnClickListener(this);
		imClearUserName.setOnClickListener(this);
		imLookPassWord.setOnClickListener(this);
		btGetCaptcha.setOnClickListener(this);
		etPassWord.addTextChangedListener(this);
		etUserName.addTextChangedListener(this);
		etInvitationCode.addTextChangedListener(this);
		// The captcha field gets its own watcher, so its edits neither clear isVerification nor
		// restyle the confirm button.
		etCaptcha.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// submit the code as soon as all four digits are entered
				if(s.length()==4){
					// Reads whatever number is in the phone field now, which is not necessarily
					// the number the code was requested for.
					String phone=etUserName.getText().toString();
					SMSSDK.submitVerificationCode("+86", phone,s.toString());
				}
			}
		});
	}

	/**
	 * True while the password is masked; each tap on the eye icon flips it and the icon's selected
	 * state together.
	 */
	private boolean isClose = true;

	@Override
	public void onClick(View v) {
		// These are independent if checks rather than else-if; each view object matches at most
		// one of them.
		if (v == imBack) {
			finish();
		}
		if (v == btSure) {
			String userName = etUserName.getText().toString();
			String captcha = etCaptcha.getText().toString();
			String password = etPassWord.getText().toString();
			register(userName, captcha, password);
		}
		if (v == imClearUserName) {
			etUserName.setText("");
		}
		if (v == imLookPassWord) {
			if (isClose) {
				etPassWord.setTransformationMethod(HideReturnsTransformationMethod
						.getInstance());
				isClose = false;
				imLookPassWord.setSelected(true);
			} else {
				etPassWord.setTransformationMethod(PasswordTransformationMethod
						.getInstance());
				imLookPassWord.setSelected(false);
				isClose = true;
			}
		}
		if (v == btGetCaptcha) {
			final String phone = etUserName.getText().toString();
			if (TextUtils.isEmpty(phone)) {
				Tools.ShowInfo(TAG, "请输入手机号码");
				return;
			} else
				if(!RegExpUtil.match("^((14[0-9])|(13[0-9])|(15[0-9])|(17[0-9])|(18[0-9]))\\d{8}$", phone)){
					Tools.ShowInfo(TAG, "请输入正确的手机号");
					return;
				}
			new UserApi().verifyMobile(phone, new HttpResponseHandler() {

				@Override
				public void onSuccess(NetMessage message) {
					// Re-serialises the NetMessage and parses it as Body, so Body reads the same
					// JSON field names.
					Body body = new Gson().fromJson(new Gson()
							.toJson(message), Body.class);
					// "true" means the number is already in use. Only "false" starts the timer and
					// sends the SMS request; any other value does nothing.
					if(body.getJson().equals("true")){
						Tools.ShowInfo(TAG, "该号码已被注册或绑定");
					}else if(body.getJson().equals("false")){
						getVerificationCode = true;
						timeCount.start();
						getVerificationCode(phone);					
					}
				}

				@Override
				public void onFinish() {
					
				}

				@Override
				public void onError(Throwable e) {
					
				}
			});

		}

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public void afterTextChanged(Editable s) {
		// Compares Editable references to tell which field fired. Changing the phone number drops
		// the earlier verification, so the new number must be verified again.
		if (s == etUserName.getText()) isVerification = false;// 号码改了要重新验证
		// Runs for every edit of the phone, password or invitation field, whatever the content.
		btSure.setBackground(getResources().getDrawable(
				R.drawable.button_round_selected_shape));
	}

	private void register() {
		handler = new EventHandler() {
			@Override
			public void afterEvent(int event, int result, Object data) {
				// Only a completed submit event marks verification. On any non-complete result,
				// data is cast to Throwable and printed, and the flag is left as it was.
				if (result == SMSSDK.RESULT_COMPLETE) {
					if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
						isVerification = true;

					}
				} else {
					((Throwable) data).printStackTrace();
				}
			}
		};
		SMSSDK.registerEventHandler(handler);
	}

	private void getVerificationCode(String phone) {
		SMSSDK.getVerificationCode("+86", phone);
	}

	/**
	 * Checks run in order: the three fields must be non-empty, then the phone must match the
	 * pattern, then an SMS verification must have succeeded. The first failing check shows a
	 * prompt and stops.
	 */
	private void register(String userName, String captcha, String password) {
		if (TextUtils.isEmpty(userName)) {
			Tools.ShowInfo(RegisterActivity.this, "请输入账号");
			return;
		} 
		if (TextUtils.isEmpty(captcha)) {
			Tools.ShowInfo(RegisterActivity.this, "请输入验证码");
			return;
		} 
		if (TextUtils.isEmpty(password)) {
			Tools.ShowInfo(RegisterActivity.this, "请输入密码");
			return;
		}
		if(!RegExpUtil.match("^((14[0-9])|(13[0-9])|(15[0-9])|(17[0-9])|(18[0-9]))\\d{8}$", userName)){
			Tools.ShowInfo(RegisterActivity.this, "请输入正确的手机号");
		}else
		if (!isVerification) {
			Tools.ShowInfo(TAG, "手机号码验证不成功，请重新验证");
		} else {
			String Inviter=etInvitationCode.getText().toString();
			Tools.showProgressDialog(RegisterActivity.this, "努力注册中...");
			new UserApi().register(userName, password,Inviter, new HttpResponseHandler() {

				@Override
				public void onSuccess(NetMessage message) {
					// A code of 0 is success. The reply JSON is saved under "message", the key
					// ReturnGoodsInformationActivity parses as a LoginMessage.
					if(message.getCode()==0){				
						preferencesHelper.put("message", message
								.getJson());
						UISkip.skipToLoginActivity(RegisterActivity.this);
						RegisterActivity.this.finish();
					}else{
						Tools.ShowInfo(RegisterActivity.this,
								message.getMsg());
					}
				}

				@Override
				public void onFinish() {
					// Closes the progress dialog on every outcome, including server-side
					// rejection.
					Tools.closeProgressDialog();
				}

				@Override
				public void onError(Throwable e) {
				}
			});
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the handler registered in onCreate so SMSSDK stops calling back into this
		// finished activity.
		SMSSDK.unregisterEventHandler(handler);
	}

	class TimeCount extends CountDownTimer {

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// Clears the request flag and restores the button so another code can be requested.
			getVerificationCode = false;
			btGetCaptcha.setTextColor(getResources().getColor(
					R.color.main_color));
			btGetCaptcha
					.setBackgroundResource(R.drawable.radio_button_selected_shape);
			btGetCaptcha.setText("重新获取");
			btGetCaptcha.setEnabled(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			btGetCaptcha.setTextColor(getResources().getColor(
					R.color.main_text_color));
			btGetCaptcha.setBackgroundResource(R.drawable.button_round_gray_shape);
			// Integer division truncates, so 59400 ms remaining shows "59s".
			String text = millisUntilFinished / 1000 + "s";
			btGetCaptcha.setText(text);
			btGetCaptcha.setEnabled(false);
		}
	}
	
}
