/*
 * Builds xUtils request parameters for the shipping-address endpoints under the shared base URL
 * and hands each to HttpUtils, which sends it and reports back through the caller's
 * HttpResponseHandler. Every method except getAreaInfo puts the caller's token in a header keyed
 * by MyState.token_key. getEditAddress and editOrAddAddress use the same path, order/editaddress:
 * GET with editId reads one address, and POST with the address fields saves one. Nothing is kept
 * between calls except the shared params builder.
 */
package com.draderel.goo.api;

import com.draderel.goo.constant.MyState;
import com.draderel.goo.entity.Address;
import com.draderel.goo.net.HttpResponseHandler;
import com.draderel.goo.net.HttpUtils;

import org.xutils.http.RequestParams;
import org.xutils.http.app.DefaultParamsBuilder;
import org.xutils.http.app.ParamsBuilder;

/**
 * 收货地址的接口
 */
public class AddressApi extends BaseApi {
    /**
     * One DefaultParamsBuilder is reused for every RequestParams this instance creates, so all
     * address requests are built the same way.
     */
    private ParamsBuilder builder = new DefaultParamsBuilder();

    //获取用户的收货地址
    public void getUserAddress(int userId, String token, HttpResponseHandler responseHandler) {
        RequestParams params = new RequestParams(getAbsoluteUrl("order/address"), builder, null, null);
        params.addHeader(MyState.token_key, token);
        params.addParameter("userId", userId);
        HttpUtils.get(params, responseHandler);
    }

    //获取单个收货地址的详细信息
    public void getEditAddress(int editId, String token, HttpResponseHandler responseHandler) {
        RequestParams params = new RequestParams(getAbsoluteUrl("order/editaddress"), builder, null, null);
        params.addHeader(MyState.token_key, token);
        params.addParameter("editId", editId);
        HttpUtils.get(params, responseHandler);
    }

    //修改或者新增收货地址
    public void editOrAddAddress(Address address, String token, HttpResponseHandler responseHandler) {
        // The same path as getEditAddress, but sent as POST, so the server tells reading and
        // saving apart by HTTP method.
        RequestParams params = new RequestParams(getAbsoluteUrl("order/editaddress"), builder, null, null);
        params.addHeader(MyState.token_key, token);
        params.addParameter("Name", address.getName());
        params.addParameter("Phone", address.getPhone());
        params.addParameter("AreaId", address.getAreaId());
        params.addParameter("UserId", address.getUserId());
        params.addParameter("Address", address.getAddress());
        params.addParameter("PostalCode", address.getPostalCode());
        // Id is sent only when it is nonzero. An Address whose id is 0 posts just the six fields
        // above, which this method treats as adding a new address. An id such as 12 also sends
        // Id=12, so that existing record is edited.
        if (address.getId() != 0) {
            params.addParameter("Id", address.getId());
        }
        HttpUtils.post(params, responseHandler);
    }

    //根据ParentId获取省市县
    public void getAreaInfo(int ParentId, HttpResponseHandler responseHandler) {
        // No token header is sent, so this area lookup needs no logged-in user. Each call returns
        // the areas under one ParentId, so a province, then its cities, then its counties take one
        // call per level.
        RequestParams params = new RequestParams(getAbsoluteUrl("order/area"), builder, null, null);
        params.addParameter("ParentId", ParentId);
        HttpUtils.get(params, responseHandler);
    }

    //删除指定地址
    public void deleteAddress(int addressId, int userId, String token, HttpResponseHandler responseHandler) {
        // Deletion is a GET with addressId and userId as query parameters, not an HTTP DELETE.
        RequestParams params = new RequestParams(getAbsoluteUrl("order/deladdress"), builder, null, null);
        params.addHeader(MyState.token_key, token);
        params.addParameter("addressId", addressId);
        params.addParameter("userId", userId);
        HttpUtils.get(params, responseHandler);
    }

    //设置默认地址
    public void setDefaultAddress(int addressId, int userId, String token, HttpResponseHandler responseHandler) {
        // Setting the default address also uses GET, with the same two parameters as deleteAddress
        // on a different path.
        RequestParams params = new RequestParams(getAbsoluteUrl("order/setaddress"), builder, null, null);
        params.addHeader(MyState.token_key, token);
        params.addParameter("addressId", addressId);
        params.addParameter("userId", userId);
        HttpUtils.get(params, responseHandler);
    }



}
