/*
 * Serializable record of one change to a user's points: the signed amount, a reason text, when it
 * was added and last changed, the administrator and status involved, and the user's names. It has
 * no logic of its own. PointTimeComparator orders lists of these records by AddTime, newest first.
 */
package com.draderel.goo.entity;

import java.io.Serializable;

/**
 * 用户积分
 */
public class Point implements Serializable
{
    private int Id;
    // 积分变动原因
    private String Remark;
    // 用户积分:正数为增加理由，复数为减少理由
    private double Point;
    // 完成时间
    private long AddTime;
    // 最后变动时间
    private long UpdateTime;
    private int AdminId;
    private String AdminUserName;
    // 积分类型：
    // 1、自增 2、推荐 3、分享 4、收货 5、评价 6、回复 7、签到 8、关闭未支付定单 9、关闭订单积分已返 10、退单款退回 11、余额充值
    private int PointStatusId;
    private int UserId;

    /**
     * The user's names are stored next to UserId, and setting one of them does not change the
     * others.
     */
    private String UserRealName;
    private String UserUserName;

    public int getAdminId()
    {
        return AdminId;
    }

    public void setAdminId(int adminId)
    {
        AdminId = adminId;
    }

    public String getAdminUserName()
    {
        return AdminUserName;
    }

    public void setAdminUserName(String adminUserName)
    {
        AdminUserName = adminUserName;
    }

    public int getId()
    {
        return Id;
    }

    public void setId(int id)
    {
        Id = id;
    }

    public double getPoint()
    {
        return Point;
    }

    public void setPoint(double point)
    {
        Point = point;
    }

    public String getRemark()
    {
        return Remark;
    }

    public void setRemark(String remark)
    {
        Remark = remark;
    }

    public long getAddTime()
    {
        return AddTime;
    }

    public void setAddTime(long addTime)
    {
        AddTime = addTime;
    }

    public long getUpdateTime()
    {
        return UpdateTime;
    }

    public void setUpdateTime(long updateTime)
    {
        UpdateTime = updateTime;
    }

    public int getPointStatusId()
    {
        return PointStatusId;
    }

    public void setPointStatusId(int pointStatusId)
    {
        PointStatusId = pointStatusId;
    }

    public int getUserId()
    {
        return UserId;
    }

    public void setUserId(int userId)
    {
        UserId = userId;
    }

    public String getUserRealName()
    {
        return UserRealName;
    }

    public void setUserRealName(String userRealName)
    {
        UserRealName = userRealName;
    }

    public String getUserUserName()
    {
        return UserUserName;
    }

    public void setUserUserName(String userUserName)
    {
        UserUserName = userUserName;
    }

}
