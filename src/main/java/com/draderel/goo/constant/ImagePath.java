/*
 * Builds fixed image locations under external storage once, when the class loads;
 * TAKE_PICTURE_PATH is image.jpg inside IMAGE_PATH.
 */
package com.draderel.goo.constant;

import android.os.Environment;

public class ImagePath {

    // 获取SD卡的路径
    public static String SD_CARD_PATH = Environment
            .getExternalStorageDirectory().getAbsolutePath();

    // 图片存放的路径
    public static String IMAGE_PATH = SD_CARD_PATH + "/daing/aunt/image/";

    // 照相后存放的路径
    public static String TAKE_PICTURE_PATH = SD_CARD_PATH
            + "/daing/aunt/image/image.jpg";

}
