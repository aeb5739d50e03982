/*
 * Serializable invoice data whose title, content and company name are public fields that the
 * getters and setters also reach, so a direct field write and a setter call have the same effect.
 * billType is private and reachable only through its accessors.
 */
package com.draderel.goo.entity;

import java.io.Serializable;

public class Bill implements Serializable {
    public String BillTitle;
    public String BillContent;
    public String CompanyName;

    private BillType billType;

    public BillType getBillType() {
        return billType;
    }

    public void setBillType(BillType billType) {
        this.billType = billType;
    }

    public String getBillTitle() {
        return BillTitle;
    }

    public void setBillTitle(String billTitle) {
        BillTitle = billTitle;
    }

    public String getBillContent() {
        return BillContent;
    }

    public void setBillContent(String billContent) {
        BillContent = billContent;
    }

    public String getCompanyName() {
        return CompanyName;
    }

    public void setCompanyName(String companyName) {
        CompanyName = companyName;
    }
}
