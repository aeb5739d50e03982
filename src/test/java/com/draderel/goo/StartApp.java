package com.draderel.goo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.draderel.goo.activity.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as a user would (README: mvn -B -q test -Dtest=StartApp): the shop stand-in on this machine, then the
 * app from its launcher; prints the texts of the screen it lands on and writes its screenshot to target/start.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends ShopTestCase {

    /** Whether the first slide's image has arrived. */
    static boolean shows(View view) {
        if (view instanceof ImageView) {
            return ((ImageView) view).getDrawable() != null && ((ImageView) view).getDrawable().getIntrinsicWidth() > 0;
        }
        return view instanceof ViewGroup && ((ViewGroup) view).getChildCount() > 0 && shows(((ViewGroup) view).getChildAt(0));
    }

    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        MainActivity main = start(MainActivity.class, launch);
        GridView newGoods = (GridView) main.findViewById(R.id.layout_new_goods).findViewById(R.id.show_all_gridView);
        GridView onSale = (GridView) main.findViewById(R.id.layout_on_sale).findViewById(R.id.show_all_gridView);
        ViewGroup banner = (ViewGroup) main.findViewById(R.id.infinite_anim_circle);
        waitFor(() -> newGoods.getCount() > 0 && onSale.getCount() > 0 && shows(banner));
        View screen = main.getWindow().getDecorView();
        System.out.println("Shop: " + System.getProperty("goo.base_url"));
        System.out.println("Screen: " + main.getClass().getSimpleName());
        for (String text : texts(screen)) {
            System.out.println("  " + text);
        }
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }
}
