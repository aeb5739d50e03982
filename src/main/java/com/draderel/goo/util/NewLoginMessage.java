/*
 * Logs in again silently with the credentials stored in PreferencesHelper. A caller may set a
 * ComeBackListener and then calls getNewLoginMessage. That method reads "phone" and "password"
 * (empty strings if absent) and passes them to UserApi.login. On a code-0 reply the raw body is
 * saved under "message" and parsed with Gson into a LoginMessage for the listener. Any other code
 * gives the listener null, and a request failure goes to getNewLoginMessageError.
 */
package com.draderel.goo.util;

import android.content.Context;

import com.google.gson.Gson;
import com.draderel.goo.api.UserApi;
import com.draderel.goo.entity.LoginMessage;
import com.draderel.goo.net.HttpResponseHandler;
import com.draderel.goo.net.NetMessage;

/**
 * token过期时用保存的手机号和密码重新登录，新的登录信息存为"message"
 */
public class NewLoginMessage {
    private Context context;
    /**
     * Optional; with no listener set, the reply is still saved on success but nobody is told.
     */
    private ComeBackListener comeBackListener;

    public NewLoginMessage(Context context) {
        this.context = context;
    }

    public void setComeBackListener(ComeBackListener comeBackListener) {
        this.comeBackListener = comeBackListener;
    }

    public void getNewLoginMessage() {
        final PreferencesHelper preferencesHelper = PreferencesHelper.get(context);
        String userName = preferencesHelper.getString("phone");
        String password = preferencesHelper.getString("password");
        new UserApi().login(userName, password, new HttpResponseHandler() {
            @Override
            public void onSuccess(NetMessage message) {
                LoginMessage loginMessage = null;
                if (message.getCode() == 0) {
                    preferencesHelper.put("message", message.getJson());
                    loginMessage = new Gson().fromJson(message.getJson(), LoginMessage.class);
                }
                // 登录没成功时返回null
                if (comeBackListener != null) {
                    comeBackListener.returnNewLoginMessage(loginMessage);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                if (comeBackListener != null) {
                    comeBackListener.getNewLoginMessageError();
                }
            }

            @Override
            public void onFinish() {
            }
        });
    }

    /**
     * Both methods run on the main thread, as HttpResponseHandler callbacks do.
     */
    public interface ComeBackListener {
        void returnNewLoginMessage(LoginMessage loginMessage);

        void getNewLoginMessageError();
    }
}
