/*
 * Serializable record whose five fields are all public and also have plain accessors that only
 * read or store them.
 */
package com.draderel.goo.entity;

import java.io.Serializable;

/**
 * 页面展示用的Bill类
 */

public class BillInfo implements Serializable {
    public int Id;
    public String BillTitle;
    /**
     * The company is held as BillCompany and the type as the String BillTypeName, whereas Bill
     * uses CompanyName and a BillType object, so copying between the two classes needs explicit
     * mapping of these fields.
     */
    public String BillCompany;
    public String BillContent;
    public String BillTypeName;

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getBillTitle() {
        return BillTitle;
    }

    public void setBillTitle(String billTitle) {
        BillTitle = billTitle;
    }

    public String getBillCompany() {
        return BillCompany;
    }

    public void setBillCompany(String billCompany) {
        BillCompany = billCompany;
    }

    public String getBillContent() {
        return BillContent;
    }

    public void setBillContent(String billContent) {
        BillContent = billContent;
    }

    public String getBillTypeName() {
        return BillTypeName;
    }

    public void setBillTypeName(String billTypeName) {
        BillTypeName = billTypeName;
    }
}
