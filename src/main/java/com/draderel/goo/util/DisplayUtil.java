/*
 * Converts sp to whole pixels using the display's scaledDensity, rounding to the nearest: 14sp at
 * 3.0 gives 42.
 */
package com.draderel.goo.util;

import android.content.Context;

public class DisplayUtil {

    public static int sp2px(Context context, float sp) {
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }
}
