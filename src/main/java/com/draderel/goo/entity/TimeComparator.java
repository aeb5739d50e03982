/*
 * Orders Message objects by getTime_Add with the largest value first, and returns 0 when either
 * argument is null or the two values match.
 */
package com.draderel.goo.entity;

import java.util.Comparator;

public class TimeComparator implements Comparator<Message>
{

    @Override
    public int compare(Message message1, Message message2)
    {
        int flag = 0;
        if (message1 != null && message2 != null)
        {
            // 第2个参数减第一个参数，数目变小，倒序排列 ; 第1个参数减第二个参数，数目增大，为正序排列
            if (message1.getTime_Add() - message2.getTime_Add() > 0)
            {
                // With values 50 and 30 the result is -1, so the message with 50 sorts first.
                flag = -1;
            } else if (message1.getTime_Add() - message2.getTime_Add() < 0)
            {
                flag = 1;
            }
        }
        return flag;
    }

}
