/*
 * Gathers static helpers for screens: messages and a progress dialog, the status bar colour,
 * number and money formatting, bitmap encoding, loading and blurring, version lookup, a network
 * check, closing all screens, and re-login. Two pieces of static state live here. progressDialog
 * holds at most one dialog, and every show replaces it. comeBackListeners collects the listeners
 * that getNewLoginMessage notifies once a NewLoginMessage reply arrives.
 */
package com.draderel.goo.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Base64;
import android.view.WindowManager;
import android.widget.Toast;

import com.draderel.goo.MyApplication;
import com.draderel.goo.entity.LoginMessage;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 工具类
 */
public class Tools {
    /**
     * Held statically so that closeProgressDialog can reach the dialog from any screen; it is set
     * to null on close.
     */
    private static ProgressDialog progressDialog;
    /**
     * Each setComeBackListener call appends and this class removes nothing, so a listener added
     * twice is notified twice.
     */
    private static List<ComeBackListener> comeBackListeners = new ArrayList<>();

    // text为null（未知的错误码）时不提示
    public static void ShowInfo(Context context, String text) {
        if (text == null) {
            return;
        }
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    // 只有一个进度框，新的替换旧的
    public static void showProgressDialog(Context context, String message) {
        closeProgressDialog();
        // The old dialog is already closed at this point; on a finishing Activity no new one is
        // shown.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(message);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    // 没有进度框或已关闭时也可以调用
    public static void closeProgressDialog() {
        if (progressDialog != null) {
            Activity activity = progressDialog.getOwnerActivity();
            // The dialog is dismissed only while it is showing and its owner, if known, is not
            // destroyed; the reference is dropped either way.
            if (progressDialog.isShowing() && (activity == null || !activity.isDestroyed())) {
                progressDialog.dismiss();
            }
            progressDialog = null;
        }
    }

    // 状态栏颜色，在setContentView之前调用
    public static void initSystemBar(Activity activity, int colorId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().setStatusBarColor(activity.getResources().getColor(colorId));
        }
    }

    // 保留scale位小数，四舍五入，不分组
    public static String getDoubleToString(double value, int scale) {
        // BigDecimal.valueOf works from the double's shortest decimal text, so 2.675 at scale 2
        // gives "2.68" and -2.5 at scale 0 gives "-3"; toPlainString writes 1e10 at scale 2 as
        // "10000000000.00".
        return BigDecimal.valueOf(value).setScale(scale, RoundingMode.HALF_UP).toPlainString();
    }

    public static String getMoneyDoubleToString(double value, int scale) {
        // Example: 3 at scale 2 gives "￥3.00".
        return "￥" + getDoubleToString(value, scale);
    }

    // JPEG压缩后转成base64
    public static String bitmapToBase64String(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // JPEG has no alpha channel, so transparency is lost; NO_WRAP gives one line with no
        // newlines.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    public static Bitmap getBitMap(Context context, int resId) {
        return BitmapFactory.decodeResource(context.getResources(), resId);
    }

    public static int getCurrentVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // 0 here and "" below stand for a package lookup that failed.
        return info == null ? 0 : info.versionCode;
    }

    public static String getCurrentVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? "" : info.versionName;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getString(int resId) {
        return MyApplication.getContext().getString(resId);
    }

    // 没有网络时提示
    public static void checkNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // A null NetworkInfo means there is no active network; the method only shows a message and
        // tells the caller nothing.
        if (info == null || !info.isConnected()) {
            ShowInfo(context, "网络不可用，请检查您的网络");
        }
    }

    // 关闭所有页面：打开的页面收到"LOGIN_OUT"都会关闭
    public static void closeAllActivity(Activity activity) {
        // The caller is finished directly as well.
        activity.sendBroadcast(new Intent("LOGIN_OUT"));
        activity.finish();
    }

    public static void setComeBackListener(ComeBackListener comeBackListener) {
        comeBackListeners.add(comeBackListener);
    }

    // 重新登录，新的登录信息交给所有的ComeBackListener
    public static void getNewLoginMessage(Context context) {
        NewLoginMessage newLoginMessage = new NewLoginMessage(context);
        // Errors are dropped here: listeners hear only about replies, and get null when the server
        // reported failure.
        newLoginMessage.setComeBackListener(new NewLoginMessage.ComeBackListener() {
            @Override
            public void returnNewLoginMessage(LoginMessage loginMessage) {
                for (ComeBackListener listener : comeBackListeners) {
                    listener.returnNewLoginMessage(loginMessage);
                }
            }

            @Override
            public void getNewLoginMessageError() {
            }
        });
        newLoginMessage.getNewLoginMessage();
    }

    // 在子线程调用；失败返回null
    public static Bitmap GetLocalOrNetBitmap(String url) {
        // A URL starting with "http" (https too) is opened over the network, and anything else is
        // read as a file path; the catch also covers a failed open, and try-with-resources closes
        // the stream.
        try (InputStream in = url.startsWith("http") ? new URL(url).openStream() : new FileInputStream(url)) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        }
    }

    // 均值模糊，在子线程调用
    public static Bitmap getFastBlur(Context context, Bitmap bitmap, int radius) {
        if (bitmap == null) {
            return null;
        }
        // Box blur: each output pixel is the mean of every pixel within radius in both directions,
        // clipped at the edges. With radius 1 that is 9 pixels inside and 4 at a corner, and
        // radius 0 returns a copy. Work grows with w*h*(2r+1)^2, about 121 million reads for
        // 1000x1000 at radius 5.
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] in = new int[w * h], out = new int[w * h];
        bitmap.getPixels(in, 0, w, 0, 0, w, h);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                for (int yy = Math.max(0, y - radius); yy <= Math.min(h - 1, y + radius); yy++) {
                    for (int xx = Math.max(0, x - radius); xx <= Math.min(w - 1, x + radius); xx++) {
                        int p = in[yy * w + xx];
                        // The unsigned shift keeps alpha in 0..255 even though the sign bit is
                        // set.
                        a += p >>> 24;
                        r += (p >> 16) & 0xff;
                        g += (p >> 8) & 0xff;
                        b += p & 0xff;
                        n++;
                    }
                }
                // Integer division truncates each mean, and every channel stays in 0..255, so
                // recombining needs no masks.
                out[y * w + x] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
        return Bitmap.createBitmap(out, w, h, Bitmap.Config.ARGB_8888);
    }

    public interface ComeBackListener {
        void returnNewLoginMessage(LoginMessage loginMessage);
    }
}
