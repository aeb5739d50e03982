/*
 * Orders DayPoint objects by getDay() in descending order.
 */
package com.draderel.goo.entity;

import java.util.Comparator;

public class DayPointTimeComparator implements Comparator<DayPoint> {

    @Override
    public int compare(DayPoint d1, DayPoint d2) {
        int flag = 0;

        if (d1 != null && d2 != null) {
            // Days 5 and 3 give a difference of 2, so the result is -1 and day 5 sorts first; a
            // null argument leaves flag at 0.
            if (d1.getDay() - d2.getDay() > 0L) {
                flag = -1;
            } else if (d1.getDay() - d2.getDay() < 0L) {
                flag = 1;
            }
        }

        return flag;
    }
}
