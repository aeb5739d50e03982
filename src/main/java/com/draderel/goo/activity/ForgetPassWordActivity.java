/*
 * Resets an account password after the phone number is checked by SMS. Tapping the get-code button
 * first checks the number's format, then asks the server whether the number is registered; only
 * after that do the 60-second countdown and the SMS SDK request begin. Typing a fourth code
 * character submits the code to the SDK, and the event handler registered in onCreate and
 * unregistered in onDestroy sets isVerification. The confirm button sends the new password only
 * when that flag is set, and editing the phone field clears the flag, so a passed check always
 * belongs to the number now shown.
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
import cn.smssdk.gui.RegisterPage;

import com.google.gson.Gson;
import com.draderel.goo.R;
import com.draderel.goo.api.UserApi;
import com.draderel.goo.constant.MyState;
import com.draderel.goo.entity.Body;
import com.draderel.goo.net.HttpResponseHandler;
import com.draderel.goo.net.NetMessage;
import com.draderel.goo.util.PreferencesHelper;
import com.draderel.goo.util.RegExpUtil;
import com.draderel.goo.util.Tools;

import java.util.HashMap;

/**
 * 忘记密码
 *
 */
public class ForgetPassWordActivity extends BroadcastActivity implements View.OnClickListener,TextWatcher {

