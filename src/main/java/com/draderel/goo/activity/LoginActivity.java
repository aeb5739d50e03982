/*
 * Shows the account login screen, pre-fills the phone and password fields from saved preferences
 * and sends the credentials to the server through UserApi. onCreate runs initData before initView,
 * because initView reads preferencesHelper and the from extra. An arrival from registration
 * triggers an immediate login with the stored values. On a successful response the phone, password
 * and raw response JSON are saved, a "LOGIN_OUT" broadcast is sent, and the main screen opens
 * before this one finishes. The eye icon toggles password masking through isClose, and any edit in
 * either field changes the login button's background.
 */
package com.draderel.goo.activity;

import android.annotation.TargetApi;
import android.content.Intent;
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
import com.draderel.goo.entity.LoginMessage;
import com.draderel.goo.net.HttpResponseHandler;
import com.draderel.goo.net.NetMessage;
import com.draderel.goo.util.PreferencesHelper;
import com.draderel.goo.util.Tools;
import com.draderel.goo.util.UISkip;

/**
 * 登录
 */
public class LoginActivity extends BroadcastActivity implements View.OnClickListener, TextWatcher{

    private ImageView imBack;
    private TextView tvTopName;
    private EditText etUserName,etPassWord;
    private ImageView imClearUserName,imLookPassWord;
    private Button btLogin;
    private TextView tvForgetPassWord,tvRegister;
    private PreferencesHelper preferencesHelper;
    /**
     * True while the password is masked. It flips on each tap of imLookPassWord, and the icon's
     * selected state always holds the opposite value.
     */
    private boolean isClose =true;
    //判断是从哪里来的
    private int from;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        Tools.initSystemBar(this,R.color.most_deep_color);
        setContentView(R.layout.activity_login);
        // Order matters: initView reads preferencesHelper and from, both set in initData, and
        // initListener needs the views found by initView.
        initData();
        initView();
        initListener();
    }

    //******************************初始化数据**************************************

    /**
     * 获取从哪个界面传来的
     */
    private void initData() {
        // Defaults to 0 when the launching intent has no "from" extra, so only an explicit value
        // equal to MyState.fromRegister starts the automatic login in initView.
        from = getIntent().getIntExtra("from",0);
        preferencesHelper = PreferencesHelper.get(this);
    }

    //******************************初始化界面**************************************

    private void initView() {
        imBack = (ImageView) findViewById(R.id.image_back);
        tvTopName = (TextView) findViewById(R.id.text_topName);
        tvTopName.setText("登录账户");
        etUserName = (EditText) findViewById(R.id.user_name);
        etPassWord = (EditText) findViewById(R.id.user_password);
        imClearUserName = (ImageView) findViewById(R.id.image_clear_name);
        imLookPassWord = (ImageView) findViewById(R.id.image_clear_password);
        btLogin = (Button) findViewById(R.id.button_login);
        tvForgetPassWord = (TextView) findViewById(R.id.text_forgetPassWord);
        tvRegister = (TextView) findViewById(R.id.text_regist);
        // TextUtils.isEmpty covers both null and "", so a missing or empty stored value leaves its
        // field untouched.
        String userName = preferencesHelper.getString("phone");
        String password = preferencesHelper.getString("password");
        if(!TextUtils.isEmpty(userName)){
            etUserName.setText(userName);
        }
        if(!TextUtils.isEmpty(password)){
            etPassWord.setText(password);
        }

        //from为300时用保存的账号密码自动登录
        if(from == MyState.fromRegister){
            // Uses the stored values, not the field text. If either is empty, login only shows a
            // prompt and sends no request.
            login(userName,password);
        }
    }

    private void initListener() {
        imBack.setOnClickListener(this);
        btLogin.setOnClickListener(this);
        tvForgetPassWord.setOnClickListener(this);
        tvRegister.setOnClickListener(this);
        // Both fields share this activity as their TextWatcher, so an edit in either one reaches
        // afterTextChanged.
        etPassWord.addTextChangedListener(this);
        etUserName.addTextChangedListener(this);
        imClearUserName.setOnClickListener(this);
        imLookPassWord.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Views are compared by identity against the fields captured in initView. A click from any
        // other view does nothing.
        if(v == imBack){
            finish();
        }else if(v == btLogin){
            // Field text is passed as typed, without trimming, so a value made only of spaces
            // passes the empty checks in login.
            String userName = etUserName.getText().toString();
            String password = etPassWord.getText().toString();
            login(userName,password);
        }else if(v == tvForgetPassWord){
            UISkip.skipToForgetPassWordActivity(this);
        }else if(v == tvRegister){
            UISkip.skipToRegisterActivity(this);
        }else if(v == imClearUserName){
            etUserName.setText("");
        }else if(v == imLookPassWord){
            // Each tap toggles the state: HideReturnsTransformationMethod shows the characters in
            // plain text, and PasswordTransformationMethod masks them again.
            if(isClose){
                etPassWord.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                isClose = false;
                imLookPassWord.setSelected(true);
            }else{
                etPassWord.setTransformationMethod(PasswordTransformationMethod.getInstance());
                imLookPassWord.setSelected(false);
                isClose = true;
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void afterTextChanged(Editable s) {
        // Runs after every edit in either field, including clearing one. The background is set to
        // the selected shape and is never set back here. setBackground needs API level 16, which
        // the TargetApi annotation declares.
        btLogin.setBackground(getResources().getDrawable(R.drawable.button_round_selected_shape));
    }



    //登陆
    private void login(final String userName, final String password) {
        //判断输入框是否为空，不为空就请求服务器
        if (TextUtils.isEmpty(userName)) {
            // The account is checked before the password, so when both are empty only the account
            // prompt appears.
            Tools.ShowInfo(this, "请输入账号");
        } else if (TextUtils.isEmpty(password)) {
            Tools.ShowInfo(this, "请输入密码");
        } else {
            // The progress dialog opened here is closed in this handler's onFinish.
            Tools.showProgressDialog(this,"努力登录中...");
            new UserApi().login(userName, password, new HttpResponseHandler() {
                @Override
                public void onSuccess(NetMessage message) {
                    // Success is decided by the operation result inside the parsed LoginMessage,
                    // not by the onSuccess callback alone.
                    LoginMessage loginMessage = new Gson().fromJson(message.getJson(),LoginMessage.class);
                    if(loginMessage.getOperationResult().isSuccess()){
                        //保存用户信息
                        preferencesHelper.put("phone", userName);
                        preferencesHelper.put("password",password);
                        // The whole raw response JSON is stored under "message". MainActivity
                        // parses that key to decide whether a user is logged in.
                        preferencesHelper.put("message",message.getJson());

                        //发送LOGIN_OUT广播
                        Intent intent = new Intent("LOGIN_OUT");
                        sendBroadcast(intent);

                        //跳转到首页
                        UISkip.skipToMainActivity(LoginActivity.this,"login");
                        // Finishing after starting the main screen takes the login screen off the
                        // back stack.
                        finish();
                    }else{
                        // The server's result message is passed through MyState.getCodeMessage
                        // before it is shown.
                        Tools.ShowInfo(LoginActivity.this, MyState.getCodeMessage(loginMessage.getOperationResult().getMessage()));
                    }
                }

                @Override
                public void onError(Throwable throwable) {
                    // On a network failure the throwable's own message is shown to the user.
                    Tools.ShowInfo(LoginActivity.this, throwable.getMessage());
                }

                @Override
                public void onFinish() {
                    Tools.closeProgressDialog();
                }

            });
        }
    }
}
