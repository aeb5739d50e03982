/*
 * Wraps the payment endpoints. Two POST calls ask the server for Alipay or WeChat signing data for
 * one order id. A GET call lists the online payment types available to a user. Each request
 * carries the caller's token header and reports to the given handler.
 */
package com.draderel.goo.api;

import com.draderel.goo.constant.MyState;
import com.draderel.goo.net.HttpResponseHandler;
import com.draderel.goo.net.HttpUtils;

import org.xutils.http.RequestParams;
import org.xutils.http.app.DefaultParamsBuilder;
import org.xutils.http.app.ParamsBuilder;

/**
 * 购买商品支付的接口类
 */
public class PayApi extends BaseApi {
    /**
     * Shared builder for every payment request from this instance.
     */
    private ParamsBuilder builder = new DefaultParamsBuilder();

    //获取支付宝支付的签名
    public void getOrderAilPaySign(int OrderId, String token, HttpResponseHandler responseHandler) {
        // Only the order id is sent, so the server produces the Alipay signature from its own
        // record of that order.
        RequestParams params = new RequestParams(getAbsoluteUrl("pay/mobile/app/ali"), builder, null, null);
        params.addHeader(MyState.token_key, token);
        params.addParameter("OrderId", OrderId);

        HttpUtils.post(params, responseHandler);
    }

    //获取微信支付的签名
    public void getOrderWeiXinSign(int OrderId, String token, HttpResponseHandler responseHandler) {
        // Same request shape as the Alipay call, differing only in the path segment.
        RequestParams params = new RequestParams(getAbsoluteUrl("pay/mobile/app/wechat"), builder, null, null);
        params.addHeader(MyState.token_key, token);
        params.addParameter("OrderId", OrderId);

        HttpUtils.post(params, responseHandler);
    }

    //---在线支付类型的请求接口---
    public void getOnlinePay(int userId, String token, HttpResponseHandler responseHandler) {
        // Payment types are read from the order paths, not from the pay paths.
        RequestParams params = new RequestParams(getAbsoluteUrl("order/paytype"), builder, null, null);
        params.addHeader(MyState.token_key, token);
        params.addParameter("userId", userId);

        HttpUtils.get(params, responseHandler);
    }


}
