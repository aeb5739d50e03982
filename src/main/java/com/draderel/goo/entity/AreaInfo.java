package com.draderel.goo.entity;

import java.io.Serializable;

/**
 * 省市区
 */
public class AreaInfo implements Serializable {
    private int Id;
    private String Name;
    private int ParentId;

    public int getId() {
        return Id;
    }

    public String getName() {
        return Name;
    }

    public int getParentId() {
        return ParentId;
    }
}
