package com.draderel.goo.entity;

import java.io.Serializable;

/**
 * 商品规格
 */
public class GoodsSize implements Serializable {
    private String DisplayName;

    public String getDisplayName() {
        return DisplayName;
    }
}
