/*
 * Defines the callbacks for one HTTP request. HttpUtils forwards each xUtils result to the
 * matching method, and a successful body arrives as a NetMessage.
 */
package com.draderel.goo.net;

/**
 * 请求的回调，都在主线程：先onSuccess或onError，然后总是onFinish
 */
public abstract class HttpResponseHandler {

    public abstract void onSuccess(NetMessage message);

    /**
     * token过期时getMessage()为"Unauthorized"，网络不通时含"failed to connect"
     */
    public abstract void onError(Throwable throwable);

    public abstract void onFinish();
}
