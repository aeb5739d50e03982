// Stand-in for SMSSDK's RegisterPage (its own phone-check screen): shows nothing. The app calls it only
// from an unused method.
package cn.smssdk.gui;

import android.content.Context;

import cn.smssdk.EventHandler;

public class RegisterPage {
    public void setRegisterCallback(EventHandler callback) {
    }

    public void show(Context context) {
    }
}
