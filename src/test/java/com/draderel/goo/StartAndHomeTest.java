package com.draderel.goo;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.draderel.goo.activity.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Jobs S1–S12: the start, the main screen and its tabs, the Home tab. */
public class StartAndHomeTest extends ShopTestCase {

    /** A tab button of the tab bar (ShopCarFragment's layout reuses the id button_home). */
    static View tab(MainActivity main, int id) {
        return ((ViewGroup) main.findViewById(R.id.fragment_container).getParent()).getChildAt(1).findViewById(id);
    }

    @Test
    public void startFromTheLauncherShowsHomeFilledFromTheShop() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.draderel.goo");
        MainActivity main = start(MainActivity.class, launch);
        GridView newGoods = (GridView) main.findViewById(R.id.layout_new_goods).findViewById(R.id.show_all_gridView);
        waitFor(() -> newGoods.getAdapter() != null && newGoods.getAdapter().getCount() > 0);
        assertTrue(tab(main, R.id.button_home).isSelected());

        tab(main, R.id.button_mine).performClick();
        assertTrue(tab(main, R.id.button_mine).isSelected());
        assertFalse(tab(main, R.id.button_home).isSelected());
    }
}
