package com.draderel.goo.api;

/**
 * api基类
 */
public class BaseApi {
    //服务器地址 (the Java system property goo.base_url points it at another shop)
    private static String BASE_URL = System.getProperty("goo.base_url", "https://shop-api.example/LMService/EShop/");

    /**
     * This is plain concatenation and BASE_URL already ends in '/', so relative paths must not
     * start with one.
     */
    public static String getAbsoluteUrl(String relativeUrl) {
        return BASE_URL + relativeUrl;
    }
}
