/*
 * Serializable message record with an int id, a String title and content, a long Time_Add and int
 * flags IsSystem and IsRead, each stored and returned by plain accessors.
 */
package com.draderel.goo.entity;

import java.io.Serializable;

public class Message implements Serializable {
    private int id;
    private String Title;
    private String Content;
    /**
     * Time_Add is a long here, while BasketGoods keeps its Time_Add as a String.
     */
    private long Time_Add;
    private int IsSystem;
    private int IsRead;

    public String getContent() {
        return Content;
    }

    /**
     * The parameter shadows the field, so this.Content is needed to assign the field.
     */
    public void setContent(String Content) {
        this.Content = Content;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIsRead() {
        return IsRead;
    }

    public void setIsRead(int isRead) {
        IsRead = isRead;
    }

    public int getIsSystem() {
        return IsSystem;
    }

    public void setIsSystem(int isSystem) {
        IsSystem = isSystem;
    }

    public long getTime_Add() {
        return Time_Add;
    }

    public void setTime_Add(long time_Add) {
        Time_Add = time_Add;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }
}
