/*
 * Exposes a single permission name as a string constant nested under Manifest.permission.
 */
package com.draderel.goo;

public final class Manifest {

    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.draderel.goo.permission.JPUSH_MESSAGE";
    }
}
