/*
 * Wraps the order endpoints: submitting from the cart or from a direct buy list, invoice types,
 * delivery options, listing, detail, cancel, receive, delete, returns, shipping info, and
 * comments. Each method builds xUtils params with the caller's token in the MyState.token_key
 * header and sends them through HttpUtils to the given handler. Most calls add flat parameters.
 * Returns and comments instead serialize a whole object to JSON with Gson as the request body.
 * getTransport, setTransport, and addProductToBuy are separate GET calls whose effect on later
 * submitOrder calls lies with the server.
 */
package com.draderel.goo.api;

import com.google.gson.Gson;
import com.draderel.goo.constant.MyState;
import com.draderel.goo.entity.OrderSubmit;
import com.draderel.goo.entity.ReturnProduct;
import com.draderel.goo.entity.UserComment;
import com.draderel.goo.net.HttpResponseHandler;
import com.draderel.goo.net.HttpUtils;
import com.draderel.goo.util.TimeUtils;

import org.xutils.http.RequestParams;
import org.xutils.http.app.DefaultParamsBuilder;
import org.xutils.http.app.ParamsBuilder;

/**
 * 关于订单接口的类
 */
public class OrderApi extends BaseApi {
    /**
     * Shared builder for every order request from this instance.
     */
    private ParamsBuilder builder = new DefaultParamsBuilder();

    //----购物车提交订单----
    public void fromBuyCarSubmitOrder(OrderSubmit orderSubmit, String token, HttpResponseHandler responseHandler) {
        // Cart checkout posts to order/submit, while submitOrder sends the same field set to
        // order/buy.
        RequestParams params = new RequestParams(getAbsoluteUrl("order/submit"), builder, null, null);
        params.addHeader(MyState.token_key, token);
        params.addParameter("UserId", orderSubmit.getUserId());
        params.addParameter("OnlinePayId", orderSubmit.getOnlinePayId());
        params.addParameter("ProductIds", orderSubmit.getProductIds());
        params.addParameter("BillTypeId", orderSubmit.getBillTypeId());
        params.addParameter("BillTitle", orderSubmit.getBillTitle());
        params.addParameter("CompanyName", orderSubmit.getCompanyName());
        params.addParameter("BillContent", orderSubmit.getBillContent());
        //以下为固定的参数值
        params.addParameter("CurrencyId", 1);
        params.addParameter("PointUsed", orderSubmit.getPointUsed());
        params.addParameter("PayPassword", orderSubmit.getPayPassword());
        params.addParameter("PayId", 2);
        params.addParameter("SiteId", 1);
        params.addParameter("Target", 1);

        HttpUtils.post(params, responseHandler);
    }

    //----获取发票类型----
    public void getBillType(String token, HttpResponseHandler responseHandler) {
        RequestParams params = new RequestParams(getAbsoluteUrl("order/billtype"), builder, null, null);
        params.addHeader(MyState.token_key, token);

        HttpUtils.get(params, responseHandler);
    }

    //---获取配送个方式---
    public void getTransport(int userId, String productIds, String token, HttpResponseHandler responseHandler) {
        // productIds is one string passed through unchanged, so the caller decides how several ids
        // are combined.
        RequestParams params = new RequestParams(getAbsoluteUrl("order/transport"), builder, null, null);
        params.addHeader(MyState.token_key, token);
        params.addParameter("userId", userId);
        params.addParameter("productIds", productIds);

        HttpUtils.get(params, responseHandler);
    }

    //---选择和修改配送方式---
    public void setTransport(int userId, String transportId, String token, HttpResponseHandler responseHandler) {
        RequestParams params = new RequestParams(getAbsoluteUrl("order/settransport"), builder, null, null);
        params.addHeader(MyState.token_key, token);
        params.addParameter("userId", userId);
        params.addParameter("transportId", transportId);

        // Choosing a delivery method is a GET, not a POST.
        HttpUtils.get(params, responseHandler);
    }

    //----添加商品到购买产品列表----
    public void addProductToBuy(int userId, int productId, int productCount, String token, HttpResponseHandler responseHandler) {
        // Adding to the buy list is a GET with userId, productId, and productCount as query
        // parameters.
        RequestParams params = new RequestParams(getAbsoluteUrl("order/addtobuy"), builder, null, null);
        params.addHeader(MyState.token_key, token);
        params.addParameter("userId", userId);
        params.addParameter("productId", productId);
        params.addParameter("productCount", productCount);

        HttpUtils.get(params, responseHandler);
    }

    //----提交订单----
    public void submitOrder(OrderSubmit orderSubmit, String token, HttpResponseHandler responseHandler) {
        // Same parameters and constants as fromBuyCarSubmitOrder. Only the path, order/buy,
        // differs.
        RequestParams params = new RequestParams(getAbsoluteUrl("order/buy"), builder, null, null);
        params.addHeader(MyState.token_key, token);
        params.addParameter("UserId", orderSubmit.getUserId());
        params.addParameter("OnlinePayId", orderSubmit.getOnlinePayId());
        params.addParameter("ProductIds", orderSubmit.getProductIds());
        params.addParameter("BillTypeId", orderSubmit.getBillTypeId());
        params.addParameter("BillTitle", orderSubmit.getBillTitle());
        params.addParameter("CompanyName", orderSubmit.getCompanyName());
        params.addParameter("BillContent", orderSubmit.getBillContent());
        //以下为固定的参数值
        params.addParameter("CurrencyId", 1);
        params.addParameter("PointUsed", orderSubmit.getPointUsed());
        params.addParameter("PayPassword", orderSubmit.getPayPassword());
        params.addParameter("PayId", 2);
        params.addParameter("SiteId", 1);
        params.addParameter("Target", 1);

        HttpUtils.post(params, responseHandler);
    }

