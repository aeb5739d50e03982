// Stand-in for Meiqia's MQConfig: no chat server here; init reports success with a new client id.
package com.meiqia.meiqiasdk.util;

import android.content.Context;

import com.meiqia.core.callback.OnInitCallback;
import com.meiqia.meiqiasdk.imageloader.MQImageLoader;

import java.util.UUID;

public class MQConfig {
    public static void init(Context context, String appKey, MQImageLoader imageLoader, OnInitCallback callback) {
        callback.onSuccess(UUID.randomUUID().toString());
    }
}
