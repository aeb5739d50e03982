/*
 * Draws adapter labels as stacked rows around a centred selected row and moves the selection with
 * vertical drags. currentItem, offset and lastY hold the touch state. A move adds to offset, and
 * each half row of offset becomes one step of currentItem, with listeners told. On release offset
 * returns to 0. onDraw reads the same fields, so the rows follow the finger between steps. With
 * cyclic set, indices wrap around the adapter; otherwise the wheel stops at either end.
 */
package com.draderel.goo.wheelView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：上下拖动切换当前项，当前项居中并用大字显示
 */
public class WheelView extends View {
    /** 当前项的字号（px） */
    public int TEXT_SIZE_VALUE = 40;
    /** 其它项的字号（px） */
    public int TEXT_SIZE_ITEM = 34;

    private WheelAdapter adapter;
    private boolean cyclic;
    private int visibleItems = 5;
    private int currentItem;
    private float lastY;
    /**
     * Pixel shift of all rows from their resting place; after each move it is at most half a row.
     */
    private float offset;
    private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public WheelView(Context context) {
        super(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * A new adapter starts at item 0, and listeners are not told.
     */
    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        currentItem = 0;
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    /**
     * Height depends on the row count, so a new layout pass is requested, not only a redraw.
     */
    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * A cyclic wheel wraps any index, so with 10 items -1 becomes 9 and 12 becomes 2; a non-cyclic
     * wheel ignores values out of range.
     */
    public void setCurrentItem(int index) {
        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }
        int count = adapter.getItemsCount();
        if (index < 0 || index >= count) {
            if (!cyclic) {
                return;
            }
            index = (index % count + count) % count;
        }
        // 由代码设置时不通知：调用者自己接着加载下一级
        currentItem = index;
        invalidate();
    }

    /**
     * Listeners are told only about changes made by dragging, once per step.
     */
    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    /**
     * Row height is twice the larger font size, which is 80px with the defaults.
     */
    private int getItemHeight() {
        return Math.max(TEXT_SIZE_VALUE, TEXT_SIZE_ITEM) * 2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for visibleItems rows, 400px by default, and resolveSize trims this to what the
        // parent allows.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(getItemHeight() * visibleItems, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int itemHeight = getItemHeight();
        float center = getHeight() / 2f;
        paint.setColor(Color.LTGRAY);
        // The two lines frame the centre row.
        canvas.drawLine(0, center - itemHeight / 2f, getWidth(), center - itemHeight / 2f, paint);
        canvas.drawLine(0, center + itemHeight / 2f, getWidth(), center + itemHeight / 2f, paint);
        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }
        int count = adapter.getItemsCount();
        paint.setTextAlign(Paint.Align.CENTER);
        // One extra row on each side (-3..3 for 5 visible rows) fills the edge while a drag shifts
        // the rows by up to half a row.
        for (int i = -visibleItems / 2 - 1; i <= visibleItems / 2 + 1; i++) {
            int index = currentItem + i;
            if (cyclic) {
                index = (index % count + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            paint.setTextSize(i == 0 ? TEXT_SIZE_VALUE : TEXT_SIZE_ITEM);
            paint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
            // Subtracting half of descent plus ascent moves the baseline so the text is centred
            // vertically on its row.
            float y = center + i * itemHeight + offset - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(adapter.getItem(index), getWidth() / 2f, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without an adapter touches are not taken; otherwise returning true keeps the move and up
        // events coming.
        if (adapter == null) {
            return false;
        }
        int itemHeight = getItemHeight();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // A downward drag makes offset positive, which steps back to the previous item.
                offset += event.getY() - lastY;
                lastY = event.getY();
                // 拖过半行就换到上一项或下一项，到头（不循环时）就停住
                while (Math.abs(offset) > itemHeight / 2f) {
                    int step = offset > 0 ? -1 : 1;
                    int old = currentItem;
                    setCurrentItem(currentItem + step);
                    if (old == currentItem) {
                        offset = 0;
                        break;
                    }
                    for (OnWheelChangedListener listener : changingListeners) {
                        listener.onChanged(this, old, currentItem);
                    }
                    // Example with 80px rows: an offset of 50 steps back once and becomes -30, so
                    // the labels stay under the finger.
                    offset += step * itemHeight;
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Release drops any partial drag, and the selection stays at the last step taken.
                offset = 0;
                invalidate();
                break;
        }
        return true;
    }

    /**
     * 当前项改变时回调
     */
    public interface OnWheelChangedListener {
        void onChanged(WheelView wheel, int oldValue, int newValue);
    }
}
