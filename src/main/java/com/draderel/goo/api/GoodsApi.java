/*
 * Wraps the product endpoints: search and category listing, category tree, single-product detail,
 * paged comments, and the detail-page URL. Each method builds xUtils params against the shared
 * base URL and sends a GET through HttpUtils to the caller's handler. None of them adds a token
 * header. The two getProductList overloads hit the same product path and differ in the parameters
 * they send.
 */
package com.draderel.goo.api;

import com.draderel.goo.net.HttpResponseHandler;
import com.draderel.goo.net.HttpUtils;

import org.xutils.http.RequestParams;
import org.xutils.http.app.DefaultParamsBuilder;
import org.xutils.http.app.ParamsBuilder;

/**
 * 关于商品请求的接口类
 */
public class GoodsApi extends BaseApi {
    /**
     * Shared builder for every product request from this instance.
     */
    private ParamsBuilder builder = new DefaultParamsBuilder();

    //获取商品列表
    public void getProductList(String tagId, int pageIndex, String keyWord, HttpResponseHandler responseHandler) {
        RequestParams params = new RequestParams(getAbsoluteUrl("product"), builder, null, null);
        // typeId is fixed at 0 in this overload, so results are narrowed by keyWord and tagId
        // instead of by category.
        params.addParameter("typeId", 0);
        params.addParameter("keyWord", keyWord);
        params.addParameter("tagId", tagId);
        //每页从服务器获取10条商品信息
        params.addParameter("pageSize", 10);
        //分页获取数据的时候，page对应的页数
        params.addParameter("pageIndex", pageIndex);

        HttpUtils.get(params, responseHandler);
    }

    //获取商品分类
    public void getProductCategory(int typeId, Boolean containChildType, HttpResponseHandler responseHandler) {
        // containChildType is a boxed Boolean passed straight through as the parameter value.
        RequestParams params = new RequestParams(getAbsoluteUrl("producttype"), builder, null, null);
        params.addParameter("typeId", typeId);
        params.addParameter("containChildType", containChildType);

        HttpUtils.get(params, responseHandler);
    }

    //根据分类Id查询产品列表
    public void getProductList(int typeId, int pageIndex, HttpResponseHandler responseHandler) {
        // Category listing sends only typeId and pageIndex, leaving page size to the server,
        // unlike the search overload, which asks for 10.
        RequestParams params = new RequestParams(getAbsoluteUrl("product"), builder, null, null);
        params.addParameter("typeId", typeId);
        params.addParameter("pageIndex", pageIndex);

        HttpUtils.get(params, responseHandler);
    }

    //根据商品id获取商品详细信息
    public void getProductInformation(int goodsId, HttpResponseHandler responseHandler) {
        // The product id goes in the path, so product 42 reads product/42.
        RequestParams params = new RequestParams(getAbsoluteUrl("product/" + goodsId), builder, null, null);

        HttpUtils.get(params, responseHandler);
    }

    //根据ProductId分页
    public void getProductComment(int goodsId, int pageIndex, HttpResponseHandler responseHandler) {
        RequestParams params = new RequestParams(getAbsoluteUrl("product/" + goodsId + "/comment"), builder, null
                , null);
        //分页获取数据的时候，page对应的页数
        params.addParameter("pageIndex", pageIndex);
        //每页从服务器获取10条评论信息
        params.addParameter("pageSize", 10);
        //同时获取评论下面的回复
        params.addParameter("retrieveReply", true);

        HttpUtils.get(params, responseHandler);
    }

    //根据ID获取对应的url来显示商品详情
    public void getProductContentUrl(int id, HttpResponseHandler responseHandler) {
        // Returns the URL used to show product details, read from product/{id}/contenturl.
        RequestParams params = new RequestParams(getAbsoluteUrl("product/" + id + "/contenturl"), builder, null, null);

        HttpUtils.get(params, responseHandler);
    }

}
