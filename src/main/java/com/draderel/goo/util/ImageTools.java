/*
 * Offers bitmap helpers that decode a file at reduced size, copy a bitmap, or crop one to a
 * circle. The copy and circle helpers return null for a null bitmap.
 */
package com.draderel.goo.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

/**
 * 图片处理；返回的都是新的Bitmap，调用者会回收原图
 */
public class ImageTools {

    // 按inSampleSize缩小读取，失败返回null
    public static Bitmap getBitmapFromFile(String path, int inSampleSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The decoder keeps one pixel in n along each side, so 4 turns a 4000x3000 image into
        // 1000x750; decodeFile returns null when it cannot decode the file.
        options.inSampleSize = inSampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    public static Bitmap getBitmap(Bitmap bitmap) {
        return bitmap == null ? null : bitmap.copy(Bitmap.Config.ARGB_8888, false);
    }

    // 圆形头像
    public static Bitmap getRoundedBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // Example: a 200x100 bitmap gives a 100x100 output, drawn at x = -50 so it is centred;
        // SRC_IN keeps its pixels only where the circle was painted.
        canvas.drawBitmap(bitmap, (size - bitmap.getWidth()) / 2f, (size - bitmap.getHeight()) / 2f, paint);
        return output;
    }
}
