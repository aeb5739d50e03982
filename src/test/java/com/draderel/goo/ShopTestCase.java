package com.draderel.goo;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draderel.goo.api.UserApi;
import com.draderel.goo.net.HttpResponseHandler;
import com.draderel.goo.net.NetMessage;
import com.draderel.goo.util.PreferencesHelper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import shop.ShopServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the job tests: one shop stand-in for the JVM (the app reads goo.base_url once), fresh seed state per test,
 * and waits that idle the main looper until the app shows what is expected.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ShopTestCase {
    /** Seed users of the shop stand-in: the first has a pay password and addresses, the second has neither. */
    protected static final String PHONE = "13800138000", PASSWORD = "123456", PAY_PASSWORD = "666666";
    protected static final String PHONE2 = "13900139000", PASSWORD2 = "abc123";
    protected static final int PORT = ShopServer.start(0);

    static {
        System.setProperty("goo.base_url", "http://127.0.0.1:" + PORT + "/LMService/EShop/");
    }

    @Before
    public void freshShop() throws Exception {
        ShopServer.reset(PORT);
    }

    /** Idles the main looper until the condition holds; fails after a bounded number of rounds. */
    protected static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 3000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("the app never got there", condition.getAsBoolean());
    }

    /** Idles until the latest toast says this. */
    protected static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Logs in through the app's UserApi and keeps the login as LoginActivity does. */
    protected static String login(String phone, String password) {
        final String[] json = new String[1];
        new UserApi().login(phone, password, new HttpResponseHandler() {
            public void onSuccess(NetMessage message) {
                json[0] = message.getJson();
            }

            public void onError(Throwable throwable) {
            }

            public void onFinish() {
            }
        });
        waitFor(() -> json[0] != null);
        PreferencesHelper preferences = PreferencesHelper.get(RuntimeEnvironment.getApplication());
        preferences.put("phone", phone);
        preferences.put("password", password);
        preferences.put("message", json[0]);
        return json[0];
    }

    protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    protected static <T extends Activity> T start(Class<T> screen) {
        return start(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    /** Starts the screen the given one asked for, which must be of the class expected. */
    protected static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("no screen was started", intent != null);
        assertTrue("started " + intent.getComponent(), screen.getName().equals(intent.getComponent().getClassName()));
        return start(screen, intent);
    }

    protected static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Every text shown in a view tree, in order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