    private ImageView imBack;
    private TextView tvTopName;
    private EditText etUserName,etCaptcha,etPassWord;
    private ImageView imClearUserName,imClearCaptcha,imLookPassWord;
    private Button btSure,btGetCaptcha;
    /**
     * The activity itself, passed wherever the Tools helpers need a context for messages and
     * dialogs.
     */
    private Context TAG = this;
    private TimeCount timeCount;
    private PreferencesHelper preferencesHelper;
    /**
     * Set to true just before the countdown starts and back to false when it ends.
     */
    private boolean getVerificationCode = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Tools.initSystemBar(this, R.color.most_deep_color);
        setContentView(R.layout.activity_forget_pass_word);
        initData();
        initView();
        initListener();
        // Registering the SMS handler here means submission results are caught for the whole life
        // of the screen.
        register();
    }
    private EventHandler handler;
    private void initData(){
        // 60000 ms in total with a tick every 1000 ms gives a 60-second countdown on the get-code
        // button.
        timeCount = new TimeCount(60000,1000);
        preferencesHelper = PreferencesHelper.get(this);
    }
    private void initView(){
        imBack = (ImageView) findViewById(R.id.image_back);
        tvTopName = (TextView) findViewById(R.id.text_topName);
        tvTopName.setText("忘记密码");
        etUserName = (EditText) findViewById(R.id.user_name);
        etCaptcha = (EditText) findViewById(R.id.text_captcha);
        etPassWord = (EditText) findViewById(R.id.user_password);
        imClearUserName = (ImageView) findViewById(R.id.image_clear_name);
        imClearCaptcha = (ImageView) findViewById(R.id.image_clear_captcha);
        imLookPassWord = (ImageView) findViewById(R.id.image_clear_password);
        btSure = (Button) findViewById(R.id.button_sure);
        btGetCaptcha = (Button) findViewById(R.id.button_get_captcha);
    }
    private void initListener(){
        imBack.setOnClickListener(this);
        btSure.setOnClickListener(this);
        imClearUserName.setOnClickListener(this);
        imLookPassWord.setOnClickListener(this);
        btGetCaptcha.setOnClickListener(this);;
        imClearCaptcha.setOnClickListener(this);
        etPassWord.addTextChangedListener(this);
        etUserName.addTextChangedListener(this);
        etCaptcha.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Four characters count as a complete code. The code is sent with whatever is in
                // the phone field at that moment, and the result comes back only through the
                // handler built in register().
                if(s.length()==4){
                    String phone = etUserName.getText().toString();
                    SMSSDK.submitVerificationCode("+86",phone,s.toString());
                }
            }
        });
    }

    /**
     * True while the password is masked. Each tap on the eye icon flips it and swaps both the
     * transformation and the icon's selected state.
     */
    private boolean isClose = true;
    @Override
    public void onClick(View v) {
        if(v==imBack){
            finish();
        }else if(v==btSure){
            String userName = etUserName.getText().toString();
            String captcha = etCaptcha.getText().toString();
            String password = etPassWord.getText().toString();
            forgetPassword(userName,captcha,password);
        }else if(v==imClearUserName){
            etUserName.setText("");
        }else if(v==imClearCaptcha){
            etCaptcha.setText("");
        }else if(v==imLookPassWord){
            if(isClose){
                etPassWord.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                isClose = false;
                imLookPassWord.setSelected(true);
            }else {
                etPassWord.setTransformationMethod(PasswordTransformationMethod.getInstance());
                imLookPassWord.setSelected(false);
                isClose = true;
            }
        }else if(v==btGetCaptcha){
            String phone = etUserName.getText().toString();
            if(TextUtils.isEmpty(phone)){
                Tools.ShowInfo(TAG,"请输入手机号码");
            }else if(!RegExpUtil.match("^((14[0-9])|(13[0-9])|(15[0-9])|(17[0-9])|(18[0-9]))\\d{8}$",phone)){
                Tools.ShowInfo(TAG,"请输入正确的手机号");
            }else {
                //检测手机号码是否被注册过
                new UserApi().verifyMobile(phone, new HttpResponseHandler() {
                    @Override
                    public void onSuccess(NetMessage netMessage) {
                        Gson gson = new Gson();
                        // The message is turned into JSON and read back as a Body. Its json text
                        // "false" means the number is not registered or bound, "true" starts the
                        // code flow, and any other value does nothing.
                        Body body = gson.fromJson(gson.toJson(netMessage), Body.class);
                        if (body.getJson().equals("false")) {
                            Tools.ShowInfo(TAG, "该号码尚未注册或绑定");
                        } else if (body.getJson().equals("true")) {
                            // The flag is set and the countdown starts before the SMS request, so
                            // the button is disabled from the first tick even while the code is
                            // still on its way.
                            getVerificationCode = true;
                            timeCount.start();
                            getVerificationCode(phone);
                        }
                    }

                    @Override
                    public void onError(Throwable error) {

                    }

                    @Override
                    public void onFinish() {

                    }
                });
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void afterTextChanged(Editable s) {
        // One watcher serves both the phone and password fields, so comparing the Editable by
        // identity tells which one changed. Password edits leave the verification in place.
        if (s == etUserName.getText()) isVerification = false;//号码改了要重新验证
        // Any edit in either field repaints the confirm button with the selected shape; nothing
        // here sets it back.
        btSure.setBackground(getResources().getDrawable(R.drawable.button_round_selected_shape));
    }


    /**
     * Becomes true only when the SMS SDK reports a completed code submission, and becomes false
     * whenever the phone field is edited.
     */
    private boolean isVerification;
    private void register(){
        handler = new EventHandler() {
            @Override
            public void afterEvent(int event, int result, Object data) {
                // A result that is not complete is logged by casting data to a Throwable. This
                // includes a failed code check, so isVerification simply keeps its previous value.
                if (result == SMSSDK.RESULT_COMPLETE) {
                    if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                        // 验证码校验通过
                        isVerification = true;
                    }
                } else {
                    ((Throwable) data).printStackTrace();
                }
            }
        };
        SMSSDK.registerEventHandler(handler);
    }
    /**
     * 获取验证码
     */
    private void getVerificationCode(final  String phone){
        // The SDK sends the code to the number under country code +86. It is called only after the
        // server has confirmed that the number is registered.
        SMSSDK.getVerificationCode("+86", phone);
    }

    /**
     * Checks run in order and stop at the first failure: empty phone, empty code, empty password,
     * bad phone format, unverified number, then length. A 5-character password is refused, while 6
     * characters pass.
     */
    private void forgetPassword(final String userName, String captcha, final String password){
        if(TextUtils.isEmpty(userName)){
            Tools.ShowInfo(ForgetPassWordActivity.this,"请输入账号");
        }else if(TextUtils.isEmpty(captcha)){
            Tools.ShowInfo(ForgetPassWordActivity.this,"请输入验证码");
        }else if(TextUtils.isEmpty(password)){
            Tools.ShowInfo(ForgetPassWordActivity.this,"请输入密码");
        }else if(!RegExpUtil.match("^((14[0-9])|(13[0-9])|(15[0-9])|(17[0-9])|(18[0-9]))\\d{8}$",userName)){
            Tools.ShowInfo(TAG,"请输入正确的手机号");
        }else if(!isVerification){
            Tools.ShowInfo(TAG,"手机号码验证不成功，请重新验证");
        }else if(password.length()<6){
            Tools.ShowInfo(ForgetPassWordActivity.this,"请设置超过6位数的密码");
        }
        else {
            //发送数据到服务器，修改密码
            Tools.showProgressDialog(TAG,"正在提交数据");
            // Only the phone number and the new password go to the server; the code was already
            // checked through the SMS SDK.
            new UserApi().forgetPassWord(userName, password, new HttpResponseHandler() {
                @Override
                public void onSuccess(NetMessage netMessage) {
                    Gson gson = new Gson();
                    Body body = gson.fromJson(netMessage.getJson(),Body.class);
                    if(body.isSuccess()){
                        Tools.ShowInfo(TAG,"修改密码成功");
                        // The stored "password" preference is overwritten with the new value
                        // before the screen closes.
                        preferencesHelper.put("password",password);
                        finish();
                    }else {
                        Tools.ShowInfo(TAG, MyState.getCodeMessage(body.getMessage()));
                    }
                }

                @Override
                public void onError(Throwable error) {
                    Tools.ShowInfo(TAG,error.getMessage());
                }

                @Override
                public void onFinish() {
                    // Closes the progress dialog that was opened before the request, whichever way
                    // the request ended.
                    Tools.closeProgressDialog();
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the SDK from calling into this activity after it is gone.
        SMSSDK.unregisterEventHandler(handler);
    }

    /**
     * Drives the get-code button: gray and disabled while counting, then re-enabled with the retry
     * text and the main colors when done.
     */
    class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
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
            // Remaining milliseconds are cut down to whole seconds, so 59400 shows as "59s".
            String s = millisUntilFinished / 1000+"s";
            btGetCaptcha.setText(s);
            btGetCaptcha.setEnabled(false);
        }
    }

    /**
     * 使用Sms sdk的界面
     */
    private void test(){
        RegisterPage registerPage = new RegisterPage();
        registerPage.setRegisterCallback(new EventHandler() {
            public void afterEvent(int event, int result, Object data) {
                // 解析注册结果
                if (result == SMSSDK.RESULT_COMPLETE) {
                    @SuppressWarnings("unchecked")
                    HashMap<String,Object> phoneMap = (HashMap<String, Object>) data;
                    String country = (String) phoneMap.get("country");
                    String phone = (String) phoneMap.get("phone");
                }
            }
        });
        registerPage.show(this);
    }
}
