/*
 * Robolectric tests that drive the shop app's points, lottery, message, feedback, sharing, update,
 * push, invoice, comment, image and address screens against the local shop server on PORT. Each
 * test asserts on what the screen shows, the intents and services it starts, and the data the
 * server holds afterwards. The private helpers underneath read state that views do not expose
 * directly: drawable resource ids, data rows of a list, the centred text of a wheel, and the push
 * id stored on the server. Several tests take the server or the login down through base-class
 * helpers, and one brings the shop back with ShopServer.reset before its last check.
 */
package com.draderel.goo;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.TextView;

import com.draderel.goo.Popupwindow.ChooseAddressPopupWindow;
import com.draderel.goo.activity.BigImageActivity;
import com.draderel.goo.activity.BuyPointsActivity;
import com.draderel.goo.activity.EditAddressActivity;
import com.draderel.goo.activity.InvoiceActivity;
import com.draderel.goo.activity.LoginActivity;
import com.draderel.goo.activity.MainActivity;
import com.draderel.goo.activity.MessageContentActivity;
import com.draderel.goo.activity.MyMessageActivity;
import com.draderel.goo.activity.MyPointsActivity;
import com.draderel.goo.activity.OpinionFeedbackActivity;
import com.draderel.goo.activity.OrderCommentActivity;
import com.draderel.goo.activity.PointsRuleActivity;
import com.draderel.goo.activity.SetUpActivity;
import com.draderel.goo.activity.TestActivity;
import com.draderel.goo.api.GoodsApi;
import com.draderel.goo.api.OrderApi;
import com.draderel.goo.api.UserApi;
import com.draderel.goo.dialog.CommonDialog;
import com.draderel.goo.dialog.LotteryDialog;
import com.draderel.goo.entity.Bill;
import com.draderel.goo.entity.LoginMessage;
import com.draderel.goo.entity.MyOrder;
import com.draderel.goo.entity.OrderInfo;
import com.draderel.goo.service.DownApkService;
import com.draderel.goo.wheelView.WheelView;
import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.meiqia.meiqiasdk.activity.MQConversationActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.Serializable;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.Set;

import cn.jpush.android.api.JPushInterface;
import shop.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs P1–P6 and M1–M12 (points, lottery, messages, feedback, sharing, service, updates, push) and the screens of §7 nothing opens. */
public class PointsMessagesTest extends ShopTestCase {
    /**
     * Loopback prefix of the shop service; the developer screen and the big-image screen are given
     * URLs under it.
     */
    private static final String BASE = "http://127.0.0.1:" + PORT + "/LMService/EShop/";

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static MainActivity mine() {
        return main(R.id.button_mine);
    }

    /**
     * Gives 0 for an empty ImageView, otherwise the resource id the Robolectric shadow recorded
     * for the drawable, so a check can compare with R.drawable or R.mipmap constants.
     */
    private static int res(ImageView image) {
        Drawable d = image.getDrawable();
        return d == null ? 0 : shadowOf(d).getCreatedFromResId();
    }

