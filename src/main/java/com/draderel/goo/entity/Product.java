/*
 * Serializable wrapper around a single product id, which is held as text rather than a number.
 */
package com.draderel.goo.entity;

import java.io.Serializable;

/**
 * Product
 */
public class Product implements Serializable
{

    private String ProductId;

    public String getProductId()
    {
        return ProductId;
    }

    public void setProductId(String productId)
    {
        ProductId = productId;
    }

}
