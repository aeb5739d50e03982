// Stand-in for Meiqia's MQImageLoader: only a parameter type of MQConfig.init here.
package com.meiqia.meiqiasdk.imageloader;

public interface MQImageLoader {
}
