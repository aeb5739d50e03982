/*
 * Text source for WheelView: the item count, the label at an index, and the longest label length.
 */
package com.draderel.goo.wheelView;

/**
 * WheelView的数据源
 */
public interface WheelAdapter {
    int getItemsCount();

    String getItem(int index);

    int getMaximumLength();
}
