/*
 * Asks the server for the current app version by posting to ApkVersion, passing the reply to the
 * caller's handler.
 */
package com.draderel.goo.api;

import com.draderel.goo.net.HttpResponseHandler;
import com.draderel.goo.net.HttpUtils;

import org.xutils.http.RequestParams;
import org.xutils.http.app.DefaultParamsBuilder;
import org.xutils.http.app.ParamsBuilder;

/**
 * 检查更新的接口类
 */
public class DownApi extends BaseApi {
    private ParamsBuilder builder = new DefaultParamsBuilder();

    //检查更新请求版本号的接口
    public void getApkVersion(HttpResponseHandler responseHandler) {
        RequestParams params = new RequestParams(getAbsoluteUrl("ApkVersion"), builder, null, null);
        // Every version check sends the same fixed ProType value, and no token or user data.
        params.addParameter("ProType", "F2C");
        HttpUtils.post(params, responseHandler);
    }

}
