package com.draderel.goo.entity;

import java.io.Serializable;

/**
 * 配送方式
 */
public class TranInfo implements Serializable {
    private String Name;

    public String getName() {
        return Name;
    }
}