    //----获取用户的订单信息----
    public void getOrder(int userId, int ordertype, int orderstatus, int page, String token, HttpResponseHandler responseHandler) {
        // ordertype and orderstatus filter the list. Pages are 10 orders each, so page 2 asks for
        // orders 11 to 20.
        RequestParams params = new RequestParams(getAbsoluteUrl("order"), builder, null, null);
        params.addHeader(MyState.token_key, token);
        params.addParameter("userId", userId);
        params.addParameter("ordertype", ordertype);
        params.addParameter("orderstatus", orderstatus);
        // An empty search key leaves keyword filtering off.
        params.addParameter("searchKey", "");
        //时间范围从0到当前时间
        params.addParameter("dateFrom", 0);
        // The range runs from 0 to the current time from TimeUtils, so no order before the moment
        // of the call is left out by date.
        params.addParameter("dateTo", TimeUtils.getNowTimeMillis());
        params.addParameter("pageIndex", page);
        params.addParameter("pageSize", 10);

        HttpUtils.get(params, responseHandler);
    }

    //----订单的退换货申请----
    public void returnProducts(ReturnProduct returnProduct, String token, HttpResponseHandler responseHandler) {
        RequestParams params = new RequestParams(getAbsoluteUrl("order/tproduct"), builder, null, null);
        params.addHeader(MyState.token_key, token);
        // The whole ReturnProduct is sent as a JSON body through Gson instead of as form
        // parameters.
        params.setBodyContent(new Gson().toJson(returnProduct));

        HttpUtils.post(params, responseHandler);
    }

    //订单详情页的接口
    public void getOrderDetails(int orderId, int userId, String token, HttpResponseHandler responseHandler) {
        RequestParams params = new RequestParams(getAbsoluteUrl("order/detail"), builder, null, null);
        params.addHeader(MyState.token_key, token);
        params.addParameter("userId", userId);
        params.addParameter("orderId", orderId);

        HttpUtils.get(params, responseHandler);
    }

    //订单取消的接口
    public void cancelOrder(int orderId, int userId, String token, HttpResponseHandler responseHandler) {
        // Cancelling, like detail, receive, and remove, is a GET with userId and orderId.
        RequestParams params = new RequestParams(getAbsoluteUrl("order/cancel"), builder, null, null);
        params.addHeader(MyState.token_key, token);
        params.addParameter("userId", userId);
        params.addParameter("orderId", orderId);

        HttpUtils.get(params, responseHandler);
    }

    //订单收货的接口
    public void confirmReceive(int orderId, int userId, int tId, String token, HttpResponseHandler responseHandler) {
        RequestParams params = new RequestParams(getAbsoluteUrl("order/receive"), builder, null, null);
        params.addHeader(MyState.token_key, token);
        params.addParameter("userId", userId);
        params.addParameter("orderId", orderId);
        // tId is sent with the order and user ids when confirming receipt.
        params.addParameter("tId", tId);

        HttpUtils.get(params, responseHandler);
    }

    //----删除订单----
    public void removeOrder(int orderId, int userId, String token, HttpResponseHandler responseHandler) {
        RequestParams params = new RequestParams(getAbsoluteUrl("order/remove"), builder, null, null);
        params.addHeader(MyState.token_key, token);
        params.addParameter("userId", userId);
        params.addParameter("orderId", orderId);

        HttpUtils.get(params, responseHandler);
    }

    //----/订单发货的接口----
    public void submitTransportInfo(int userId, int orderId, String TransportCode, String TransportName, String
            TransportPaperSnapshoot, String token, HttpResponseHandler responseHandler) {
        // Shipping details are posted as three strings with the user and order ids.
        RequestParams params = new RequestParams(getAbsoluteUrl("order/tordertrans"), builder, null, null);
        params.addHeader(MyState.token_key, token);
        params.addParameter("userId", userId);
        params.addParameter("orderId", orderId);
        params.addParameter("TransportCode", TransportCode);
        params.addParameter("TransportName", TransportName);
        params.addParameter("TransportPaperSnapshoot", TransportPaperSnapshoot);

        HttpUtils.post(params, responseHandler);
    }

    //提交评论的接口
    public void submitComment(UserComment userComment, String token, HttpResponseHandler responseHandler) {
        RequestParams params = new RequestParams(getAbsoluteUrl("order/comment"), builder, null, null);
        params.addHeader(MyState.token_key, token);
        // As in returnProducts, the comment object is serialized to JSON and sent as the request
        // body.
        params.setBodyContent(new Gson().toJson(userComment));

        HttpUtils.post(params, responseHandler);
    }


}
