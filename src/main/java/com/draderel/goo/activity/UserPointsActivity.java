/*
 * Lets the user choose whether to spend points on an order and returns that choice to the caller
 * as a UsePoint result. The caller passes an optional earlier UsePoint and the goods' point price
 * as a string. On start, the activity logs in again with the stored phone and password to fetch
 * the current balance. Pressing the use button checks the entered amount, then asks the server
 * whether a pay password exists. If one exists, a PasswordDialog collects it and returnData
 * finishes the activity. Otherwise the user is sent to set one with RequestCode, and a RESULT_OK
 * return repeats the check; a token timeout refreshes the login and retries.
 */
package com.draderel.goo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.draderel.goo.R;
import com.draderel.goo.api.UserApi;
import com.draderel.goo.constant.MyState;
import com.draderel.goo.dialog.CommonDialog;
import com.draderel.goo.dialog.PasswordDialog;
import com.draderel.goo.entity.Body;
import com.draderel.goo.entity.LoginMessage;
import com.draderel.goo.entity.UsePoint;
import com.draderel.goo.entity.UserInfo;
import com.draderel.goo.net.HttpResponseHandler;
import com.draderel.goo.net.NetMessage;
import com.draderel.goo.util.NewLoginMessage;
import com.draderel.goo.util.PreferencesHelper;
import com.draderel.goo.util.Tools;
import com.draderel.goo.util.UISkip;

/**
 * 用户使用积分
 */
