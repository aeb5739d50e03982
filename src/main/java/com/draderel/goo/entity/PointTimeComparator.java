/*
 * Orders Point records by AddTime with the newest first, and treats any pair that involves null as
 * equal.
 */
package com.draderel.goo.entity;

import java.util.Comparator;

/**
 * 积分排序
 */
public class PointTimeComparator implements Comparator<Point>
{

    @Override
    public int compare(Point point1, Point point2)
    {
        int flag = 0;
        // If either argument is null, the result stays 0, so a null ties with every record instead
        // of throwing.
        if (point1 != null && point2 != null)
        {
            // 第2个参数减第一个参数，数目变小，倒序排列 ; 第1个参数减第二个参数，数目增大，为正序排列
            if (point1.getAddTime() - point2.getAddTime() > 0)
            {
                // A later first record gives -1; for example, an AddTime of 200 sorts before 100.
                flag = -1;
            } else if (point1.getAddTime() - point2.getAddTime() < 0)
            {
                flag = 1;
            }
        }
        return flag;
    }

}
