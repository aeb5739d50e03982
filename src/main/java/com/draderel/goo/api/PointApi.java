/*
 * Wraps the points endpoints. One call pages through a user's point records by type. The other
 * reads a point total for a single day. Both send the token header and a GET through HttpUtils to
 * the caller's handler.
 */
package com.draderel.goo.api;

import com.draderel.goo.constant.MyState;
import com.draderel.goo.net.HttpResponseHandler;
import com.draderel.goo.net.HttpUtils;

import org.xutils.http.RequestParams;
import org.xutils.http.app.DefaultParamsBuilder;
import org.xutils.http.app.ParamsBuilder;

/**
 * 关于积分请求的接口类
 */
public class PointApi extends BaseApi {
    /**
     * Shared builder for every points request from this instance.
     */
    private ParamsBuilder builder = new DefaultParamsBuilder();

    //获取积分的具体详情
    public void getPointDetail(int userId, int recordType, int pageIndex, String token, HttpResponseHandler responseHandler) {
        RequestParams params = new RequestParams(getAbsoluteUrl("point"), builder, null, null);
        params.addHeader(MyState.token_key, token);
        params.addParameter("userId", userId);
        params.addParameter("recordType", recordType);
        params.addParameter("pageIndex", pageIndex);
        // Page size is fixed at 10, so pageIndex 3 covers records 21 to 30.
        params.addParameter("pageSize", 10);

        HttpUtils.get(params, responseHandler);
    }

    //获取当天的抽奖积分
    public void dayLotteryPointSum(int userId, String time, String token, HttpResponseHandler responseHandler) {
        // time is passed through as a string without parsing, so its format must be one the server
        // accepts.
        RequestParams params = new RequestParams(getAbsoluteUrl("point/sum"), builder, null, null);
        params.addHeader(MyState.token_key, token);
        params.addParameter("userId", userId);
        //开始和结束时间都是同一天
        params.addParameter("startTime", time);
        params.addParameter("stopTime", time);

        HttpUtils.get(params, responseHandler);
    }


}
