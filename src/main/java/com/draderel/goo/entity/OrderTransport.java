package com.draderel.goo.entity;

import java.io.Serializable;

/**
 * 订单物流
 */
public class OrderTransport implements Serializable {
    private int Id;
    private long AddTime;
    private long ReceivedTime;
    private String Code;
    private String TransportName;
    private String OrderTransportStatusName;

    public int getId() {
        return Id;
    }

    public long getAddTime() {
        return AddTime;
    }

    public long getReceivedTime() {
        return ReceivedTime;
    }

    public String getCode() {
        return Code;
    }

    public String getTransportName() {
        return TransportName;
    }

    public String getOrderTransportStatusName() {
        return OrderTransportStatusName;
    }
}
