/*
 * Shows the settings screen and acts on it according to whether a saved login exists. initData
 * reads the stored login JSON and sets isLogin and userInfo. initView reads the saved push state
 * and greys out the exit button when logged out. onClick then either routes the user to other
 * screens or, when logged out, sends most taps to the login screen. The version check asks the
 * server for the latest version code and compares it with the installed one; confirming the dialog
 * starts DownApkService with the reported URI, and onDestroy stops that service.
 */
package com.draderel.goo.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.draderel.goo.R;
import com.draderel.goo.api.DownApi;
import com.draderel.goo.api.UserApi;
import com.draderel.goo.constant.MyState;
import com.draderel.goo.dialog.CommonDialog;
import com.draderel.goo.entity.Body;
import com.draderel.goo.entity.FirmwareVersion;
import com.draderel.goo.entity.LoginMessage;
import com.draderel.goo.entity.MessageConfig;
import com.draderel.goo.entity.UserInfo;
import com.draderel.goo.net.HttpResponseHandler;
import com.draderel.goo.net.NetMessage;
import com.draderel.goo.service.DownApkService;
import com.draderel.goo.util.PreferencesHelper;
import com.draderel.goo.util.Tools;
import com.draderel.goo.util.UISkip;

/**
 * 设置
 */
public class SetUpActivity extends BroadcastActivity implements View.OnClickListener {
	private ImageView imBack;
	private TextView tvTopName;
	private TextView tvVersionName;
	private CheckBox cbPush;

