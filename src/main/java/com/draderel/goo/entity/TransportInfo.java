package com.draderel.goo.entity;

import java.io.Serializable;

/**
 * A title with a time; they start as null and 0.
 */
public class TransportInfo implements Serializable
{

    private String transportInfoTitel;

    /**
     * A long value; this class does not fix its unit or time zone.
     */
    private long transportInfoTime;

    /**
     * @return the transportInfoTitel
     */
    public String getTransportInfoTitel()
    {
        return transportInfoTitel;
    }

    /**
     * @param transportInfoTitel the transportInfoTitel to set
     */
    public void setTransportInfoTitel(String transportInfoTitel)
    {
        this.transportInfoTitel = transportInfoTitel;
    }

    /**
     * @return the transportInfoTime
     */
    public long getTransportInfoTime()
    {
        return transportInfoTime;
    }

    /**
     * @param transportInfoTime the transportInfoTime to set
     */
    public void setTransportInfoTime(long transportInfoTime)
    {
        this.transportInfoTime = transportInfoTime;
    }

}
