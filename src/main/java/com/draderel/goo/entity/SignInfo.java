package com.draderel.goo.entity;

import java.io.Serializable;

/**
 * 支付签名，Sign为交给支付服务的已签名订单串
 */
public class SignInfo implements Serializable {
    private OperationResult OperationResult;
    private String Sign;

    public OperationResult getOperationResult() {
        return OperationResult;
    }

    public String getSign() {
        return Sign;
    }
}
