/*
 * Fetches the startup cover image for a later launch. setPath returns at once on a null or empty
 * URL. Otherwise it downloads through xUtils to loading.jpg under ImagePath.IMAGE_PATH and stores
 * the file's absolute path only when the download succeeds.
 */
package com.draderel.goo.util;

import android.content.Context;
import android.text.TextUtils;

import com.draderel.goo.constant.ImagePath;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.io.File;

/**
 * 下载启动封面图片，保存路径存为"loadingImage"，供下次启动用
 */
public class ImageDownLoad {

    public static void setPath(String imageUrl, Context context) {
        if (TextUtils.isEmpty(imageUrl)) {
            return;
        }
        final PreferencesHelper preferencesHelper = PreferencesHelper.get(context);
        RequestParams params = new RequestParams(imageUrl);
        params.setSaveFilePath(ImagePath.IMAGE_PATH + "loading.jpg");
        // Errors and cancels are ignored, so a failed download leaves any earlier stored path in
        // place.
        x.http().get(params, new Callback.CommonCallback<File>() {
            @Override
            public void onSuccess(File file) {
                preferencesHelper.put("loadingImage", file.getAbsolutePath());
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }
}
