/*
 * Wraps the favorites endpoints under appuser/{userId}/favorite, building xUtils params and
 * sending them through HttpUtils to the caller's handler. Single-item calls carry the token
 * header. The batch add and batch remove calls post a list with no token. deleteCollection and
 * isCollection build the same path shape with an id appended, but one sends DELETE with a favorite
 * id and the other sends GET with a product id.
 */
package com.draderel.goo.api;

import com.draderel.goo.constant.MyState;
import com.draderel.goo.entity.Favorite;
import com.draderel.goo.entity.Product;
import com.draderel.goo.net.HttpResponseHandler;
import com.draderel.goo.net.HttpUtils;

import java.util.List;

import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.http.app.DefaultParamsBuilder;
import org.xutils.http.app.ParamsBuilder;

/**
 * 收藏的接口类
 */
public class CollectionApi extends BaseApi {
    /**
     * Shared builder for every favorites request from this instance.
     */
    private ParamsBuilder builder = new DefaultParamsBuilder();

    //获取用户的收藏商品的列表
    public void getUserCollection(int id, int pageIndex, String token, HttpResponseHandler responseHandler) {
        // Only pageIndex is sent, so page size is left to the server.
        RequestParams params = new RequestParams(getAbsoluteUrl("appuser/" + id + "/favorite"), builder, null, null);
        params.addHeader(MyState.token_key, token);
        params.addParameter("pageIndex", pageIndex);
        HttpUtils.get(params, responseHandler);
    }

    //往收藏夹里面添加商品
    public void addCollection(int id, int productId, String token, HttpResponseHandler responseHandler) {
        RequestParams params = new RequestParams(getAbsoluteUrl("appuser/" + id + "/favorite"), builder, null, null);
        params.addHeader(MyState.token_key, token);
        // POST to the list path adds one product, identified by productId.
        params.addParameter("productId", productId);
        HttpUtils.post(params, responseHandler);
    }

    //将商品从收藏夹中删除掉
    public void deleteCollection(int id, int favoriteId, String token, HttpResponseHandler responseHandler) {
        // The favorite record's id, not the product id, goes in the path, for example
        // appuser/5/favorite/17.
        RequestParams params = new RequestParams(getAbsoluteUrl("appuser/" + id + "/favorite/" + favoriteId), builder,
                null, null);
        params.addHeader(MyState.token_key, token);
        HttpUtils.request(HttpMethod.DELETE, params, responseHandler);
    }

    //判断这个商品是否被用户收藏了
    public void isCollection(int id, int productId, String token, HttpResponseHandler responseHandler) {
        // Here the product id is appended. For user 5 and product 17, GET appuser/5/favorite/17
        // checks that product, while DELETE on the same URL from deleteCollection would treat 17
        // as a favorite id.
        RequestParams params = new RequestParams(getAbsoluteUrl("appuser/" + id + "/favorite/" + productId), builder,
                null, null);
        params.addHeader(MyState.token_key, token);
        HttpUtils.get(params, responseHandler);
    }

    //将多个商品批量加到收藏夹中
    public void addManyCollection(int id, List<Product> productList, HttpResponseHandler responseHandler) {
        RequestParams params = new RequestParams(getAbsoluteUrl("appuser/" + id + "/favorite/batchadd"), builder, null,
                null);
        // The product list is passed as one parameter value, and no token header is added.
        params.addParameter("productList", productList);
        HttpUtils.post(params, responseHandler);
    }

    //批量将多个商品从收藏夹中删除
    public void deleteManyCollection(int id, List<Favorite> FavoriteIdList, HttpResponseHandler responseHandler) {
        RequestParams params = new RequestParams(getAbsoluteUrl("appuser/" + id + "/favorite/batchremove"), builder,
                null, null);
        params.addParameter("FavoriteIdList", FavoriteIdList);
        HttpUtils.post(params, responseHandler);
    }


}