public class UserPointsActivity extends BroadcastActivity implements
		View.OnClickListener {
	private Context TAG = this;
	private ImageView imBack;
	private TextView tvTopName;
	private RadioButton btNotUsePoint;
	private RadioButton btUsePoint;
	private LinearLayout linearUsePoint;
	private TextView tvPoints;
	private EditText etPoints;
	private Button btUse;
	private PreferencesHelper preferencesHelper;
	private LoginMessage loginMessage;
	private UserInfo userInfo;
	private TextView tvGoodsPoints;
	/**
	 * Point price of the goods as passed in the intent; it must parse as an int when the use
	 * button is pressed.
	 */
	private String GoodsPoints;
	private UsePoint usePoint;
	/**
	 * Starts true when an earlier UsePoint was passed in, and afterwards follows the two radio
	 * buttons; it decides whether the use button validates input or returns a null choice.
	 */
	private boolean isUse = false;
	private double usedPoint;
	/**
	 * Stays 0 until the login response arrives, so before then any non-zero amount fails the
	 * balance check.
	 */
	private double havePoints;
	/**
	 * Identifies the set-pay-password screen's result in onActivityResult.
	 */
	private final int RequestCode = 100;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Tools.initSystemBar(this, R.color.most_deep_color);
		setContentView(R.layout.activity_user_points);
		initData();
		initView();
		initListener();
	}

	private void initData() {
		usePoint = (UsePoint) getIntent().getSerializableExtra("usePoint");
		GoodsPoints = getIntent().getStringExtra("GoodsPoints");
		preferencesHelper = PreferencesHelper.get(this);
		// The login request is asynchronous, so tvPoints, havePoints, userInfo and loginMessage
		// are filled only later, in its callback.
		getNewLoginMessage();
		if (usePoint != null) {
			isUse = true;
		}
	}

	private void initView() {
		imBack = (ImageView) findViewById(R.id.image_back);
		tvTopName = (TextView) findViewById(R.id.text_topName);
		tvTopName.setText("订单积分");
		btNotUsePoint = (RadioButton) findViewById(R.id.button_not_use_point);
		btUsePoint = (RadioButton) findViewById(R.id.button_use_point);
		linearUsePoint = (LinearLayout) findViewById(R.id.linear_use_point);
		tvPoints = (TextView) findViewById(R.id.text_points);
		etPoints = (EditText) findViewById(R.id.edit_points);
		btUse = (Button) findViewById(R.id.button_use);
		tvGoodsPoints = (TextView) findViewById(R.id.text_goods_points);
		tvGoodsPoints.setText(GoodsPoints);
		if (usePoint == null) {
			btNotUsePoint.setChecked(true);
			linearUsePoint.setVisibility(View.GONE);
		} else {
			btUsePoint.setChecked(true);
			linearUsePoint.setVisibility(View.VISIBLE);
			// Pre-fills the amount from the earlier choice, formatted with zero decimals.
			etPoints.setText(Tools.getDoubleToString(usePoint.getPointUsed(), 0));
		}
	}

	private void initListener() {
		imBack.setOnClickListener(this);
		btUse.setOnClickListener(this);
		btNotUsePoint.setOnClickListener(this);
		btUsePoint.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == imBack) {
			finish();
		} else if (v == btUse) {
			if (isUse) {
				String point = etPoints.getText().toString();
				if (TextUtils.isEmpty(point)) {
					Tools.ShowInfo(TAG, "请输入要使用的积分数");
				} else {
					// usedPoint is kept in a field because returnData reads it later, after the
					// asynchronous password check.
					usedPoint = Double.valueOf(etPoints.getText().toString());
					int goodsPoint = Integer.valueOf(GoodsPoints);
					// Example: with a balance of 50.7 and goods needing 30, entering 40 passes the
					// zero and balance checks but fails the goods check.
					if (usedPoint == 0) {
						Tools.ShowInfo(TAG, "使用的积分数不能为0");
					} else if (usedPoint > havePoints) {
						Tools.ShowInfo(TAG, "使用的积分数不能超过拥有的积分数");
					} else if (usedPoint > goodsPoint) {
						Tools.ShowInfo(TAG, "使用的积分数不能超过购买商品需要的积分数");
					} else {
						checkSetPayPassWord();
					}
				}
			} else {
				// Returning RESULT_OK with a null usePoint tells the caller that no points are
				// used.
				usePoint = null;
				Intent intent = new Intent();
				intent.putExtra("usePoint", usePoint);
				setResult(RESULT_OK, intent);
				finish();
			}
		} else if (v == btNotUsePoint) {
			isUse = false;
			linearUsePoint.setVisibility(View.GONE);
		} else if (v == btUsePoint) {
			isUse = true;
			linearUsePoint.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful return from the set-pay-password screen repeats the check; a cancelled
		// return leaves the user on this screen.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case RequestCode:
				checkSetPayPassWord();
				break;

			default:
				break;
			}
		}
	}

	public void returnData(String payPassword) {
		Intent intent = new Intent();
		// An earlier UsePoint from the caller is reused and updated; a new one is created only
		// when none was passed in.
		if (usePoint == null) {
			usePoint = new UsePoint();
		}
		usePoint.setPayPassword(payPassword);
		usePoint.setPointUsed(usedPoint);
		intent.putExtra("usePoint", usePoint);
		setResult(RESULT_OK, intent);
		finish();
	}

	private void getNewLoginMessage() {
		String userName = preferencesHelper.getString("phone");
		String password = preferencesHelper.getString("password");
		UserApi api = new UserApi();
		api.login(userName, password, new HttpResponseHandler() {

			@Override
			public void onSuccess(NetMessage message) {
				if (message.getCode() == 0) {
					// The fresh login JSON overwrites the saved message, so other screens reading
					// it also get the new data.
					preferencesHelper.put("message", message.getJson());
					loginMessage = new Gson().fromJson(message.getJson(),
							LoginMessage.class);
					userInfo = loginMessage.getUserInfo();
					// The shown balance is floored, while havePoints keeps the exact value, so the
					// balance check compares against the unfloored number.
					tvPoints.setText(Tools.getDoubleToString(Math.floor(userInfo
							.getPoint()), 0));
					havePoints = userInfo.getPoint();
				} else {
					Tools.ShowInfo(UserPointsActivity.this, message.getMsg());
				}
			}

			@Override
			public void onFinish() {
				Tools.closeProgressDialog();
			}

			@Override
			public void onError(Throwable throwable) {
				Tools.ShowInfo(UserPointsActivity.this, throwable.getMessage());
			}
		});
	}

	private void checkSetPayPassWord() {
		UserApi api = new UserApi();
		// Uses userInfo and loginMessage from the login response, so this call depends on that
		// response having arrived.
		api.checkSetPayPassWord(userInfo.getId(), loginMessage.getToken(),
				new HttpResponseHandler() {

					@Override
					public void onSuccess(NetMessage message) {
						Body body = new Gson().fromJson(message.getJson(),
								Body.class);
						if (body.getOperationResult().isSuccess()) {
							// The server's existence flag chooses the path: prompt for the
							// password, or offer to open the screen that sets one.
							if (body.isExisted()) {
								final PasswordDialog dialog = new PasswordDialog(
										UserPointsActivity.this);
								dialog.show();
								dialog.setDialogClickListener(new PasswordDialog.DialogClickListener() {

									@Override
									public void setData(String password) {
										returnData(password);
									}
								});
							} else {
								final CommonDialog dialog = new CommonDialog(
										UserPointsActivity.this);
								dialog.setCanceledOnTouchOutside(false);
								dialog.setAlert("您，尚未设置积分支付密码");
								dialog.setCancelButton("取消");
								dialog.setSureButton("去设置");
								dialog.show();
								dialog.setDialogClickListener(new CommonDialog.DialogClickListener() {

									@Override
									public void sure() {
										// The result of that screen comes back through
										// onActivityResult with RequestCode, which starts this
										// check again.
										UISkip.skipToSetPayPasswordActivity(
												UserPointsActivity.this,
												RequestCode);
										dialog.dismiss();
									}

									@Override
									public void cancel() {
										dialog.dismiss();
									}
								});
							}
						} else {
							Tools.ShowInfo(TAG, MyState.getCodeMessage(body
									.getOperationResult().getMessage()));
						}
					}

					@Override
					public void onFinish() {
					}

					@Override
					public void onError(Throwable throwable) {
						// Only the exact token-timeout message triggers a refresh; any other error
						// is dropped without a toast.
						if (MyState.token_time_out.equals(throwable
								.getMessage())) {
							final NewLoginMessage getNewLoginMessage = new NewLoginMessage(
									UserPointsActivity.this);
							getNewLoginMessage.getNewLoginMessage();
							getNewLoginMessage
									.setComeBackListener(new NewLoginMessage.ComeBackListener() {

										@Override
										public void returnNewLoginMessage(
												LoginMessage cLoginMessage) {
											// A null refreshed login stops the retry, so the user
											// has to press the button again.
											if (cLoginMessage != null) {
												loginMessage = cLoginMessage;
												checkSetPayPassWord();
											}
										}

										@Override
										public void getNewLoginMessageError() {
											Tools.ShowInfo(TAG, "页面已失效，请重试");
										}
									});
						}
					}
				});
	}
}
