/*
 * Serializable pair of a points amount and a payment password, the same two values that
 * OrderSubmit carries as PointUsed and PayPassword, each with a plain getter and setter.
 */
package com.draderel.goo.entity;

import java.io.Serializable;

public class UsePoint implements Serializable
{
    private double PointUsed;
    private String PayPassword;

    public String getPayPassword()
    {
        return PayPassword;
    }

    public void setPayPassword(String payPassword)
    {
        PayPassword = payPassword;
    }

    public double getPointUsed()
    {
        return PointUsed;
    }

    public void setPointUsed(double pointUsed)
    {
        PointUsed = pointUsed;
    }

}
