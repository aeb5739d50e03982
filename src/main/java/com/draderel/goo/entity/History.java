package com.draderel.goo.entity;

import java.util.List;

/**
 * 搜索历史
 */
public class History {
    private List<String> KeyWords;

    public List<String> getKeyWords() {
        return KeyWords;
    }

    public void setKeyWords(List<String> keyWords) {
        KeyWords = keyWords;
    }
}
