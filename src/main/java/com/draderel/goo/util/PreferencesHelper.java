/*
 * Wraps the private SharedPreferences file "goo". get builds a fresh helper from the application
 * context, so no Activity is held. Getters fall back to defaults, and each put applies its own
 * edit, which updates memory at once and writes to disk in the background.
 */
package com.draderel.goo.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用的SharedPreferences
 */
public class PreferencesHelper {
    private SharedPreferences preferences;

    private PreferencesHelper(Context context) {
        preferences = context.getSharedPreferences("goo", Context.MODE_PRIVATE);
    }

    // 系统按名字缓存SharedPreferences，所以每次都是同一份数据
    public static PreferencesHelper get(Context context) {
        return new PreferencesHelper(context.getApplicationContext());
    }

    /**
     * 没有时返回""
     */
    public String getString(String key) {
        return preferences.getString(key, "");
    }

    /**
     * 没有时返回0
     */
    public int getInt(String key) {
        return preferences.getInt(key, 0);
    }

    /**
     * value为null时删除这个key
     */
    public void put(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public void put(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }
}
