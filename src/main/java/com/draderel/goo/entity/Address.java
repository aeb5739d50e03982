package com.draderel.goo.entity;

import java.util.List;

/**
 * 收货地址
 */
public class Address {
    private int Id;
    private String Name;
    private String Phone;
    private int AreaId;
    private int UserId;
    private String Address;
    private String PostalCode;
    private String CompleteAddress;
    private List<AreaInfo> CurrentArea1;
    private List<AreaInfo> CurrentArea2;
    private List<AreaInfo> CurrentArea3;

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String phone) {
        Phone = phone;
    }

    public int getAreaId() {
        return AreaId;
    }

    public void setAreaId(int areaId) {
        AreaId = areaId;
    }

    public int getUserId() {
        return UserId;
    }

    public void setUserId(int userId) {
        UserId = userId;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public String getPostalCode() {
        return PostalCode;
    }

    public void setPostalCode(String postalCode) {
        PostalCode = postalCode;
    }

    public String getCompleteAddress() {
        return CompleteAddress;
    }

    public List<AreaInfo> getCurrentArea1() {
        return CurrentArea1;
    }

    public List<AreaInfo> getCurrentArea2() {
        return CurrentArea2;
    }

    public List<AreaInfo> getCurrentArea3() {
        return CurrentArea3;
    }
}