	private RelativeLayout rlPersonMessage;
	private RelativeLayout rlAddressManger;
	private RelativeLayout rlVersionCheck;
	private RelativeLayout rlOpinionFeedback;
	private RelativeLayout rlMessagePush;
	private Button btExit;
	/**
	 * Holds this activity as a Context for the toast calls below.
	 */
	private Context TAG = this;
	private LoginMessage loginMessage;
	private PreferencesHelper preferencesHelper;
	private int JPushCode;
	/**
	 * Filled only by a successful getApkVersion response and read by the dialog's sure callback;
	 * the dialog is shown only from checkVersion, which runs after this is assigned.
	 */
	private FirmwareVersion version;
	private CommonDialog dialog;
	/**
	 * Decided once in initData and never updated while the screen is open, so a login made
	 * elsewhere is not seen until the activity is recreated.
	 */
	private boolean isLogin;
	private UserInfo userInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Tools.initSystemBar(this, R.color.most_deep_color);
		setContentView(R.layout.activity_set_up);
		// The order matters: initView needs preferencesHelper and isLogin from initData, and
		// initListener needs both the views and the dialog created in the two earlier steps.
		initData();
		initView();
		initListener();
	}

	private void initData() {
		preferencesHelper = PreferencesHelper.get(this);
		// Gson returns null when the stored string is null or empty, which is what makes a missing
		// login read as logged out.
		loginMessage = new Gson()
				.fromJson(preferencesHelper
						.getString(Tools
								.getString(R.string.loginMessage_key)),
						LoginMessage.class);
		if (loginMessage == null) {
			isLogin = false;
		} else {
			isLogin = true;
			userInfo = loginMessage.getUserInfo();
		}

		dialog = new CommonDialog(this);
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void initView() {
		imBack = (ImageView) findViewById(R.id.image_back);
		tvTopName = (TextView) findViewById(R.id.text_topName);
		tvTopName.setText("设置");
		cbPush = (CheckBox) findViewById(R.id.cb_push);
		rlPersonMessage = (RelativeLayout) findViewById(R.id.relativeLayout_person_message);
		rlAddressManger = (RelativeLayout) findViewById(R.id.relativeLayout_address_manger);
		rlMessagePush = (RelativeLayout) findViewById(R.id.relativeLayout_message_push);
		rlVersionCheck = (RelativeLayout) findViewById(R.id.relativeLayout_version_check);
		rlOpinionFeedback = (RelativeLayout) findViewById(R.id.relativeLayout_opinion_feedback);
		btExit = (Button) findViewById(R.id.button_exit);
		tvVersionName = (TextView) findViewById(R.id.text_versionName);
		// 100: push on, 200: push off, anything else defaults to on
		int JPush = preferencesHelper.getInt("JPush");
		if (JPush == MyState.JPush_Open) {
			cbPush.setChecked(true);
		} else if (JPush == MyState.JPush_Close) {
			cbPush.setChecked(false);
		} else {
			cbPush.setChecked(true);
		}
		// Disabling the button keeps its clicks out of onClick, so the logged-out branch there
		// never sees btExit.
		if (!isLogin) {
			btExit.setBackground(getResources().getDrawable(
					R.drawable.button_round_gray_shape));
			btExit.setEnabled(false);
		}
		tvVersionName.setText(Tools.getCurrentVersionName(this));
	}

	private void initListener() {
		imBack.setOnClickListener(this);
		rlPersonMessage.setOnClickListener(this);
		rlAddressManger.setOnClickListener(this);
		rlVersionCheck.setOnClickListener(this);
		rlOpinionFeedback.setOnClickListener(this);
		btExit.setOnClickListener(this);
		cbPush.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Calling setChecked with the state the box already has does not fire the listener
				// again, so these calls cause no loop.
				if (isChecked) {
					cbPush.setChecked(true);
					preferencesHelper.put("JPush", MyState.JPush_Open);
					JPushCode = MyState.JPush_Open;
				} else {
					cbPush.setChecked(false);
					preferencesHelper.put("JPush", MyState.JPush_Close);
					JPushCode = MyState.JPush_Close;
				}
			}
		});
		dialog.setDialogClickListener(new CommonDialog.DialogClickListener() {

			@Override
			public void sure() {
				// version is non-null here because this dialog is only shown after getApkVersion
				// has stored it.
				downApk(version.getUri());
				dialog.dismiss();
			}

			@Override
			public void cancel() {
				dialog.dismiss();
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (isLogin) {
			if (v == imBack) {
				finish();
			} else if (v == rlPersonMessage) {
				UISkip.skipToPersonMessageActivity(this);
			} else if (v == rlAddressManger) {
				UISkip.skipToAddressManagementActivity(this, 0, "setup");
			} else if (v == rlOpinionFeedback) {
				UISkip.skipToOpinionFeedbackActivity(this);
			}
			// This is a separate if from the navigation chain above; the views are all distinct,
			// so at most one branch in the two chains runs per tap.
			if (v == rlVersionCheck) {
				getApkVersion();
			} else if (v == btExit) {
				// Saved login, passwords, history, push flag and basket data are cleared before
				// the LOGIN_OUT broadcast, so receivers that react to it already see the emptied
				// preferences.
				preferencesHelper.put("message", null);
				preferencesHelper.put("password", null);
				preferencesHelper.put("payPassword", null);
				preferencesHelper.put("history", null);
				preferencesHelper.put("JPush", null);
				preferencesHelper.put(MyState.saveToBasket_Key, null);
				Intent intent = new Intent("LOGIN_OUT");
				sendBroadcast(intent);
				// userInfo is non-null here because isLogin implies a parsed LoginMessage; the
				// request sends an empty registration id for this user, and its result only
				// surfaces as a toast on server-side failure.
				MessageConfig messageConfig = new MessageConfig();
				messageConfig.setUserId(userInfo.getId());
				messageConfig.setRegId("");
				registerPushId(messageConfig);
				UISkip.skipToMainActivity(this, "login_out");
			}
		} else {
			if (v == rlVersionCheck) {
				getApkVersion();
			} else if (v == imBack) {
				finish();
			} else {
				UISkip.skipToLoginActivity(this);
			}
		}

	}

	private void registerPushId(MessageConfig messageConfig) {
		UserApi api = new UserApi();
		api.registerPushId(messageConfig, new HttpResponseHandler() {

			@Override
			public void onSuccess(NetMessage message) {
				Body body = new Gson().fromJson(message.getJson(), Body.class);
				if (!body.isSuccess()) {
					Tools.ShowInfo(getApplicationContext(),
							MyState.getCodeMessage(body.getMessage()));
				}
			}

			@Override
			public void onFinish() {
			}

			@Override
			public void onError(Throwable throwable) {

			}
		});
	}

	private void checkVersion(int version) {
		int versionCode = Tools.getCurrentVersionCode(this);
		// Example: a server code of 12 against an installed code of 10 shows the update dialog,
		// while 10 against 10 only shows the up-to-date toast.
		if (version > versionCode) {
			dialog.setAlert("发现新版本是否更新？");
			dialog.setCancelButton("不更新");
			dialog.setSureButton("立即更新");
			dialog.show();
		} else {
			Tools.ShowInfo(TAG, "当前已是最新版本");
		}
	}

	private void getApkVersion() {
		DownApi api = new DownApi();
		api.getApkVersion(new HttpResponseHandler() {

			@Override
			public void onSuccess(NetMessage message) {
				Body body = new Gson().fromJson(message.getJson(), Body.class);
				if (body.getOperationResult().isSuccess()) {
					version = body.getFirmwareVersion();
					// An empty version string is reported as already up to date; a non-numeric
					// string makes parseInt throw NumberFormatException.
					if (!TextUtils.isEmpty(version.getVersion())) {
						int versionCode = Integer.parseInt(version.getVersion());
						checkVersion(versionCode);
					} else {
						Tools.ShowInfo(TAG, "当前已是最新版本");
					}
				} else {
					Tools.ShowInfo(SetUpActivity.this, MyState
							.getCodeMessage(body.getOperationResult()
									.getMessage()));
				}
			}

			@Override
			public void onFinish() {
			}

			@Override
			public void onError(Throwable throwable) {
				// Only errors whose message contains the network-error marker produce a toast; all
				// other failures are ignored.
				if (throwable.getMessage().contains(MyState.net_error)) {
					Tools.ShowInfo(TAG, "请检查您的网络，稍后再试！");
				}
			}
		});
	}

	private void downApk(String fileUrl) {
		Intent intent = new Intent(this, DownApkService.class);
		intent.putExtra("url", fileUrl);
		startService(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Leaving the screen stops any APK download service that was started from it.
		Intent intent = new Intent(this, DownApkService.class);
		stopService(intent);
	}
}
