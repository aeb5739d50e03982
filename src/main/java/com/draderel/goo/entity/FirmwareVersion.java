package com.draderel.goo.entity;

import java.io.Serializable;

/**
 * APK版本
 */
public class FirmwareVersion implements Serializable {
    private String Version;
    private String Uri;

    public String getVersion() {
        return Version;
    }

    public String getUri() {
        return Uri;
    }
}
