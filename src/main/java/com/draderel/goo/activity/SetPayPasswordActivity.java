/*
 * Sets a 6-digit payment password after the user types it twice and confirms with the login
 * password. onClick checks the three fields in a fixed order and shows the first rule that fails.
 * When all checks pass, setPointPayPassword sends the password with the saved user id and token;
 * on success it stores the password under "payPassword" and finishes with RESULT_OK. Three eye
 * buttons each switch one field between masked and plain text, each tracked by its own boolean,
 * and any edit in the fields restyles the confirm button. An expired token brings a login refresh
 * and a retry.
 */
package com.draderel.goo.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.View.OnClickListener;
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
 *设置支付密码
 */
public class SetPayPasswordActivity extends BroadcastActivity implements OnClickListener, TextWatcher {
    /**
     * Alias of this activity, used as the Context for messages and dialogs inside the anonymous
     * handlers.
     */
    private Context TAG = this;

    private ImageView imBack;//返回按钮
    private TextView tvTopName;//标题名称
    private Button btSure;//确定按钮

    /**
     * True while the first payment password is masked; imLookOldPassword flips it.
     */
    private boolean isOldClosed = true;
    /**
     * The same flag for the second payment password field and imLookNewPassword.
     */
    private boolean isNewClosed = true;
    /**
     * The same flag for the login password field and imLookLoginPassword.
     */
    private boolean isLoginClosed = true;

    private EditText firstPayPassword;//第一次输入支付密码
    private EditText secondPayPassword;//第二次输入支付密码
    private EditText loginPassword;//登录密码
    private ImageView imLookOldPassword;//看密码按钮
    private ImageView imLookNewPassword;//看密码按钮
    private ImageView imLookLoginPassword;//看登录密码按钮

