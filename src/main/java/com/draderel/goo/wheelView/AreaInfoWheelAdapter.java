/*
 * Adapts a list of AreaInfo to WheelAdapter by showing each entry's name. The list reference is
 * kept as given, so later changes to it show on the next draw.
 */
package com.draderel.goo.wheelView;

import com.draderel.goo.entity.AreaInfo;

import java.util.List;

/**
 * 省市区名字的滚轮数据源
 */
public class AreaInfoWheelAdapter implements WheelAdapter {
    private List<AreaInfo> items;

    public AreaInfoWheelAdapter(List<AreaInfo> items) {
        this.items = items;
    }

    @Override
    public int getItemsCount() {
        return items.size();
    }

    @Override
    public String getItem(int index) {
        return items.get(index).getName();
    }

    @Override
    public int getMaximumLength() {
        // Character count of the longest name, or 0 for an empty list.
        int max = 0;
        for (int i = 0; i < items.size(); i++) {
            max = Math.max(max, getItem(i).length());
        }
        return max;
    }
}
