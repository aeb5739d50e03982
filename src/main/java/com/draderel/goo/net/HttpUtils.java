/*
 * Provides static calls that send HTTP requests through xUtils. get and post only pick the method
 * and delegate to request. request adapts the xUtils string callback to an HttpResponseHandler: a
 * body becomes a NetMessage for onSuccess, a failure goes to onError with a non-null message, and
 * xUtils' onFinished becomes onFinish.
 */
package com.draderel.goo.net;

import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 把请求交给xUtils，xUtils在主线程回调
 */
public class HttpUtils {

    public static void get(RequestParams params, HttpResponseHandler handler) {
        request(HttpMethod.GET, params, handler);
    }

    public static void post(RequestParams params, HttpResponseHandler handler) {
        request(HttpMethod.POST, params, handler);
    }

    public static void request(HttpMethod method, RequestParams params, final HttpResponseHandler handler) {
        x.http().request(method, params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                handler.onSuccess(new NetMessage(result));
            }

            // When the message is null, ex.toString() gives the class name, so the wrapper's
            // message is never null and the original stays as its cause.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // 调用者都直接用getMessage()，不能交出没有message的异常
                handler.onError(ex.getMessage() == null ? new Exception(ex.toString(), ex) : ex);
            }

            // A cancel reaches the handler only through onFinish.
            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                handler.onFinish();
            }
        });
    }
}
