/*
 * Binds a mobile phone number to the user's account in two stages. Tapping the get-code button
 * asks the server whether the number is already bound. If it is free, the screen starts a
 * 60-second countdown and requests an SMS code through SMSSDK. Typing a 4-character code submits
 * it, and the SMSSDK callback registered in onCreate sets isVerification; editing the number
 * clears it again, so confirming only proceeds after a code is verified since the last edit. After
 * a successful update the fresh user data is saved to preferences and the number is returned to
 * the caller as the result.
 */
package com.draderel.goo.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.draderel.goo.constant.MyState;
import com.draderel.goo.entity.Body;
import com.draderel.goo.entity.LoginMessage;
import com.draderel.goo.entity.UserInfo;
import com.draderel.goo.net.HttpResponseHandler;
import com.draderel.goo.net.NetMessage;
import com.draderel.goo.util.NewLoginMessage;
import com.draderel.goo.util.PreferencesHelper;
import com.draderel.goo.util.RegExpUtil;
import com.draderel.goo.util.TimeUtils;
import com.draderel.goo.util.Tools;

/**
 * 绑定手机界面
 */
public class BandPhoneActivity extends BroadcastActivity implements View.OnClickListener,TextWatcher {


    /**
     * Context used for toasts and the progress dialog; it is this activity itself.
     */
    private Context TAG = this;
    private ImageView imBack, imClearUserName, imClearCaptcha;
    private EditText etUserName, etCaptcha;
    private Button btSure, btGetCaptcha;
    private TextView tvTopName;
    /**
     * Set true only by the SMSSDK callback after a submitted code is accepted, and reset to false
     * by each edit of the phone field; updateUserInfo refuses to proceed while it is false.
     */
    private boolean isVerification;
    private TimeCount timeCount;
    private PreferencesHelper preferencesHelper;
    private UserInfo userInfo;
    private LoginMessage loginMessage;
    /**
     * Phone number read when confirm is tapped; getNewUserMessage later returns it to the caller
     * as the "result" extra.
     */
    private String Phone;
    private boolean isClose = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Tools.initSystemBar(this, R.color.most_deep_color);
        setContentView(R.layout.activity_band_phone);
        initData();
        initView();
        initListener();
        // register must run before any code can be submitted, otherwise submission results have no
        // handler and isVerification never becomes true; onDestroy unregisters the same handler.
        register();
    }

    private void initData() {
        preferencesHelper = PreferencesHelper.get(this);
        // UserInfo passed in by the caller; its birthday, sex, nickname, avatar URL and id are
        // resent unchanged along with the new number.
        userInfo = (UserInfo) getIntent().getSerializableExtra("userInfo");
        // Login data saved as JSON under "message"; its token authorises both server calls and is
        // replaced whenever a token refresh succeeds.
        loginMessage = new Gson().fromJson(preferencesHelper.getString("message"), LoginMessage.class);
        // Counts down 60000 ms in 1000 ms steps, driving the get-code button's label and enabled
        // state.
        timeCount = new TimeCount(60000, 1000);     //60秒
    }

    private void initView() {
        imBack = (ImageView) findViewById(R.id.image_back);
        tvTopName = (TextView) findViewById(R.id.text_topName);
        tvTopName.setText("绑定手机号");
        etUserName = (EditText) findViewById(R.id.user_name);
        etCaptcha = (EditText) findViewById(R.id.text_captcha);
        imClearUserName = (ImageView) findViewById(R.id.image_clear_name);
        imClearCaptcha = (ImageView) findViewById(R.id.image_clear_captcha);
        btSure = (Button) findViewById(R.id.button_sure);
        btGetCaptcha = (Button) findViewById(R.id.button_get_captcha);
    }

    private void initListener() {
        imBack.setOnClickListener(this);
        btSure.setOnClickListener(this);
        imClearUserName.setOnClickListener(this);
        btGetCaptcha.setOnClickListener(this);
        imClearCaptcha.setOnClickListener(this);
        etUserName.addTextChangedListener(this);
        etCaptcha.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Submission fires each time the field holds exactly four characters, using
                // whatever number is in the phone field at that moment; the result arrives in the
                // handler from register, not here.
                if (editable.length() == 4) {//输入满4位验证码后自动提交校验
                    String PhoneText = etUserName.getText().toString();
                    SMSSDK.submitVerificationCode("+86", PhoneText, editable.toString());
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == imBack) {//点击返回
            this.finish();
        } else if (v == btSure) {//点击确定
            // Stored in the field so the final result can carry the number that was actually
            // confirmed.
            Phone = etUserName.getText().toString();
            String Captcha = etCaptcha.getText().toString();
            updateUserInfo(userInfo, Phone, Captcha);
        } else if (v == imClearUserName) {//点击清除号码输入框
            etUserName.setText("");
        } else if (v == imClearCaptcha) {
            etCaptcha.setText("");
        } else if (v == btGetCaptcha) {//点击获取验证码
            String phone = etUserName.getText().toString();
            verifyMobile(phone);
        }
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void afterTextChanged(Editable s) {
        isVerification = false;//号码改了要重新验证
        // Restores the confirm button's selected background on every change to the number.
        btSure.setBackground(getResources().getDrawable(R.drawable.button_round_selected_shape));
    }

    /**
     * Created in register and removed in onDestroy; the same instance is needed to unregister it.
     */
    private EventHandler handler;//短信回调事件
    /**
     * Set when a code request starts and cleared when the countdown finishes.
     */
    private boolean getVerificationCode = false;

    private void register() {
        //注册一个事件回调，用于处理发送验证码和提交验证码的结果
        handler = new EventHandler() {
            public void afterEvent(final int event, final int result, final Object data) {

                // Only a completed submit event marks the number verified; a completed code-send
                // event changes nothing, and any failure just prints the Throwable that SMSSDK
                // passes as data.
                if (result == SMSSDK.RESULT_COMPLETE) {
                    //提交验证码成功：
                    if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                        isVerification = true;
                    }
                } else {
                    ((Throwable) data).printStackTrace();
                }
            }
        };

        SMSSDK.registerEventHandler(handler); //注册短信回调
    }

    /**
     * 请求验证码
     */
    private void getVerificationCode(String phone) {
        SMSSDK.getVerificationCode("+86", phone);//86为中国区
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SMSSDK.unregisterEventHandler(handler);//销毁回调
    }

    /**
     * 验证手机号码
     */
    private void verifyMobile(final String phone) {
        // The number must be non-empty and match the pattern of 11 digits starting with 13, 14,
        // 15, 17 or 18; a number beginning with 16 or 19 is rejected here.
        if (TextUtils.isEmpty(phone)) {
            Tools.ShowInfo(TAG, "请输入手机号码");
            return;
        } else if (!RegExpUtil.match("^((14[0-9])|(13[0-9])|(15[0-9])|(17[0-9])|(18[0-9]))\\d{8}$", phone)) {
            Tools.ShowInfo(TAG, "请输入正确的手机号");
            return;
        }
        // Asks the server whether the number is already bound before any SMS is requested, so no
        // code is sent for a taken number.
        new UserApi().verifyMobile(phone, new HttpResponseHandler() {
            @Override
            public void onSuccess(NetMessage message) {
                // The response object is serialised back to JSON and re-read as a Body, so its
                // json field carries the server's answer as a string.
                Body body = new Gson().fromJson(new Gson().toJson(message), Body.class);
                // A string "false" means the number is free, so the countdown starts and the SMS
                // is requested; "true" shows the already-bound message; any other value, or an
                // error, does nothing.
                if (body.getJson().equals("false")) {
                    getVerificationCode =true;
                    timeCount.start();
                    getVerificationCode(phone);//号码未被绑定时发送验证码
                } else if (body.getJson().equals("true")) {
                    Tools.ShowInfo(TAG, "该号码已被其他账号绑定");
                }
            }

            @Override
            public void onError(Throwable ex) {

            }

            @Override
            public void onFinish() {
            }
        });
    }

    /**
     * 更新用户信息
     *
     * @param userInfo
     */
    private void updateUserInfo(UserInfo userInfo, String mobilePhone, String captcha) {

        // Checks run in order: empty number, empty code, number pattern, then the verification
        // flag; the first failure shows its message and stops.
        if (TextUtils.isEmpty(mobilePhone)) {
            Tools.ShowInfo(TAG, "请输入手机号码");
            return;
        } else if (TextUtils.isEmpty(captcha)) {
            Tools.ShowInfo(TAG, "请输入验证码");
            return;
        } else if (!RegExpUtil.match("^((14[0-9])|(13[0-9])|(15[0-9])|(17[0-9])|(18[0-9]))\\d{8}$", mobilePhone)) {
            Tools.ShowInfo(TAG, "请输入正确的手机号码");
            return;
        }

        if (!isVerification) {
            Tools.ShowInfo(TAG, "手机号码验证不成功，请重新验证");
            return;
        }
        Tools.showProgressDialog(TAG, "手机绑定中...");
        // Sends the full profile with only the phone number changed, formatting the birthday
        // through TimeUtils.getYYYYMMDD.
        new UserApi().updateUserMessage(TimeUtils.getYYYYMMDD(userInfo.getBirthday()),
                userInfo.getSex(), userInfo.getNickName(), userInfo.getDisplayAvatarURL(),
                userInfo.getId(), mobilePhone, loginMessage.getToken(), new HttpResponseHandler() {
                    @Override
                    public void onSuccess(NetMessage message) {
                        Body body = new Gson().fromJson(message.getJson(), Body.class);
                        // On success the stored login data is refreshed; otherwise the server's
                        // message key is turned into text by MyState.getCodeMessage.
                        if (body.isSuccess()) {
                            Tools.ShowInfo(TAG, "绑定手机号码成功");
                            getNewUserMessage(userInfo.getId());
                        } else
                            Tools.ShowInfo(TAG, MyState.getCodeMessage(body.getMessage()));

                    }

                    @Override
                    public void onError(Throwable ex) {
                        // A token-timeout message triggers a token refresh; when a new
                        // LoginMessage arrives it replaces the field, and onClick(btSure) rereads
                        // both inputs and repeats the whole update.
                        if (MyState.token_time_out.equals(ex.getMessage())) {
                            //token过期
                            NewLoginMessage getNewLoginMessage = new NewLoginMessage(BandPhoneActivity.this);
                            getNewLoginMessage.getNewLoginMessage();
                            getNewLoginMessage.setComeBackListener(new NewLoginMessage.ComeBackListener() {
                                @Override
                                public void returnNewLoginMessage(LoginMessage cLoginMessage) {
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
                        } else if (ex.getMessage().contains(MyState.net_error)) {
                            // Network errors close the dialog here as well as in onFinish.
                            Tools.closeProgressDialog();
                            Tools.ShowInfo(TAG, "请检查您的网络，稍后再试！");
                        }
                    }

                    @Override
                    public void onFinish() {
                        Tools.closeProgressDialog();
                    }
                });
    }

    /**
     * 获取新的用户信息
     */
    private void getNewUserMessage(final int userId) {
        // Token read from preferences before the request, so it can be put back into the new login
        // data, which is then saved over the old entry.
        final String token = new Gson().fromJson(preferencesHelper.getString("message"),
                LoginMessage.class).getToken();
        new UserApi().getNewUserMessage(userId, loginMessage.getToken(), new HttpResponseHandler() {
            @Override
            public void onSuccess(NetMessage message) {
                // Only code 0 saves the data and closes the screen with RESULT_OK and the phone
                // number; any other code leaves the screen open.
                if (message.getCode() == 0) {
                    LoginMessage loginMessage = new Gson().fromJson(message.getJson(), LoginMessage.class);
                    loginMessage.setToken(token);
                    preferencesHelper.put("message", new Gson().toJson(loginMessage));
                    Intent intent = new Intent();
                    intent.putExtra("result", Phone);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }

            @Override
            public void onError(Throwable ex) {
                // On token timeout a refreshed LoginMessage replaces the field and this request is
                // repeated for the same user.
                if (MyState.token_time_out.equals(ex.getMessage())) {
                    //token过期
                    NewLoginMessage getNewLoginMessage = new NewLoginMessage(BandPhoneActivity.this);
                    getNewLoginMessage.getNewLoginMessage();
                    getNewLoginMessage.setComeBackListener(new NewLoginMessage.ComeBackListener() {
                        @Override
                        public void returnNewLoginMessage(LoginMessage cLoginMessage) {
                            if (cLoginMessage != null) {
                                loginMessage = cLoginMessage;
                                getNewUserMessage(userInfo.getId());
                            }
                        }

                        @Override
                        public void getNewLoginMessageError() {
                            Tools.ShowInfo(TAG, "页面已失效，请重试");
                        }
                    });
                }
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * 验证码倒计时60秒
     */
    class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // When the countdown ends the button is re-enabled with the retry label and the main
            // colour.
            getVerificationCode = false;
            btGetCaptcha.setTextColor(getResources().getColor(R.color.main_color));
            btGetCaptcha.setBackgroundResource(R.drawable.radio_button_selected_shape);
            btGetCaptcha.setText("重新获取");
            btGetCaptcha.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            btGetCaptcha.setTextColor(getResources().getColor(R.color.main_text_color));
            btGetCaptcha.setBackgroundResource(R.drawable.button_round_gray_shape);
            // Integer division drops the remainder, so 59500 ms left shows as "59s".
            String time = millisUntilFinished / 1000 + "s";
            btGetCaptcha.setText(time);
            // Disabled on each tick so no new code can be requested during the 60 seconds.
            btGetCaptcha.setEnabled(false);
        }
    }
}
