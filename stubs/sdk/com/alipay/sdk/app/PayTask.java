// Stand-in for the Alipay SDK's PayTask. Billing stand-in: Alipay isn't on this device, so every order
// comes back not paid (resultStatus 6001).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean isShowPayLoading) {
        return "resultStatus={6001};memo={not paid: no pay service on this device};result={}";
    }
}
