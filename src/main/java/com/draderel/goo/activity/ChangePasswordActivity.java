/*
 * Lets the logged-in user change the login password. initData parses the login JSON saved under
 * "message" in preferences; its user info supplies the id, and its token authorises the request.
 * Two eye icons each switch one field between masked and plain text. The confirm button checks the
 * input, then calls UserApi. On success the new password is saved under "password" and the screen
 * closes. When the token has timed out, a fresh login message is fetched and the confirm click is
 * replayed with the new token.
 */
package com.draderel.goo.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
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
 * @描述 修改密码界面
 */
public class ChangePasswordActivity extends BroadcastActivity implements View.OnClickListener, TextWatcher {

    private ImageView imBack;
    private TextView tvTopName;
    private EditText etOldPassword;
    private EditText etNewPassword;
    private ImageView imLookOldPassword;
    private ImageView imLookNewPassword;
    private Button btSure;

    private UserInfo userInfo;
    /**
     * True while the old-password field masks its text; the eye icon next to it flips this flag.
     */
    private boolean isOldClosed = true;
    private boolean isNewClosed = true;
    /**
     * Replaced after a token refresh so that the replayed request sends the new token.
     */
    private LoginMessage loginMessage;
    private PreferencesHelper preferencesHelper;
    private Context TAG = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Tools.initSystemBar(this, R.color.most_deep_color);
        setContentView(R.layout.activity_change_password);
        initData();
        initView();
        initListener();
    }

    private void initData() {
        preferencesHelper = PreferencesHelper.get(this);
        loginMessage = new Gson().fromJson(preferencesHelper.getString("message"), LoginMessage.class);
        userInfo = loginMessage.getUserInfo();
    }

    private void initView() {
        imBack = (ImageView) findViewById(R.id.image_back);
        tvTopName = (TextView) findViewById(R.id.text_topName);
        tvTopName.setText("修改登录密码");

        // The old password is typed into the user_name view and the new one into user_password.
        // The two image_clear views act as the show and hide toggles.
        etOldPassword = (EditText) findViewById(R.id.user_name);
        etNewPassword = (EditText) findViewById(R.id.user_password);
        imLookOldPassword = (ImageView) findViewById(R.id.image_clear_name);
        imLookNewPassword = (ImageView) findViewById(R.id.image_clear_password);
        btSure = (Button) findViewById(R.id.button_sure);
    }

    private void initListener() {
        imBack.setOnClickListener(this);
        btSure.setOnClickListener(this);

        imLookOldPassword.setOnClickListener(this);
        imLookNewPassword.setOnClickListener(this);

        // Both fields share this one watcher, so an edit in either one runs afterTextChanged.
        etNewPassword.addTextChangedListener(this);
        etOldPassword.addTextChangedListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == imBack) {
            finish();
        } else if (v == btSure) {
            String oldPassword = etOldPassword.getText().toString();
            String newPassword = etNewPassword.getText().toString();
            // Reads both fields at click time, so a replay after a token refresh uses whatever the
            // fields hold then.
            changePassword(oldPassword, newPassword, userInfo.getId());
        } else if (v == imLookOldPassword) {
            // HideReturnsTransformationMethod shows plain text and PasswordTransformationMethod
            // masks it. The icon's selected state follows the field, and is true while the text is
            // visible.
            if (isOldClosed) {
                etOldPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                isOldClosed = false;
                imLookOldPassword.setSelected(true);
            } else {
                etOldPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                imLookOldPassword.setSelected(false);
                isOldClosed = true;
            }
        } else if (v == imLookNewPassword) {
            if (isNewClosed) {
                etNewPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                isNewClosed = false;
                imLookNewPassword.setSelected(true);
            } else {
                etNewPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                imLookNewPassword.setSelected(false);
                isNewClosed = true;
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * TargetApi only silences the API-level lint check for setBackground. Any edit sets the
     * selected background, including deleting text down to an empty field.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void afterTextChanged(Editable s) {
        btSure.setBackground(getResources().getDrawable(R.drawable.button_round_selected_shape));
    }

    /**
     * 修改密码方法
     */
    private void changePassword(final String oldPassword, final String newPassword, int userId) {
        // The checks run in order, and only the first one that fails is shown. An empty old
        // password gets its prompt even when the new one is also empty. "abc12" (5 characters) is
        // rejected, while "abc123" (6 characters) passes.
        if (TextUtils.isEmpty(oldPassword)) {
            Tools.ShowInfo(this, "请输入原密码");
        } else if (TextUtils.isEmpty(newPassword)) {
            Tools.ShowInfo(this, "请输入新密码");
        } else if (newPassword.length() < 6) {
            Tools.ShowInfo(this, "请设置超过6位数的密码");
        } else {//验证完成，进行修改
            Tools.showProgressDialog(TAG, "正在修改密码");
            new UserApi().changePassWord(oldPassword, newPassword, userId, loginMessage.getToken(), new HttpResponseHandler() {
                @Override
                public void onSuccess(NetMessage message) {
                    // Any reply whose body reports failure is shown as a wrong original password.
                    Body body = new Gson().fromJson(message.getJson(), Body.class);
                    if (body.isSuccess()) {
                        Tools.ShowInfo(TAG, "修改密码成功");
                        // Saves the new password to preferences before closing, so later reads of
                        // "password" see it.
                        preferencesHelper.put("password", newPassword);
                        finish();
                    } else {
                        Tools.ShowInfo(TAG, "原始密码错误");
                    }
                }

                @Override
                public void onError(Throwable throwable) {
                    // A timed-out token is matched by an exact message, while a network error
                    // below is matched by a substring.
                    if (MyState.token_time_out.equals(throwable.getMessage())) {
                        // A fresh login message is requested. When it arrives, it replaces the
                        // stored one and the confirm click is replayed. The replay checks the
                        // input again and opens a new progress dialog.
                        NewLoginMessage getNewLoginMessage = new NewLoginMessage(ChangePasswordActivity.this);
                        getNewLoginMessage.getNewLoginMessage();
                        getNewLoginMessage.setComeBackListener(new NewLoginMessage.ComeBackListener() {
                            @Override
                            public void returnNewLoginMessage(LoginMessage cLoginMessage) {
                                // A null result leaves loginMessage as it was, and no retry is
                                // made.
                                if (cLoginMessage != null) {
                                    loginMessage = cLoginMessage;
                                    onClick(btSure);
                                }
                            }

                            @Override
                            public void getNewLoginMessageError() {
                                Tools.ShowInfo(TAG, "页面已失效，请重试");
                            }
                        });
                    } else if (throwable.getMessage().contains(MyState.net_error)) {
                        Tools.closeProgressDialog();
                        Tools.ShowInfo(TAG, "请检查您的网络，稍后再试！");
                    }
                }

                @Override
                public void onFinish() {
                    // Closes the dialog opened before the request; a replayed click opens its own.
                    Tools.closeProgressDialog();
                }
            });
        }
    }
}