    private PreferencesHelper preferencesHelper;
    private LoginMessage loginMessage;
    private UserInfo userInfo;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Tools.initSystemBar(this,R.color.most_deep_color);
        setContentView(R.layout.activity_set_pay_password);
        initData();
        initView();
        initListener();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        preferencesHelper=PreferencesHelper.get(this);
        loginMessage=new Gson().fromJson(preferencesHelper.getString("message"),LoginMessage.class);
        // The login saved under "message" supplies the user id and token; loginMessage is replaced
        // after a token refresh.
        userInfo=loginMessage.getUserInfo();
    }

    /**
     * 初始化界面
     */
    private void initView() {
        imBack=(ImageView)findViewById(R.id.image_back);
        tvTopName=(TextView)findViewById(R.id.text_topName);
        tvTopName.setText("设置支付密码");
        // The layout ids user_name and user_password here hold the first and second payment
        // password entries.
        firstPayPassword=(EditText)findViewById(R.id.user_name);
        secondPayPassword=(EditText)findViewById(R.id.user_password);
        loginPassword=(EditText)findViewById(R.id.user_login_password);
        // Despite their image_clear ids, these three images switch password visibility for their
        // fields.
        imLookOldPassword=(ImageView)findViewById(R.id.image_clear_name);
        imLookNewPassword=(ImageView)findViewById(R.id.image_clear_password);
        imLookLoginPassword=(ImageView)findViewById(R.id.image_clear_login_password);
        btSure=(Button)findViewById(R.id.button_sure);
    }

    /**
     * 初始化事件
     */
    private void initListener() {
        imBack.setOnClickListener(this);
        btSure.setOnClickListener(this);
        imLookOldPassword.setOnClickListener(this);
        imLookNewPassword.setOnClickListener(this);
        imLookLoginPassword.setOnClickListener(this);
        secondPayPassword.addTextChangedListener(this);
        firstPayPassword.addTextChangedListener(this);
        loginPassword.addTextChangedListener(this);
    }

    @Override
    public void onClick(View v) {
        if(v==imBack)
        {
            this.finish();
        }
        else if(v==btSure)//确定按钮
        {
            String oncePassword=firstPayPassword.getText().toString();
            String twicePassword=secondPayPassword.getText().toString();
            String loginpassword=loginPassword.getText().toString();

            // The rules run in order and only the first failure is shown: empty fields, then
            // lengths, then a match, then the login password. For example, "12345" and "123456"
            // reports the length of the first entry, not the mismatch.
            if(TextUtils.isEmpty(oncePassword))
                Tools.ShowInfo(TAG, "请输入支付密码");
            else if(TextUtils.isEmpty(twicePassword))
                Tools.ShowInfo(TAG, "请再次输入支付密码");
            else if(TextUtils.isEmpty(loginpassword))
                Tools.ShowInfo(TAG, "请输入登录密码");
            else if(oncePassword.length()!=6)
                Tools.ShowInfo(TAG, "请输入6位数的支付密码");
            else if(twicePassword.length()!=6)
                Tools.ShowInfo(TAG, "请确认6位数的支付密码");
            else if(!oncePassword.equals(twicePassword))
                Tools.ShowInfo(TAG, "两次输入的支付密码不相同，请重新输入");
            else if(!preferencesHelper.getString("password").equals(loginpassword))
                Tools.ShowInfo(TAG, "输入的登录密码不正确，请重新输入");
            else
            {
                // Reached only when both entries are equal and 6 characters long and the login
                // password equals the value stored in preferences under "password"; that last
                // check is made locally.
                setPointPayPassword(oncePassword);
            }
        }
        else if(v==imLookOldPassword)//看密码按钮
        {
            // Shows the text by switching to HideReturnsTransformationMethod and marks the eye
            // button selected; the else branch masks the text again with
            // PasswordTransformationMethod.
            if(isOldClosed)//开看密码
            {
                firstPayPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                isOldClosed=false;
                imLookOldPassword.setSelected (true);
            }
            else//关看密码
            {
                firstPayPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                imLookOldPassword.setSelected(false);
                isOldClosed=true;
            }
        }
        else if(v==imLookNewPassword)//看密码按钮
        {
            // Works like the first toggle, for the second payment password field.
            if(isNewClosed)//开看密码
            {
                secondPayPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                isNewClosed=false;
                imLookNewPassword.setSelected (true);
            }
            else//关看密码
            {
                secondPayPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                imLookNewPassword.setSelected(false);
                isNewClosed=true;
            }
        }
        else if(v==imLookLoginPassword)//看密码按钮
        {
            // Works like the first toggle, for the login password field.
            if(isLoginClosed)//开看密码
            {
                loginPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                isLoginClosed=false;
                imLookLoginPassword.setSelected (true);
            }
            else//关看密码
            {
                loginPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                imLookLoginPassword.setSelected(false);
                isLoginClosed=true;
            }
        }

    }

    /**
     * Required by TextWatcher; nothing needs doing before a change.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * View.setBackground exists only from API 16, which the annotation declares for this method.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void afterTextChanged(Editable s) {
        // Runs on any edit of any of the three fields, even one that empties a field. Nothing here
        // restores the old background, and the checks still run only on click.
        btSure.setBackground(getResources().getDrawable(R.drawable.button_round_selected_shape));
    }

    /**
     * 设置支付密码
     */
    private void setPointPayPassword(final String Password)
    {
        Tools.showProgressDialog(TAG, "数据提交中...");
        // Sends the password with the user id and the current token.
        new UserApi().setPointPayPassword(userInfo.getId(), Password, loginMessage.getToken(), new HttpResponseHandler() {
            @Override
            public void onSuccess(NetMessage message) {
                Body body=new Gson().fromJson(message.getJson(),Body.class);
                if(body.isSuccess ())
                {
                    Tools.ShowInfo(TAG, "设置支付密码成功");
                    // Stored only after the server reports success, so a rejected request leaves
                    // any earlier stored value unchanged.
                    preferencesHelper.put("payPassword",Password);
                    setResult(Activity.RESULT_OK);
                    finish();
                }
                else
                    Tools.ShowInfo(TAG, MyState.getCodeMessage( body.getMessage()) );
            }

            @Override
            public void onError(final Throwable throwable) {
                if(MyState.token_time_out.equals(throwable.getMessage()))
                {
                    NewLoginMessage getNewLoginMessage=new NewLoginMessage(SetPayPasswordActivity.this);
                    getNewLoginMessage.getNewLoginMessage();
                    getNewLoginMessage.setComeBackListener(new NewLoginMessage.ComeBackListener() {
                        @Override
                        public void returnNewLoginMessage(LoginMessage cLoginMessage) {
                            if(null!=cLoginMessage)
                            {
                                loginMessage=cLoginMessage;
                                // The retry re-reads the first field instead of reusing Password,
                                // so it sends whatever that field holds when the refreshed login
                                // arrives.
                                setPointPayPassword(firstPayPassword.getText().toString());
                            }
                        }

                        @Override
                        public void getNewLoginMessageError() {
                            Tools.ShowInfo(TAG, "页面已失效，请重试");
                        }
                    });
                }
                else if(throwable.getMessage().contains(MyState.net_error)) {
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
}
