/*
 * Serializable result of submitting an order: a success flag, an OperationResult that carries the
 * message, and the resulting OrderInfo.
 */
package com.draderel.goo.entity;

import java.io.Serializable;

/**
 *订单提交返回
 */
public class SubmitOrder implements Serializable
{

    /**
     * False until set, so a result built without calling setIsSuccess reads as a failure.
     */
    private boolean IsSuccess;

    // 返回错误消息
    private OperationResult ResultMessage;

    private OrderInfo OrderInfo;

    public boolean isSuccess()
    {
        return IsSuccess;
    }

    public void setIsSuccess(boolean isSuccess)
    {
        IsSuccess = isSuccess;
    }

    public OperationResult getResultMessage()
    {
        return ResultMessage;
    }

    public void setResultMessage(OperationResult resultMessage)
    {
        ResultMessage = resultMessage;
    }

    public OrderInfo getOrderInfo()
    {
        return OrderInfo;
    }

    public void setOrderInfo(OrderInfo orderInfo)
    {
        OrderInfo = orderInfo;
    }

}