    /**
     * The adapter count includes header and footer views, so both are subtracted to count data
     * rows only; with one header and one footer, an adapter count of 11 gives 9.
     */
    private static int rows(ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /**
     * Scrolls data row i into view and idles the main looper 20 ms so the list lays it out. It
     * then turns the adapter position into a child index by subtracting the first visible
     * position: with one header, i = 9 and first visible 5, it returns child 5.
     */
    private static View row(ListView list, int i) {
        list.setSelection(list.getHeaderViewsCount() + i);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        return list.getChildAt(list.getHeaderViewsCount() + i - list.getFirstVisiblePosition());
    }

    /**
     * Scrolling to the last row first puts the list at its end, so the gesture reads as a pull-up
     * for the next page rather than a scroll. The gesture is a down at the centre, 20 moves of 40
     * px each (800 px upward in all), then an up.
     */
    private static void pullUp(PullToRefreshListView view) {
        row(view.getRefreshableView(), rows(view.getRefreshableView()) - 1);
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 20; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y -= 40, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * Asks the server for the push record of user 1 and returns its "RegId". An empty string after
     * logout shows the id was unbound.
     */
    private static String regId() {
        String json = call(h -> new UserApi().getPushMessage(1, h));
        return JsonParser.parseString(json).getAsJsonObject().get("RegId").getAsString();
    }

    /**
     * Overwrites the versionCode that Robolectric's package manager reports for this app; 0 makes
     * any version the server offers count as newer.
     */
    private static void installedVersion(int code) {
        shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).versionCode = code;
    }

    /**
     * String values use putExtra(String, String) so the screen's getStringExtra finds them;
     * anything else goes in as a Serializable extra.
     */
    private static <T extends Activity> T start(Class<T> screen, String key, Serializable value) {
        Intent intent = new Intent(app(), screen);
        return start(screen, value instanceof String ? intent.putExtra(key, (String) value) : intent.putExtra(key, (Serializable) value));
    }

    /**
     * Reads the user's orders from OrderApi with the token and parses them into MyOrder. The
     * comment test calls it before and after commenting to see the order leave the list.
     */
    private static List<OrderInfo> waitingForComment(String token) {
        return new Gson().fromJson(call(h -> new OrderApi().getOrder(1, 211, 3, 1, token, h)), MyOrder.class).getRetrieveResultList();
    }

    /**
     * Draws the wheel into a bitmap canvas and reads the text calls the shadow canvas recorded.
     * The middle call is taken as the centred item: with 5 labels drawn, index 2. The result is ""
     * when nothing was drawn yet.
     */
    private static String current(WheelView wheel) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(wheel.getWidth(), wheel.getHeight(), Bitmap.Config.ARGB_8888));
        wheel.draw(canvas);
        ShadowCanvas drawn = shadowOf(canvas);
        int n = drawn.getTextHistoryCount();
        return n == 0 ? "" : drawn.getDrawnTextEvent(n / 2).text;
    }

    // P1, P2: balance on open; ledger by type, in day groups with each day's net, paged by pulling up after a tab change.
    @Test
    public void pointsBalanceAndLedgerByTypeInDayGroupsWithPaging() {
        login(PHONE2, PASSWORD2);
        MyPointsActivity points = open(mine(), R.id.relativeLayout_point, MyPointsActivity.class);
        PullToRefreshListView view = points.findViewById(R.id.points_details_list);
        ListView list = view.getRefreshableView();
        // Balance 300 and nine rows mark the first page as loaded; the newest day group nets +50
        // and -20 to 30.
        until(() -> "300".equals(text(points, R.id.text_user_points)) && rows(list) == 9);
        assertTrue(texts(row(list, 0)).containsAll(List.of("签到积分", "+50", "订单使用积分", "-20", "30")));

        // The spending tab leaves a single row, the -20 entry.
        points.findViewById(R.id.button_pay).performClick();
        until(() -> rows(list) == 1);
        assertTrue(texts(row(list, 0)).containsAll(List.of("订单使用积分", "-20")));
        points.findViewById(R.id.button_all).performClick();
        // Waiting for the tab's refresh to end keeps the pull-up below from landing on a list that
        // is still reloading.
        until(() -> !view.isRefreshing() && rows(list) == 9);
        pullUp(view);
        // The second page adds one day group, +30, as the tenth row.
        until(() -> rows(list) == 10);
        assertTrue(texts(row(list, 9)).containsAll(List.of("签到积分", "+30")));
        // The income tab keeps ten rows, and the newest one no longer shows the -20 spend.
        points.findViewById(R.id.button_income).performClick();
        until(() -> rows(list) == 10);
        assertFalse(texts(row(list, 0)).contains("-20"));
        refreshFails(() -> start(MyPointsActivity.class));
    }

    // P3, P4: the rules from My points; the buy-points screen (its entry is hidden): packages, currency, no purchase.
    @Test
    public void pointsRulesAndBuyPointsScreen() {
        login(PHONE, PASSWORD);
        MyPointsActivity points = open(mine(), R.id.relativeLayout_point, MyPointsActivity.class);
        // The entry to buying points is hidden on My points, so the buy screen is started directly
        // below.
        assertEquals(View.GONE, points.findViewById(R.id.text_right).getVisibility());
        PointsRuleActivity rules = open(points, R.id.text_look_rule, PointsRuleActivity.class);
        assertTrue(texts(rules.getWindow().getDecorView()).contains("积分可在下单时抵扣，100积分抵1元。"));

        BuyPointsActivity buy = start(BuyPointsActivity.class);
        GridView grid = buy.findViewById(R.id.grid_buy_points);
        assertEquals("￥10.00\n积分1000", texts(grid.getChildAt(0)).get(0));
        // The second package is selected on open; clicking the fifth moves the selection, so
        // exactly one package is selected at a time.
        assertTrue(grid.getChildAt(1).findViewById(R.id.bt_money).isSelected());
        grid.getChildAt(4).findViewById(R.id.bt_money).performClick();
        waitFor(() -> grid.getChildAt(4).findViewById(R.id.bt_money).isSelected());
        assertFalse(grid.getChildAt(1).findViewById(R.id.bt_money).isSelected());
        // The currency toggles on each tap, so two taps come back to the first currency.
        buy.findViewById(R.id.image_change).performClick();
        assertEquals("美元", text(buy, R.id.text_currency));
        buy.findViewById(R.id.image_change).performClick();
        assertEquals("人民币", text(buy, R.id.text_currency));
        // Confirming neither closes the screen nor starts anything, so no purchase flow runs.
        buy.findViewById(R.id.button_sure).performClick();
        assertFalse(buy.isFinishing());
        assertNull(shadowOf(buy).getNextStartedActivity());
    }

    // P5, P6: a guest is sent to login; draws left and today's points on Home; each draw's prize; none left.
    @Test
    public void lotteryOnHomeDrawsUntilNoneLeft() throws Exception {
        // A guest tapping the hammer is sent to the login screen.
        MainActivity guest = start(MainActivity.class);
        guest.findViewById(R.id.image_chui).performClick();
        next(guest, LoginActivity.class);

        login(PHONE, PASSWORD);
        MainActivity main = start(MainActivity.class);
        ImageView count = main.findViewById(R.id.number_second), egg = main.findViewById(R.id.image_dan);
        // The "three" image means three draws left, and no points have been won today yet.
        waitFor(() -> res(count) == R.drawable.three && "0".equals(text(main, R.id.text_day_all_point)));
        int total = 0;
        // Each draw steps the count image down to two, one, then zreo. The day's total shown on
        // Home equals the running sum of the prizes read from the dialogs.
        for (int left : new int[]{R.drawable.two, R.drawable.one, R.drawable.zreo}) {
            main.findViewById(R.id.image_chui).performClick();
            Dialog dialog = showing(LotteryDialog.class);
            assertEquals("恭喜您！获得", texts(dialog.getWindow().getDecorView()).get(0));
            total += Integer.parseInt(((TextView) dialog.findViewById(R.id.text_point)).getText().toString());
            assertEquals(String.valueOf(total), text(main, R.id.text_day_all_point));
            // After a draw the egg shows its broken frame, dan3; closing the dialog with
            // text_again puts it back to dan1.
            waitFor(() -> res(count) == left && res(egg) == R.drawable.dan3);
            dialog.findViewById(R.id.text_again).performClick();
            assertFalse(dialog.isShowing());
            assertEquals(R.drawable.dan1, res(egg));
        }
        // With no draws left, tapping the egg shows only the used-up message and its button.
        main.findViewById(R.id.image_dan).performClick();
        Dialog dialog = showing(LotteryDialog.class);
        assertEquals(List.of("今日抽奖次数已用完，欢迎明天再来", "确定"), texts(dialog.getWindow().getDecorView()));

        // A screen closed right after a draw takes its egg frames back without a crash (they come before a later draw's).
        login(PHONE2, PASSWORD2);
        // A controller is built by hand so the screen can be paused, stopped and destroyed
        // straight after a draw.
        ActivityController<MainActivity> closed = Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> res(closed.get().findViewById(R.id.number_second)) == R.drawable.three);
        closed.get().findViewById(R.id.image_chui).performClick();
        closed.pause().stop().destroy();
        // The destroyed screen's draw still counts (three becomes two), and its leftover egg
        // frames do not overwrite the later draw's dan3 and "one".
        MainActivity late = start(MainActivity.class);
        ImageView lateCount = late.findViewById(R.id.number_second), lateEgg = late.findViewById(R.id.image_dan);
        waitFor(() -> res(lateCount) == R.drawable.two);
        late.findViewById(R.id.image_chui).performClick();
        waitFor(() -> res(lateEgg) == R.drawable.dan3 && res(lateCount) == R.drawable.one);
        // With the login down, a draw gives up; so does each load of a main screen opened then (draws left, the day's
        // points, the cart, four order counts); once the shop is back, a prize is drawn with the day's points unknown.
        refreshFails(() -> late.findViewById(R.id.image_chui).performClick());
        // The toast count is cleared so the seven counted belong only to the screen opened while
        // the login is down: draws left, day points, cart and four order counts.
        ShadowToast.reset();
        MainActivity down = start(MainActivity.class);
        waitFor(() -> ShadowToast.shownToastCount() == 7);
        // Once the shop is reset, one draw brings the shown count to two. The day's points stay
        // "0" because their load failed while the login was down.
        ShopServer.reset(PORT);
        down.findViewById(R.id.image_chui).performClick();
        waitFor(() -> res(down.findViewById(R.id.number_second)) == R.drawable.two);
        assertEquals("0", text(down, R.id.text_day_all_point));
    }

    // M1, M2: the list, newest first, with read marks; reading an unread one marks it read; a read one opens directly.
    @Test
    public void messagesListedAndReadOnceMarkedRead() {
        login(PHONE, PASSWORD);
        MyMessageActivity messages = open(mine(), R.id.relativeLayou_message, MyMessageActivity.class);
        ListView list = ((PullToRefreshListView) messages.findViewById(R.id.list_message)).getRefreshableView();
        // Three messages, newest first: the top one is unread and the oldest, at row 2, is read.
        until(() -> rows(list) == 3);
        assertTrue(texts(row(list, 2)).contains("欢迎加入"));
        assertEquals(R.mipmap.ic_read_mail, res(row(list, 2).findViewById(R.id.image_read)));
        assertTrue(texts(row(list, 0)).contains("积分活动"));
        assertEquals(R.mipmap.ic_unread_mail, res(row(list, 0).findViewById(R.id.image_read)));

        // An unread message does not open at once; the content screen starts only after a later
        // step, which is why the first peek is null and the second is polled.
        row(list, 0).performClick();
        assertNull(shadowOf(messages).peekNextStartedActivity());
        waitFor(() -> shadowOf(messages).peekNextStartedActivity() != null);
        MessageContentActivity content = next(messages, MessageContentActivity.class);
        assertEquals("每日抽奖赢积分，快来试试。", text(content, R.id.text_message_content));
        // Passing the content screen's result back to the list makes it reload, and the top row
        // then shows the read icon.
        shadowOf(messages).receiveResult(content.getIntent(), shadowOf(content).getResultCode(), null);
        until(() -> res(row(list, 0).findViewById(R.id.image_read)) == R.mipmap.ic_read_mail);

        // A message already read opens straight away, with no wait.
        row(list, 0).performClick();
        assertNotNull(shadowOf(messages).getNextStartedActivity());
        // Row 1 is still unread, so opening it needs the login refresh that is down here.
        refreshFails(() -> row(list, 1).performClick()); // an unread one, with the login refresh down
        refreshFails(() -> start(MyMessageActivity.class));
    }

    // M3: feedback from Set-up: the first type is preset, content is required, then it is sent.
    @Test
    public void feedbackNeedsContentThenIsSent() {
        login(PHONE, PASSWORD);
        SetUpActivity setUp = open(mine(), R.id.relativeLayout_setup, SetUpActivity.class);
        OpinionFeedbackActivity feedback = open(setUp, R.id.relativeLayout_opinion_feedback, OpinionFeedbackActivity.class);
        GridView types = feedback.findViewById(R.id.gridView_opinion);
        // The first feedback type is selected on open, so only the content is missing and the
        // first submit is refused with a toast.
        assertTrue(types.getChildAt(0).findViewById(R.id.bt_money).isSelected());
        feedback.findViewById(R.id.button_commit).performClick();
        waitForToast("请填写反馈内容");

        types.getChildAt(3).findViewById(R.id.bt_money).performClick();
        waitFor(() -> types.getChildAt(3).findViewById(R.id.bt_money).isSelected());
        ((EditText) feedback.findViewById(R.id.edit_opinion)).setText("加载太慢");
        feedback.findViewById(R.id.button_commit).performClick();
        waitForToast("意见反馈成功");
        // A successful submit toasts and closes the screen.
        assertTrue(feedback.isFinishing());
        // A fresh screen with content filled in runs the submit with the login refresh down.
        OpinionFeedbackActivity late = start(OpinionFeedbackActivity.class);
        ((EditText) late.findViewById(R.id.edit_opinion)).setText("加载太慢");
        refreshFails(() -> late.findViewById(R.id.button_commit).performClick());
    }

    // M4, M5: share the invite link and chat with customer service from Mine, logged in and as a guest.
    @Test
    public void shareInviteLinkAndCustomerServiceFromMine() {
        MainActivity guest = mine();
        // As a guest, the share tap starts nothing, and customer service shows only its title
        // line.
        guest.findViewById(R.id.text_share).performClick();
        assertNull(shadowOf(guest).getNextStartedActivity());
        MQConversationActivity service = open(guest, R.id.relativeLayout_service, MQConversationActivity.class);
        assertEquals(List.of("Customer service"), texts(service.getWindow().getDecorView()));

        login(PHONE, PASSWORD);
        MainActivity main = mine();
        main.findViewById(R.id.text_share).performClick();
        // Logged in, sharing is polled for: it starts a chooser that wraps an ACTION_SEND carrying
        // the invite subject and a share link.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("邀请你一起来商城购物", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("/LMService/EShop/html/share/1"));
        service = open(main, R.id.relativeLayout_service, MQConversationActivity.class);
        // Logged in, customer service shows the user's phone as the name.
        assertEquals("Customer service\nname: " + PHONE, texts(service.getWindow().getDecorView()).get(0));
        refreshFails(() -> main.findViewById(R.id.text_share).performClick());
    }

    // M6, M8: a newer version on launch asks to update; the download goes through DownApkService to the installer.
    @Test
    public void newerVersionOnLaunchDownloadsAndInstalls() throws Exception {
        // Set before the launch so the start-up version check sees a newer version and shows the
        // update dialog.
        installedVersion(0);
        MainActivity main = start(MainActivity.class);
        Dialog dialog = showing(CommonDialog.class);
        assertEquals(List.of("发现新版本是否更新？", "不更新", "立即更新"), texts(dialog.getWindow().getDecorView()));
        dialog.findViewById(R.id.text_sure).performClick();
        assertFalse(dialog.isShowing());
        // Accepting closes the dialog and starts DownApkService with the apk URL in the "url"
        // extra.
        Intent download = shadowOf(main).getNextStartedService();
        assertTrue(download.getStringExtra("url").endsWith("/apk/app.apk"));

        // Robolectric only records started services, so the service is built with the recorded
        // intent and run with startId 1.
        Robolectric.buildService(DownApkService.class, download).create().startCommand(0, 1);
        // The install intent is polled for on the application shadow.
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        Intent install = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installer intent is an ACTION_VIEW of the apk MIME type, and the file it points at
        // holds the exact text the local server serves for app.apk.
        assertEquals("stand-in package app.apk version 1", Files.readString(new File(install.getData().getPath()).toPath()));
    }

    // M7: the check by hand from Set-up: same version → told so; newer → the dialog, which "不更新" closes.
    @Test
    public void versionCheckByHand() {
        SetUpActivity setUp = open(mine(), R.id.relativeLayout_setup, SetUpActivity.class);
        // With the real version installed, a check by hand only toasts that the app is up to date.
        setUp.findViewById(R.id.relativeLayout_version_check).performClick();
        waitForToast("当前已是最新版本");

        installedVersion(0);
        setUp.findViewById(R.id.relativeLayout_version_check).performClick();
        Dialog dialog = showing(CommonDialog.class);
        assertEquals("发现新版本是否更新？", texts(dialog.getWindow().getDecorView()).get(0));
        // Declining closes the dialog without starting the download service.
        dialog.findViewById(R.id.text_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(setUp).getNextStartedService());
    }

    // M9, M11: the push id is registered and alias and tags set on start; logging out unbinds it.
    @Test
    public void pushRegisteredOnStartAndUnboundOnLogout() {
        login(PHONE, PASSWORD);
        SharedPreferences jpush = app().getSharedPreferences("jpush", 0);
        MainActivity main = mine();
        // After login, opening Mine sets alias "user1" and tag "level3", read back here from the
        // "jpush" preferences.
        waitFor(() -> "user1".equals(jpush.getString("alias", null)));
        assertEquals(Set.of("level3"), jpush.getStringSet("tags", null));
        // The registration id the device reports matches the one the server stored for user 1.
        assertEquals(JPushInterface.getRegistrationID(app()), regId());

        SetUpActivity setUp = open(main, R.id.relativeLayout_setup, SetUpActivity.class);
        setUp.findViewById(R.id.button_exit).performClick();
        // Logging out clears the id on the server; it is polled for because the unbind completes
        // later.
        waitFor(() -> regId().isEmpty());
        assertEquals("", app().getSharedPreferences("goo", 0).getString("message", ""));
        // Logout also leaves "message" empty in the "goo" preferences and goes back to the main
        // screen with login=login_out.
        assertEquals("login_out", next(setUp, MainActivity.class).getIntent().getStringExtra("login"));
    }

    // M10: the push switch in Set-up stops and resumes push when the main screen comes back.
    @Test
    public void pushSwitchStopsAndResumesPush() {
        SharedPreferences jpush = app().getSharedPreferences("jpush", 0);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        tab(controller.get(), R.id.button_mine).performClick();
        // The default of true makes this check pass only if push is stored as running.
        assertFalse(jpush.getBoolean("stopped", true));
        // The box is checked while push runs, and each click flips it. The change shows in the
        // preferences only after the main screen pauses and resumes; the default !stopped makes a
        // missing key fail the check.
        for (boolean stopped : new boolean[]{true, false}) {
            SetUpActivity setUp = open(controller.get(), R.id.relativeLayout_setup, SetUpActivity.class);
            CheckBox push = setUp.findViewById(R.id.cb_push);
            assertEquals(stopped, push.isChecked());
            push.performClick();
            setUp.finish();
            controller.pause().resume();
            assertEquals(stopped, jpush.getBoolean("stopped", !stopped));
        }
    }

    // M12: the developer screen loads its "url" and sends the test push.
    @Test
    public void testScreenLoadsItsUrlAndSendsATestPush() {
        // The developer screen loads exactly the URL passed in its "url" extra into its WebView.
        TestActivity test = start(TestActivity.class, "url", BASE + "html/share/1");
        assertEquals(BASE + "html/share/1", shadowOf((WebView) test.findViewById(R.id.webView)).getLastLoadedUrl());
        test.findViewById(R.id.bt_message_send).performClick();
        waitForToast("推送消息成功");
    }

    // Invoice screen: types from the shop; an invoice for a company needs its name; the choice goes back.
    @Test
    public void invoiceForACompanyNeedsItsName() {
        login(PHONE, PASSWORD);
        InvoiceActivity invoice = start(InvoiceActivity.class);
        GridView types = invoice.findViewById(R.id.grid_bill);
        // The two invoice types come from the shop, so the grid is polled until both are laid out.
        waitFor(() -> types.getChildCount() == 2);
        assertEquals(List.of("不开发票", "普通发票"), texts(types));
        assertEquals(View.GONE, invoice.findViewById(R.id.layout_have_bill).getVisibility());
        // The invoice details stay hidden until the second type is chosen, and the personal title
        // is preselected.
        types.getChildAt(1).findViewById(R.id.button).performClick();
        assertEquals(View.VISIBLE, invoice.findViewById(R.id.layout_have_bill).getVisibility());
        assertTrue(((RadioButton) invoice.findViewById(R.id.button_person)).isChecked());

        // A company title without a company name is refused with a toast.
        invoice.findViewById(R.id.button_company).performClick();
        invoice.findViewById(R.id.button_sure).performClick();
        waitForToast("请填写单位名称");
        ((EditText) invoice.findViewById(R.id.edit_company_name)).setText("星河科技");
        invoice.findViewById(R.id.button_sure).performClick();
        // With a name, the screen returns RESULT_OK and a Bill in the "bill" extra with type id
        // 151, the company title and the name.
        assertEquals(Activity.RESULT_OK, shadowOf(invoice).getResultCode());
        Bill bill = (Bill) shadowOf(invoice).getResultIntent().getSerializableExtra("bill");
        assertEquals(151, bill.getBillType().getBillTypeId());
        assertEquals("单位", bill.getBillTitle());
        assertEquals("星河科技", bill.getCompanyName());
    }

    // Order comment screen: one form per product of the order; submitting sends each one's text and stars, and closes.
    @Test
    public void orderCommentCommentsEveryProduct() {
        // The token from the login reply is needed to query the orders waiting for a comment.
        String token = new Gson().fromJson(login(PHONE, PASSWORD), LoginMessage.class).getToken();
        OrderInfo order = waitingForComment(token).get(0);
        OrderCommentActivity comment = start(OrderCommentActivity.class, "orderInfo", order);
        ListView forms = comment.findViewById(R.id.list_comment);
        // The order has two products, so the screen shows two forms.
        assertEquals(2, forms.getChildCount());
        String[] said = {"开衫很柔软，袖口略长", "牛肉干偏辣但很香"};
        // Form i gets its own text and 4 + i stars: 4 for the first product, 5 for the second.
        for (int i = 0; i < 2; i++) {
            ((TextView) forms.getChildAt(i).findViewById(R.id.edit_goods_comment)).setText(said[i]);
            ((RatingBar) forms.getChildAt(i).findViewById(R.id.ratingBar_star)).setRating(4 + i);
        }
        // The submit sits in the title bar's right-hand text.
        comment.findViewById(R.id.text_right).performClick();
        waitFor(comment::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(comment).getResultCode());
        // The order leaves the waiting list; then each product's comments must hold its stars and
        // text side by side in the server's JSON.
        waitFor(() -> waitingForComment(token).isEmpty());
        for (int i = 0; i < 2; i++) {
            int product = order.getProducts().get(i).getProductId(), star = 4 + i;
            String comments = call(h -> new GoodsApi().getProductComment(product, 1, h));
            assertTrue(comments, comments.contains("\"Star\":" + star + ",\"Content\":\"" + said[i] + "\""));
        }
    }

    // Big image: shows the image of its "imageUrl"; a tap closes it.
    @Test
    public void bigImageShowsItsUrlAndClosesOnTap() {
        BigImageActivity big = start(BigImageActivity.class, "imageUrl", BASE + "img/p1.png");
        ImageView image = big.findViewById(R.id.image);
        // Waits until the ImageView holds a bitmap 48 px wide, the width of the image served at
        // p1.png, so an earlier drawable cannot pass the check.
        waitFor(() -> image.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 48);
        image.performClick();
        assertTrue(big.isFinishing());
    }

    // Three-wheel area picker on the address screen: loads the areas, follows a turned wheel, sets the address.
    @Test
    public void areaPickerSetsTheAddressOfTheEditScreen() {
        login(PHONE2, PASSWORD2);
        EditAddressActivity edit = start(EditAddressActivity.class, "from", "add");
        // The picker is built and shown directly over the edit screen's address row, without
        // tapping it.
        ChooseAddressPopupWindow picker = new ChooseAddressPopupWindow(edit);
        picker.showAtLocation((View) edit.findViewById(R.id.linear_choose_address), Gravity.BOTTOM, 0, 0);
        View pop = picker.getContentView();
        WheelView province = pop.findViewById(R.id.wheel_province), city = pop.findViewById(R.id.wheel_city),
                county = pop.findViewById(R.id.wheel_county);
        // The county wheel fills last, so its first entry marks all three wheels as loaded.
        waitFor(() -> "翠屏区".equals(current(county)));
        assertEquals("四川省", current(province));
        assertEquals("宜宾市", current(city));

        long t = SystemClock.uptimeMillis();
        // A drag of twice the wheel's text size turns the province wheel to the next province, and
        // the city and county wheels follow it.
        float y = province.getHeight() / 2f, step = province.TEXT_SIZE_VALUE * 2;
        province.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        province.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y - step, 0));
        province.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, y - step, 0));
        waitFor(() -> "禅城区".equals(current(county)));
        assertEquals("广东省", current(province));
        // Confirming writes province, city and county, joined by spaces, into the address field,
        // and the edit window's alpha reads 1.0 again.
        pop.findViewById(R.id.button_sure).performClick();
        assertEquals("广东省 佛山市 禅城区", text(edit, R.id.text_address));
        assertEquals(1.0f, edit.getWindow().getAttributes().alpha, 0);

        ((EditText) edit.findViewById(R.id.edit_name)).setText("小禾");
        ((EditText) edit.findViewById(R.id.edit_phone)).setText(PHONE2);
        ((EditText) edit.findViewById(R.id.edit_detail_address)).setText("祖庙路1号");
        // With name, phone and street filled in, saving adds the address and shows a success
        // toast.
        edit.findViewById(R.id.button_save).performClick();
        waitForToast("添加地址成功");
    }
}
