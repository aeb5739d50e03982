// Stand-in for SMSSDK: no SMS service here. getVerificationCode makes a 4-digit code for the phone and
// "delivers" it by writing it to the log (tag "SMSSDK"); submitVerificationCode checks a code against it
// and tells every registered EventHandler, on the calling thread.
package cn.smssdk;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

public class SMSSDK {
    public static final int RESULT_COMPLETE = -1;
    public static final int RESULT_ERROR = 0;
    public static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;

    private static final List<EventHandler> handlers = new CopyOnWriteArrayList<EventHandler>();
    private static final Map<String, String> codes = new HashMap<String, String>();
    private static final Random random = new Random();

    public static void initSDK(Context context, String appKey, String appSecret) {
    }

    public static void registerEventHandler(EventHandler handler) {
        handlers.add(handler);
    }

    public static void unregisterEventHandler(EventHandler handler) {
        handlers.remove(handler);
    }

    /**
     * The real SMSSDK sends the code by SMS and reports the request to registered handlers as an
     * event of its own; this stub tells no handler.
     */
    public static void getVerificationCode(String country, String phone) {
        String code = String.format(Locale.US, "%04d", random.nextInt(10000));
        synchronized (codes) {
            codes.put(country + phone, code);
        }
        Log.i("SMSSDK", "SMS to " + phone + ": your code is " + code);
    }

    public static void submitVerificationCode(String country, String phone, String code) {
        String sent;
        synchronized (codes) {
            sent = codes.get(country + phone);
        }
        int result;
        Object data;
        if (sent != null && sent.equals(code)) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("country", country);
            map.put("phone", phone);
            result = RESULT_COMPLETE;
            data = map;
        } else {
            result = RESULT_ERROR;
            data = new Throwable("wrong verification code for " + phone);
        }
        for (EventHandler handler : handlers) {
            handler.afterEvent(EVENT_SUBMIT_VERIFICATION_CODE, result, data);
        }
    }
}
