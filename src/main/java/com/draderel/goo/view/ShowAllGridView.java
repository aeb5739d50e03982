/*
 * Measures a GridView to the full height of all its rows, so an outer scrolling container does the
 * scrolling instead. onMeasure replaces the parent's height limit with AT_MOST and the largest
 * size a MeasureSpec can hold.
 */
package com.draderel.goo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 显示全部格子、自身不滚动的GridView，用在ScrollView和列表行里
 */
public class ShowAllGridView extends GridView {

    public ShowAllGridView(Context context) {
        super(context);
    }

    public ShowAllGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShowAllGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The top two bits of a MeasureSpec carry the mode, so Integer.MAX_VALUE >> 2 is the
        // biggest size that fits.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
