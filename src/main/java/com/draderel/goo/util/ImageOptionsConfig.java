/*
 * Builds xUtils ImageOptions in which one drawable serves as both the loading and the failure
 * image; getInfoOptions adds circular cropping to the same setup.
 */
package com.draderel.goo.util;

import org.xutils.image.ImageOptions;

/**
 * x.image()加载图片的配置，placeholder为加载中和加载失败时的图
 */
public class ImageOptionsConfig {

    public static ImageOptions getNotCircularOptions(int placeholder) {
        return new ImageOptions.Builder().setLoadingDrawableId(placeholder)
                .setFailureDrawableId(placeholder).build();
    }

    // 圆形头像
    public static ImageOptions getInfoOptions(int placeholder) {
        return new ImageOptions.Builder().setLoadingDrawableId(placeholder)
                .setFailureDrawableId(placeholder).setCircular(true).build();
    }
}
