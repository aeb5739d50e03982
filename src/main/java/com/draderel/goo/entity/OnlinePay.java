package com.draderel.goo.entity;

import java.io.Serializable;

/**
 * 支付方式
 */
public class OnlinePay implements Serializable {
    private int Id;
    private String Logo;
    private String TypeName;

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getLogo() {
        return Logo;
    }

    public String getTypeName() {
        return TypeName;
    }
}
