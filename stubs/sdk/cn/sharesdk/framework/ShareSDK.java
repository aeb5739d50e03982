// Stand-in for ShareSDK: nothing to set up; OnekeyShare hands shares to the system chooser.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
    public static void initSDK(Context context) {
    }
}
