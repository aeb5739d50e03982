// Stand-in for the WeChat SDK's PayReq: a WeChat pay request (sign = the signed order).
package com.tencent.mm.sdk.modelpay;

public class PayReq {
    public String sign;
}
