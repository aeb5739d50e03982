/*
 * Collects a six-digit payment password in six single-character boxes and checks it with the
 * server before handing it on. initData reads the stored login JSON for the user id and token, and
 * the shared TextWatcher moves focus from box to box as each one fills. The sure button joins the
 * six values and calls verificationPointPayPassword. The password reaches the DialogClickListener,
 * and the dialog is dismissed, only when the server reports both success and a pass; an expired
 * token triggers a login refresh and a retry.
 */
package com.draderel.goo.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.draderel.goo.R;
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

/**
 * 自定义对话框
 * 
 */
public class PasswordDialog extends Dialog implements View.OnClickListener {

	private TextView btnCancel;
	private TextView btnSure;
	private TextView tvWrite;
	private Context context;
	private EditText etOne;
	private EditText etTwo;
	private EditText etThree;
	private EditText etFour;
	private EditText etFive;
	private EditText etSix;
	private LoginMessage loginMessage;
	private PreferencesHelper preferencesHelper;
	private UserInfo userInfo;

	/**
	 * One watcher is shared by all six boxes, so it finds the box being edited by checking focus
	 * rather than by using the Editable it receives.
	 */
	TextWatcher tw = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

			// Focus moves on only when a box's length is exactly one. Clearing a box (length zero)
			// leaves focus where it is, and a filled last box just loses focus.
			if (s.toString().length() == 1) {// 当输入框里面的值为1的时候
				if (etOne.isFocused()) {
					etOne.clearFocus();// 取消焦点
					etTwo.requestFocus();// 获取下一个编辑框的焦点
				} else if (etTwo.isFocused()) {
					etTwo.clearFocus();
					etThree.requestFocus();
				} else if (etThree.isFocused()) {
					etThree.clearFocus();
					etFour.requestFocus();
				} else if (etFour.isFocused()) {
					etFour.clearFocus();
					etFive.requestFocus();
				} else if (etFive.isFocused()) {
					etFive.clearFocus();
					etSix.requestFocus();
				} else if (etSix.isFocused()) {
					etSix.clearFocus();
				}
			}
		}
	};

	private DialogClickListener dialogClickListener;

	public PasswordDialog(Context context) {
		super(context, R.style.dialog);
		this.context = context;
		initData();
		initView();
		initListener();
	}

	private void initData() {
		preferencesHelper = PreferencesHelper.get(context);
		// This expects a login JSON stored under "message". The user info and token read here are
		// used for every verification request, and the token is replaced after a refresh.
		loginMessage = new Gson().fromJson(
				preferencesHelper.getString("message"), LoginMessage.class);
		userInfo = loginMessage.getUserInfo();
	}

	private void initView() {
		setContentView(R.layout.dialog_password);
		tvWrite = (TextView) findViewById(R.id.edit_write);
		btnCancel = (TextView) findViewById(R.id.text_cancel);
		btnSure = (TextView) findViewById(R.id.text_sure);

		etOne = (EditText) findViewById(R.id.edit_one);
		etTwo = (EditText) findViewById(R.id.edit_two);
		etThree = (EditText) findViewById(R.id.edit_three);
		etFour = (EditText) findViewById(R.id.edit_four);
		etFive = (EditText) findViewById(R.id.edit_five);
		etSix = (EditText) findViewById(R.id.edit_six);

		etOne.addTextChangedListener(tw);
		etTwo.addTextChangedListener(tw);
		etThree.addTextChangedListener(tw);
		etFour.addTextChangedListener(tw);
		etFive.addTextChangedListener(tw);
		etSix.addTextChangedListener(tw);
	}

	/**
	 * Returns the first password box; despite its name, the method changes nothing about
	 * focusability.
	 */
	public View setFocusable() {
		return etOne;
	}

	private void initListener() {
		btnCancel.setOnClickListener(this);
		btnSure.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == btnCancel) {
			dismiss();
		} else if (v == btnSure) {// 确定
			StringBuilder payPassword = new StringBuilder();
			String oneP = etOne.getText().toString();
			String twoP = etTwo.getText().toString();
			String threeP = etThree.getText().toString();
			String fourP = etFour.getText().toString();
			String fiveP = etFive.getText().toString();
			String sixP = etSix.getText().toString();
			// All six boxes must be non-empty. For inputs 1, 2, 3, 4, 5 and 6, the builder
			// produces "123456", which is sent for verification.
			if (!TextUtils.isEmpty(oneP) && !TextUtils.isEmpty(twoP)
					&& !TextUtils.isEmpty(threeP) && !TextUtils.isEmpty(fourP)
					&& !TextUtils.isEmpty(fiveP) && !TextUtils.isEmpty(sixP)) {
				payPassword.append(oneP);
				payPassword.append(twoP);
				payPassword.append(threeP);
				payPassword.append(fourP);
				payPassword.append(fiveP);
				payPassword.append(sixP);

				verificationPointPayPassword(payPassword.toString());

			} else {
				Tools.ShowInfo(context, "请输入完整的密码");
			}

		}
	}

	public interface DialogClickListener {
		void setData(String payPassword);
	}

	public void setDialogClickListener(DialogClickListener dialogClickListener) {
		this.dialogClickListener = dialogClickListener;
	}

	/**
	 * Shows a progress dialog, then sends the user id, the password and the current token. The
	 * progress dialog is closed in onFinish, and also in onError for network errors.
	 */
	private void verificationPointPayPassword(final String payPassword) {
		Tools.showProgressDialog(context, "正在提交数据...");
		UserApi api = new UserApi();
		api.verificationPointPayPassword(userInfo.getId(), payPassword,
				loginMessage.getToken(), new HttpResponseHandler() {

					@Override
					public void onSuccess(NetMessage message) {
						Body body = new Gson().fromJson(message.getJson(),
								Body.class);
						// There are two levels of result: operationResult says whether the request
						// itself succeeded, and isPass says whether the password matched. Only
						// when both are true is the password passed on and this dialog closed;
						// otherwise the server message or a wrong-password notice is shown.
						if(body.getOperationResult().isSuccess()){
							if (body.isPass()) {
								dialogClickListener.setData(payPassword);
								dismiss();
							} else {
								Tools.ShowInfo(context, "支付密码错误，请重新输入");
							}
						}else{
							Tools.ShowInfo(context, body.getOperationResult().getMessage()); 
						}

					}

					@Override
					public void onError(Throwable throwable) {
						// On an expired token a new login message is fetched. When it arrives, the
						// token source is replaced and this method runs again with the same
						// password, which starts a fresh request and a new progress dialog; a null
						// result stops the retry.
						if (MyState.token_time_out.equals(throwable
								.getMessage())) {// token过期
							NewLoginMessage getNewLoginMessage = new NewLoginMessage(
									context);
							getNewLoginMessage.getNewLoginMessage();
							getNewLoginMessage
									.setComeBackListener(new NewLoginMessage.ComeBackListener() {
										@Override
										public void returnNewLoginMessage(
												LoginMessage cLoginMessage) {
											if (cLoginMessage != null) {
												loginMessage = cLoginMessage;
												verificationPointPayPassword(payPassword);
											}
										}

										@Override
										public void getNewLoginMessageError() {
											Tools.ShowInfo(context, "页面已失效，请重试");
										}
									});

						} else if (throwable.getMessage().contains(
								MyState.net_error)) {// 网络异常
							// The network case is matched with contains rather than equals, so any
							// error message that includes the net_error text lands here; other
							// errors show no message in onError.
							Tools.closeProgressDialog();
							Tools.ShowInfo(context,
									"请检查您的网络，稍后再试！");
							return;
						}
					}

					@Override
					public void onFinish() {
						Tools.closeProgressDialog();
					}

				});
	}

}
