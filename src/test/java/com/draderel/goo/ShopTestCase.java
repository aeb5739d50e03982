package com.draderel.goo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.draderel.goo.activity.MainActivity;
import com.draderel.goo.api.UserApi;
import com.draderel.goo.entity.LoginMessage;
import com.draderel.goo.net.HttpResponseHandler;
import com.draderel.goo.net.NetMessage;
import com.draderel.goo.util.PreferencesHelper;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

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

    /** The shop's tokens time out and its login fails, then the action runs: the app gives up with a toast, not a loop. */
    protected static void refreshFails(Runnable action) {
        ShopServer.expireLogins(PORT);
        toast(action, "页面已失效，请重试");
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

    /** Like waitFor, but each round also lets 20 ms of the main looper's clock pass (for delayed posts). */
    protected static void until(BooleanSupplier condition) {
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return condition.getAsBoolean();
        });
    }

    /** Runs the action with the toasts forgotten, then waits for this toast. */
    protected static void toast(Runnable action, String text) {
        ShadowToast.reset();
        action.run();
        waitForToast(text);
    }

    /** One call of the app's API, waited for: the shop's JSON, or "error " and the message. */
    protected static String call(Consumer<HttpResponseHandler> request) {
        String[] json = new String[1];
        request.accept(new HttpResponseHandler() {
            public void onSuccess(NetMessage message) {
                json[0] = message.getJson();
            }

            public void onError(Throwable throwable) {
                json[0] = "error " + throwable.getMessage();
            }

            public void onFinish() {
            }
        });
        waitFor(() -> json[0] != null);
        return json[0];
    }

    /** The app's preferences (where LoginActivity keeps the login). */
    protected static PreferencesHelper prefs() {
        return PreferencesHelper.get(RuntimeEnvironment.getApplication());
    }

    /** The token of a login's JSON (as kept in the "message" pref). */
    protected static String token(String loginJson) {
        return new Gson().fromJson(loginJson, LoginMessage.class).getToken();
    }

    /** A tab button of the tab bar (ShopCarFragment's layout reuses the id button_home). */
    protected static View tab(MainActivity main, int id) {
        return ((ViewGroup) main.findViewById(R.id.fragment_container).getParent()).getChildAt(1).findViewById(id);
    }

    /** The view of a tab's fragment: Home 0, Category 1, Cart 2, Mine 3 (in the order MainActivity adds them). */
    protected static View page(MainActivity main, int index) {
        return ((ViewGroup) main.findViewById(R.id.fragment_container)).getChildAt(index);
    }

    /** Starts the main screen and taps this tab button. */
    protected static MainActivity main(int tab) {
        MainActivity main = start(MainActivity.class);
        tab(main, tab).performClick();
        return main;
    }

    /** Clicks the view of this id in the tree. */
    protected static void click(View root, int id) {
        root.findViewById(id).performClick();
    }

    /** Clicks the view of this id on the screen. */
    protected static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
    }

    /** Types the text into the screen's EditText of this id. */
    protected static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Clicks the view and starts the screen it asked for, which must be of the class expected. */
    protected static <T extends Activity> T open(Activity from, int id, Class<T> screen) {
        click(from, id);
        return next(from, screen);
    }

    /** Waits until the child screen finishes and hands its result back to the parent that started it. */
    protected static void returned(Activity child, Activity parent) {
        waitFor(child::isFinishing);
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** Waits until a dialog of this type is showing and gives the latest such. */
    protected static <T extends Dialog> T showing(Class<T> type) {
        Dialog[] found = new Dialog[1];
        waitFor(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing() && type.isInstance(d)) found[0] = d;
            return found[0] != null;
        });
        return type.cast(found[0]);
    }
}
