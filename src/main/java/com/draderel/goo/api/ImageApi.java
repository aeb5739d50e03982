/*
 * Fetches the home-page banner data and the startup image, each a plain GET through HttpUtils with
 * no parameters and no token.
 */
package com.draderel.goo.api;

import com.draderel.goo.net.HttpResponseHandler;
import com.draderel.goo.net.HttpUtils;

import org.xutils.http.RequestParams;
import org.xutils.http.app.DefaultParamsBuilder;
import org.xutils.http.app.ParamsBuilder;

/**
 * 关于图片请求的接口类
 */
public class ImageApi extends BaseApi {
    private ParamsBuilder builder = new DefaultParamsBuilder();

    //获取网络图片首页的广告轮播位信息
    public void getHomebanner(HttpResponseHandler responseHandler) {
        // Only the path differs between the two methods.
        RequestParams params = new RequestParams(getAbsoluteUrl("page/homebanner"), builder, null, null);

        HttpUtils.get(params, responseHandler);
    }

    //获取app开机的网络图片
    public void getLoadingImage(HttpResponseHandler responseHandler) {
        RequestParams params = new RequestParams(getAbsoluteUrl("page/loadingpic"), builder, null, null);

        HttpUtils.get(params, responseHandler);
    }

}
