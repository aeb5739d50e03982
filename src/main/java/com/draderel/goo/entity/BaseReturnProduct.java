/*
 * A serializable pair of an int product id and an int return count, both 0 until set and read or
 * written only through plain accessors.
 */
package com.draderel.goo.entity;

import java.io.Serializable;

public class BaseReturnProduct implements Serializable {
    private int ProductId;
    private int ReturnCount;

    public int getProductId() {
        return ProductId;
    }

    public void setProductId(int productId) {
        ProductId = productId;
    }

    public int getReturnCount() {
        return ReturnCount;
    }

    public void setReturnCount(int returnCount) {
        ReturnCount = returnCount;
    }
}
