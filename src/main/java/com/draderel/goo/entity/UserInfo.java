/*
 * Serializable profile of one user: name, phone, nickname, sex, birthday, avatar paths, default
 * delivery address and area ids, points, invite code, level data and a display birthday. It holds
 * values only, with one getter and setter per field, and keeps none of them consistent with each
 * other. Numbers are 0, and text and UserLevel are null, until they are set.
 */
package com.draderel.goo.entity;

import java.io.Serializable;

public class UserInfo implements Serializable
{

    private int id;

    // 用户名
    private String UserName;

    // 手机
    private String MobilePhone;

    // 昵称
    private String NickName;

    // 性别
    private String Sex;

    // 生日
    private long Birthday;

    // 头像-路径
    private String Uavatar;

    // 头像-完整路径
    private String DisplayAvatarURL;

    // 默认收货地址
    private int ReceiveAddressId;

    // 默认收货区域id
    private int ReceiveAreaId;

    // 积分
    private double Point;

    private String InviteCode;

    /**
     * Two level fields are kept side by side, LevelGrade as an int and UserLevel as an object;
     * setting one does not update the other.
     */
    private int LevelGrade;

    private UserLevel UserLevel;

    // 显示生日
    private long DisplayBirthday;

    public int getId()
    {
        return id;
    }

    public void setId(int id)
    {
        this.id = id;
    }

    public String getUserName()
    {
        return UserName;
    }

    public void setUserName(String userName)
    {
        UserName = userName;
    }

    public String getMobilePhone()
    {
        return MobilePhone;
    }

    public void setMobilePhone(String mobilePhone)
    {
        MobilePhone = mobilePhone;
    }

    public String getNickName()
    {
        return NickName;
    }

    public void setNickName(String nickName)
    {
        NickName = nickName;
    }

    public String getSex()
    {
        return Sex;
    }

    public void setSex(String sex)
    {
        Sex = sex;
    }

    /**
     * Birthday and DisplayBirthday are separate longs with separate setters, and nothing here
     * keeps the two equal.
     */
    public long getBirthday()
    {
        return Birthday;
    }

    public void setBirthday(long birthday)
    {
        Birthday = birthday;
    }

    public String getUavatar()
    {
        return Uavatar;
    }

    public void setUavatar(String uavatar)
    {
        Uavatar = uavatar;
    }

    /**
     * DisplayAvatarURL is set independently of Uavatar; nothing here derives one from the other.
     */
    public String getDisplayAvatarURL()
    {
        return DisplayAvatarURL;
    }

    public void setDisplayAvatarURL(String displayAvatarURL)
    {
        DisplayAvatarURL = displayAvatarURL;
    }

    public int getReceiveAddressId()
    {
        return ReceiveAddressId;
    }

    public void setReceiveAddressId(int receiveAddressId)
    {
        ReceiveAddressId = receiveAddressId;
    }

    public int getReceiveAreaId()
    {
        return ReceiveAreaId;
    }

    public void setReceiveAreaId(int receiveAreaId)
    {
        ReceiveAreaId = receiveAreaId;
    }

    /**
     * Points are held as a double, matching the amounts in Point and OrderSubmit.
     */
    public double getPoint()
    {
        return Point;
    }

    public void setPoint(double point)
    {
        Point = point;
    }

    public String getInviteCode()
    {
        return InviteCode;
    }

    public void setInviteCode(String inviteCode)
    {
        InviteCode = inviteCode;
    }

    public int getLevelGrade()
    {
        return LevelGrade;
    }

    public void setLevelGrade(int levelGrade)
    {
        LevelGrade = levelGrade;
    }

    public UserLevel getUserLevel()
    {
        return UserLevel;
    }

    public void setUserLevel(UserLevel userLevel)
    {
        UserLevel = userLevel;
    }

    public long getDisplayBirthday()
    {
        return DisplayBirthday;
    }

    public void setDisplayBirthday(long displayBirthday)
    {
        DisplayBirthday = displayBirthday;
    }

}
