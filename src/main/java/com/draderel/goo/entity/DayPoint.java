package com.draderel.goo.entity;

import java.util.List;

/**
 * 一天的积分记录
 */
public class DayPoint {
    private long Day;
    private List<Point> PointList;

    public long getDay() {
        return Day;
    }

    public void setDay(long day) {
        Day = day;
    }

    public List<Point> getPointList() {
        return PointList;
    }

    public void setPointList(List<Point> pointList) {
        PointList = pointList;
    }
}
