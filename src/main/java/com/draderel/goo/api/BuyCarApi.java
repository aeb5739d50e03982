/*
 * Wraps the shopping-cart endpoints under appuser/{userId}/basket, building xUtils params and
 * passing them to HttpUtils with the caller's response handler. Listing, adding, and changing a
 * quantity share one path and differ only by HTTP verb: GET, POST, and PUT. Single-item delete
 * puts the basket id in the path. The two batch methods post a whole list to their own sub-paths.
 * Those batch calls send no token header, unlike the four single-item calls.
 */
package com.draderel.goo.api;

import com.draderel.goo.constant.MyState;
import com.draderel.goo.entity.Baske;
import com.draderel.goo.entity.BaskeProduct;
import com.draderel.goo.net.HttpResponseHandler;
import com.draderel.goo.net.HttpUtils;

import java.util.List;

import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.http.app.DefaultParamsBuilder;
import org.xutils.http.app.ParamsBuilder;

/**
 * 购物车的接口
 */
public class BuyCarApi extends BaseApi {
    /**
     * Shared builder for all cart requests made by this instance.
     */
    private ParamsBuilder builder = new DefaultParamsBuilder();

    //获取用户的购物车信息
    public void getUserBuyCar(int id, int pageIndex, int pageSize, String token, HttpResponseHandler responseHandler) {
        // The user id is put into the path, so user 5 reads appuser/5/basket. Paging comes from
        // pageIndex and pageSize taken from the caller.
        RequestParams params = new RequestParams(getAbsoluteUrl("appuser/" + id + "/basket"), builder, null, null);
        params.addHeader(MyState.token_key, token);
        params.addParameter("pageIndex", pageIndex);
        params.addParameter("pageSize", pageSize);
        HttpUtils.get(params, responseHandler);
    }

    //将商品添加到购物车中
    public void addProductToBuyCar(int id, int ProductId, int ProductCount, String token, HttpResponseHandler responseHandler) {
        // Same path as getUserBuyCar, sent as POST to add ProductCount units of ProductId.
        RequestParams params = new RequestParams(getAbsoluteUrl("appuser/" + id + "/basket"), builder, null, null);
        params.addHeader(MyState.token_key, token);
        params.addParameter("ProductId", ProductId);
        params.addParameter("ProductCount", ProductCount);
        HttpUtils.post(params, responseHandler);
    }

    //修改购物车中的商品数量
    public void changeProductNumber(int id, int ProductId, int ProductCount, String token, HttpResponseHandler responseHandler) {
        RequestParams params = new RequestParams(getAbsoluteUrl("appuser/" + id + "/basket"), builder, null, null);
        params.addHeader(MyState.token_key, token);
        params.addParameter("ProductId", ProductId);
        params.addParameter("ProductCount", ProductCount);
        // Same path and parameters as addProductToBuyCar, but sent as PUT through
        // HttpUtils.request. This changes the stored count instead of adding a new entry.
        HttpUtils.request(HttpMethod.PUT, params, responseHandler);
    }

    //删除购物车中的商品
    public void deleteProduct(int id, int basketId, String token, HttpResponseHandler responseHandler) {
        // The basket entry id goes in the path, so user 5 deleting entry 9 sends DELETE to
        // appuser/5/basket/9, with no extra parameters.
        RequestParams params = new RequestParams(getAbsoluteUrl("appuser/" + id + "/basket/" + basketId), builder,
                null, null);
        params.addHeader(MyState.token_key, token);
        HttpUtils.request(HttpMethod.DELETE, params, responseHandler);
    }

    //批量修改购物车中商品的个数
    public void changeManyProduct(int id, List<BaskeProduct> BasketEditList, HttpResponseHandler responseHandler) {
        // The whole list is added as one parameter value. No token header is added here.
        RequestParams params = new RequestParams(getAbsoluteUrl("appuser/" + id + "/basket/batchedit"), builder, null,
                null);
        params.addParameter("BasketEditList", BasketEditList);
        HttpUtils.post(params, responseHandler);
    }

    //批量删除购物车中商品
    public void deleteManyProduct(int id, List<Baske> BasketIdList, HttpResponseHandler responseHandler) {
        RequestParams params = new RequestParams(getAbsoluteUrl("appuser/" + id + "/basket/batchremove"), builder,
                null, null);
        // The list is sent under the key BasketId, not under the argument's name.
        params.addParameter("BasketId", BasketIdList);
        HttpUtils.post(params, responseHandler);
    }

}
