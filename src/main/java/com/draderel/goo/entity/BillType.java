package com.draderel.goo.entity;

import java.io.Serializable;

/**
 * 发票类型
 */
public class BillType implements Serializable {
    private int Id;
    private String Name;
    private String Content;
    private int BillTypeId;

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getContent() {
        return Content;
    }

    public int getBillTypeId() {
        return BillTypeId;
    }
}
