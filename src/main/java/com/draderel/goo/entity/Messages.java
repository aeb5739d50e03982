package com.draderel.goo.entity;

import java.util.List;

/**
 * 消息列表
 */
public class Messages {
    private List<Message> RetrieveResultList;

    public List<Message> getRetrieveResultList() {
        return RetrieveResultList;
    }
}
