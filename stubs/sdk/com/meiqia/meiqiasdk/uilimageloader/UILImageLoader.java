// Stand-in for Meiqia's UILImageLoader: the image loader handed to MQConfig.init; it loads nothing.
package com.meiqia.meiqiasdk.uilimageloader;

import com.meiqia.meiqiasdk.imageloader.MQImageLoader;

public class UILImageLoader implements MQImageLoader {
}
