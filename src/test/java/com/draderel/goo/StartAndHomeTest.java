/*
 * Drives the app's start, its main screen and tabs, the Home tab and the request layer against the
 * local shop server, which the base class reseeds before each test. Each test builds activities
 * with Robolectric, waits by idling the main looper until a view, pref or result appears, and then
 * checks views, prefs, broadcasts and started intents. The private helpers reach the tab bar and
 * the Home page through MainActivity's view tree. The last test inflates each layout named in
 * SCREENS and checks that each listed id resolves to a view of the listed type, using type() to
 * turn short class names into classes.
 */
package com.draderel.goo;

import android.app.Application;
import android.content.Intent;
import android.os.Process;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import com.draderel.goo.activity.FromSearchGoodsActivity;
import com.draderel.goo.activity.GoodsInformationActivity;
import com.draderel.goo.activity.LoginActivity;
import com.draderel.goo.activity.MainActivity;
import com.draderel.goo.activity.SearchActivity;
import com.draderel.goo.activity.SetUpActivity;
import com.draderel.goo.api.BuyCarApi;
import com.draderel.goo.api.UserApi;
import com.draderel.goo.entity.Baskets;
import com.draderel.goo.entity.Goods;
import com.draderel.goo.entity.LoginMessage;
import com.draderel.goo.util.NewLoginMessage;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs S1–S12: the start, the main screen and its tabs, the Home tab; the requests beneath them (issue 4); the screens' layouts (issue 6). */
public class StartAndHomeTest extends ShopTestCase {

    /**
     * tab() searches the tab bar, which is the second child of fragment_container's parent, so
     * this is the bar's cart count and not the Home page's own text_unread_massage on page 0,
     * which later tests read as "mark".
     */
    private static TextView badge(MainActivity main) {
        return (TextView) tab(main, R.id.text_unread_massage);
    }

    /**
     * Page 0 is Home, and host is the container id of the new-goods or on-sale fragment. Both
     * fragment layouts use the same show_all_gridView id, so the host lookup is what tells the two
     * grids apart.
     */
    private static GridView grid(MainActivity main, int host) {
        return (GridView) page(main, 0).findViewById(host).findViewById(R.id.show_all_gridView);
    }

    /**
     * Builds each item view afresh (a null convertView) and reads its text_name, in adapter order.
     * It gives an empty list when the adapter's count is 0.
     */
    private static List<String> names(GridView grid) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            names.add(((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.text_name)).getText().toString());
        }
        return names;
    }

    @Test // S1, S3: start from the launcher, Home filled from the shop, tabs switch; the "login_out" entry opens Mine
    public void startFromTheLauncherShowsHomeFilledFromTheShop() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        // The intent comes from the package manager's launcher lookup, so MainActivity receives
        // what a launch from the home screen would deliver. The activity class itself is fixed by
        // the start call.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.draderel.goo");
        MainActivity main = start(MainActivity.class, launch);
        GridView newGoods = grid(main, R.id.layout_new_goods);
        // The grid gets its adapter only after the shop replies, so the null check keeps the
        // condition from throwing while the request is still pending.
        waitFor(() -> newGoods.getAdapter() != null && newGoods.getAdapter().getCount() > 0);
        assertTrue(tab(main, R.id.button_home).isSelected());
        assertEquals(18, prefs().getInt("wxPay"));

        tab(main, R.id.button_mine).performClick();
        assertTrue(tab(main, R.id.button_mine).isSelected());
        assertFalse(tab(main, R.id.button_home).isSelected());
        // The fragment switch may take effect on a later looper turn, so the test waits. isShown
        // also requires every ancestor to be visible, which is how a hidden page is told apart.
        waitFor(() -> page(main, 3).isShown() && !page(main, 0).isShown());

        // A second MainActivity started with login=login_out must open straight on Mine, with page
        // 3 shown and Home hidden, even though no tab was clicked.
        MainActivity out = start(MainActivity.class, new Intent(main, MainActivity.class).putExtra("login", "login_out"));
        assertTrue(tab(out, R.id.button_mine).isSelected() && page(out, 3).isShown() && !page(out, 0).isShown());
        // recreate() destroys and rebuilds the activity. The count of exactly 4 (one view per tab)
        // shows that the rebuild does not add fresh fragments on top of restored ones, which would
        // give more than 4.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().recreate().get();
        assertEquals(4, ((ViewGroup) again.findViewById(R.id.fragment_container)).getChildCount());
    }

    @Test // S2: an uncaught exception restarts the main screen in a new task and ends the process
    public void aCrashRestartsTheMainScreen() {
        Application app = RuntimeEnvironment.getApplication();
        // Calling the process-wide default handler directly runs the app's crash handling without
        // throwing anything, so the test thread survives to inspect the result.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("a test crash"));
        Intent restart = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        // assertEquals on the whole flag word means NEW_TASK must be the only flag set on the
        // restart intent.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, restart.getFlags());
        // ShadowProcess records the kill instead of ending the JVM, so the test can assert that it
        // happened.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        // The restart intent itself is started to show that it lands on the Home tab.
        assertTrue(tab(start(MainActivity.class, restart), R.id.button_home).isSelected());
    }

    @Test // S4: the cart badge, a guest's counted from prefs (again on DELETE_BUY_CAR_GOODS), a user's from the shop
    public void cartBadgeCountsTheGuestsSavedGoodsOrTheUsersBasket() {
        // A "message" pref with only a token and no stored phone or password stands for a guest.
        // The saved basket holds counts 2 and 3, so the badge must read 2 + 3 = 5.
        prefs().put("message", "{\"Token\":\"t\"}");
        prefs().put("saveToBasket", "{\"basketGoodsList\":[{\"Count\":2},{\"Count\":3}]}");
        MainActivity guest = start(MainActivity.class);
        assertTrue(badge(guest).isShown());
        assertEquals("5", badge(guest).getText().toString());
        // Emptying the saved list alone changes nothing on screen. The DELETE_BUY_CAR_GOODS
        // broadcast makes the screen recount, and a count of 0 hides the badge (GONE).
        prefs().put("saveToBasket", "{\"basketGoodsList\":[]}");
        guest.sendBroadcast(new Intent("DELETE_BUY_CAR_GOODS"));
        waitFor(() -> badge(guest).getVisibility() == View.GONE);

        // login() stores phone, password and message the way LoginActivity does, so the next main
        // screen asks the shop for the user's basket. The seed gives the first user a count of 3.
        login(PHONE, PASSWORD);
        MainActivity user = start(MainActivity.class);
        waitFor(() -> badge(user).isShown() && "3".equals(badge(user).getText().toString()));
    }

    @Test // S5: the start-up picture of page/loadingpic is downloaded and its file kept for the next start
    public void theStartUpPictureIsDownloaded() {
        start(MainActivity.class);
        // The path pref is written only once the download finishes, so the test polls for it.
        waitFor(() -> !prefs().getString("loadingImage").isEmpty());
        File picture = new File(prefs().getString("loadingImage"));
        // The expected file name and a non-zero length together show that the bytes were written
        // to the file the pref points at.
        assertTrue(picture.getName().equals("loading.jpg") && picture.length() > 0);
    }

    @Test // S6: back asks "是否要退出应用？"; cancel stays, sure closes the app's screens
    public void backAsksBeforeClosingEveryScreen() {
        MainActivity main = start(MainActivity.class);
        // A second, non-main screen is kept open so that the "sure" answer can be shown to close
        // it too, and not only the main screen.
        SetUpActivity other = start(SetUpActivity.class);
        // Cancel runs first so the main screen is still alive for the second back press. In the
        // cancel round isFinishing must be false, in the sure round true.
        for (String answer : new String[]{"cancel", "sure"}) {
            main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            // getLatestDialog returns the dialog just raised by this back press, a new one each
            // round.
            android.app.Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            // The question is shown in the dialog's view with id edit_write.
            assertEquals("是否要退出应用？", ((TextView) dialog.findViewById(R.id.edit_write)).getText().toString());
            dialog.findViewById(answer.equals("sure") ? R.id.text_sure : R.id.text_cancel).performClick();
            assertFalse(dialog.isShowing());
            assertEquals(answer.equals("sure"), main.isFinishing());
        }
        // The other screen may close on a later looper turn, so the test waits instead of
        // asserting at once.
        waitFor(other::isFinishing);
    }

    @Test // S7, S8: on resume a user's login is renewed quietly and Home marks unread messages, until none is left
    public void resumeRenewsTheLoginAndMarksUnreadMessages() {
        // The second seeded user logs in, and the first token is kept so that a quiet renewal on
        // resume can be detected as a changed token.
        String first = token(login(PHONE2, PASSWORD2));
        // The controller is kept so that pause and resume can be driven later without recreating
        // the activity.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        View mark = page(controller.get(), 0).findViewById(R.id.text_unread_massage);
        // Both must hold: Home's own mark is shown because this user has unread messages, and the
        // stored token differs from the first, which shows that the start ran a new login.
        waitFor(() -> mark.isShown() && !first.equals(token(prefs().getString("message"))));

        // This call on the user's messages, made with the first token, must succeed. After it the
        // next resume finds none left and hides the mark.
        assertFalse(call(h -> new UserApi().operationUserMessage(2, 5004, true, first, h)).startsWith("error "));
        // Pausing and resuming runs the on-resume checks again on the same activity and views.
        controller.pause().resume();
        waitFor(() -> mark.getVisibility() == View.GONE);
    }

    @Test // S4, S7, S8 with a token the shop doesn't know: each call gets a 401, logs in again and is retried
    public void anExpiredTokenIsRenewedAndTheCallsRetried() {
        String json = login(PHONE, PASSWORD);
        // The stored JSON keeps its shape but carries a token the shop rejects, so the first calls
        // of the start get a 401.
        prefs().put("message", json.replace(token(json), "bogus"));
        MainActivity main = start(MainActivity.class);
        View mark = page(main, 0).findViewById(R.id.text_unread_massage);
        // The badge's 3 and the unread mark can only appear once each call has been retried with a
        // renewed token.
        waitFor(() -> "3".equals(badge(main).getText().toString()) && mark.isShown());
        // The stored message was replaced by the new login's, so later calls start with a valid
        // token.
        assertNotEquals("bogus", token(prefs().getString("message")));
    }

    @Test // issue 4: HttpUtils hands a reply to onSuccess and a 401 to onError as "Unauthorized"; NewLoginMessage logs in again
    public void aRequestGetsItsReplyAndA401LogsInAgain() {
        // NewLoginMessage logs in again from the stored phone and password, so those prefs must
        // exist first.
        login(PHONE, PASSWORD);
        // call() turns onError into "error " plus the throwable's message, so a 401 shows up as
        // "error Unauthorized".
        assertEquals("error Unauthorized", call(h -> new BuyCarApi().getUserBuyCar(1, 1, 100, "bogus", h)));
        LoginMessage[] renewed = new LoginMessage[1];
        NewLoginMessage again = new NewLoginMessage(RuntimeEnvironment.getApplication());
        again.setComeBackListener(new NewLoginMessage.ComeBackListener() {
            public void returnNewLoginMessage(LoginMessage loginMessage) {
                renewed[0] = loginMessage;
            }

            public void getNewLoginMessageError() {
            }
        });
        // The new login is asynchronous and reports through the listener. The test then checks
        // that the same token was also written to the "message" pref.
        again.getNewLoginMessage();
        waitFor(() -> renewed[0] != null);
        assertEquals(renewed[0].getToken(), token(prefs().getString("message")));
        // Retrying with the renewed token must now succeed, and the seeded basket of the first
        // user has 2 entries.
        String reply = call(h -> new BuyCarApi().getUserBuyCar(1, 1, 100, renewed[0].getToken(), h));
        assertEquals(2, new Gson().fromJson(reply, Baskets.class).getRetrieveResultList().size());
    }

    @Test // S9: Home shows the shop's banners, the lottery (a guest's draw asks for a login) and the search entry
    public void homeShowsBannersLotteryAndSearch() {
        MainActivity main = start(MainActivity.class);
        // The banner view's first child is its ViewPager. The shop's seed has three banners.
        ViewPager banners = (ViewPager) ((ViewGroup) page(main, 0).findViewById(R.id.infinite_anim_circle)).getChildAt(0);
        waitFor(() -> banners.getAdapter().getCount() == 3);
        // No one is logged in here, so a draw on the lottery must open LoginActivity. next() takes
        // that intent off the queue before the search tap queues its own.
        page(main, 0).findViewById(R.id.layout_luck_draw).findViewById(R.id.image_dan).performClick();
        next(main, LoginActivity.class);
        // The search entry on Home opens SearchActivity and not a search in place.
        page(main, 0).findViewById(R.id.text_serach).performClick();
        next(main, SearchActivity.class);
    }

    @Test // S10, S11: Home's new-goods and on-sale grids list the shop's tagged goods and pass them on; a goods opens its page
    public void homeGridsShowNewAndOnSaleGoods() {
        MainActivity main = start(MainActivity.class);
        // Set comparison ignores order and would also hide duplicates. The seed tags five goods as
        // new and four as on sale.
        GridView news = grid(main, R.id.layout_new_goods), sale = grid(main, R.id.layout_on_sale);
        waitFor(() -> news.getAdapter().getCount() > 0 && sale.getAdapter().getCount() > 0);
        assertEquals(new TreeSet<>(Arrays.asList("纯棉T恤 红色", "纯棉T恤 蓝色", "智能手机 64G", "智能手机 128G", "牛肉干")),
                new TreeSet<>(names(news)));
        assertEquals(new TreeSet<>(Arrays.asList("羊毛开衫", "蓝牙耳机", "坚果礼盒", "普洱茶饼")), new TreeSet<>(names(sale)));
        // Adds up the list extras of every broadcast the app sent. RETURN_NEW_GOODS is read under
        // newGoodsList, any other action under onSaleGoodsList, and an intent without that key
        // adds 0.
        int sent = 0;
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            String key = "RETURN_NEW_GOODS".equals(intent.getAction()) ? "newGoodsList" : "onSaleGoodsList";
            sent += intent.hasExtra(key) ? ((List<?>) intent.getSerializableExtra(key)).size() : 0;
        }
        // 5 new goods + 4 on sale = 9. Sending either list twice would push the sum past 9.
        assertEquals(9, sent);

        // getView builds a fresh item view, and clicking it runs the item's own click listener,
        // which starts the product page.
        news.getAdapter().getView(0, null, news).performClick();
        GoodsInformationActivity info = next(main, GoodsInformationActivity.class);
        // The product page fills its title after loading, so the test waits for it to match the
        // first item's display name.
        String name = ((Goods) news.getAdapter().getItem(0)).getDisplayName();
        waitFor(() -> name.equals(text(info, R.id.text_titel)));
    }

    @Test // S12: the cart icons of a product's page and of the search results open the main screen on the cart tab
    public void cartIconsOpenTheCartTab() {
        MainActivity main = start(MainActivity.class);
        GridView news = grid(main, R.id.layout_new_goods);
        waitFor(() -> news.getAdapter().getCount() > 0);
        // The same route as above leads to a product page, whose cart icon is what is checked
        // here.
        news.getAdapter().getView(0, null, news).performClick();
        GoodsInformationActivity info = next(main, GoodsInformationActivity.class);
        info.findViewById(R.id.button_shop_car).performClick();
        // The cart icon must start MainActivity and finish the product page, so that back does not
        // return to it.
        MainActivity cart = next(info, MainActivity.class);
        waitFor(info::isFinishing);
        assertTrue(tab(cart, R.id.button_shop_car).isSelected() && page(cart, 2).isShown() && !page(cart, 0).isShown());

        // The search entry is on Home (page 0). performClick works even while that page is hidden
        // behind the cart tab.
        page(cart, 0).findViewById(R.id.text_serach).performClick();
        SearchActivity search = next(cart, SearchActivity.class);
        ((EditText) search.findViewById(R.id.edit_serach)).setText("耳机");
        // text_serach is the search screen's own submit control, distinct from the Home entry with
        // the same id.
        search.findViewById(R.id.text_serach).performClick();
        FromSearchGoodsActivity found = next(search, FromSearchGoodsActivity.class);
        // The search results' cart icon (image_shop_car) must also lead to the main screen on the
        // cart tab.
        found.findViewById(R.id.image_shop_car).performClick();
        MainActivity again = next(found, MainActivity.class);
        assertTrue(tab(again, R.id.button_shop_car).isSelected() && page(again, 2).isShown());
    }

    /** Each layout a first-commit screen sets or inflates, then "Type id id ...; ..." for the views that screen looks up. */
    private static final String[] SCREENS = {
            "activity_about_f2_c", "Button bt_alipay bt_message_send; WebView webView",
            "activity_address_management", "ImageView image_back button_shop_car; TextView text_topName text_right; ListView list_address",
            "activity_apply_return_goods", "ImageView image_back; TextView text_topName text_order_state text_order_number text_order_time text_name "
                    + "text_address text_telephone text_phone text_post; ShowAllListView alv_return_goods; Button button_commit; "
                    + "EditText edit_return_reason",
            "activity_band_phone", "ImageView image_back image_clear_name image_clear_captcha; TextView text_topName; EditText user_name "
                    + "text_captcha; Button button_sure button_get_captcha",
            "activity_big_image", "ImageView image; ProgressBar pb_load_local",
            "activity_buy_points", "ImageView image_back image_change; TextView text_topName text_currency; GridView grid_buy_points; Button "
                    + "button_sure",
            "activity_category_product", "ImageView image_back; TextView text_topName; PullToRefreshGridView category_goods",
            "activity_change_password", "ImageView image_back image_clear_name image_clear_password; TextView text_topName; EditText user_name "
                    + "user_password; Button button_sure",
            "activity_confirm_order", "ImageView image_back image_location; TextView text_topName text_name text_phone text_address "
                    + "text_address_not_add text_all_fee text_send_fee text_point_discount text_allOrder_real_fee text_bill_state "
                    + "text_send_company_name text_fee text_submit text_use_point; LinearLayout linear_name; ShowAllListView "
                    + "list_pay_type all_goods; RelativeLayout relative_select_address relativeLayout_invoice relativeLayout_point "
                    + "relativeLayout_send_type",
            "activity_edit_address", "ImageView image_back; TextView text_topName text_address; EditText edit_name edit_phone edit_detail_address "
                    + "edit_postcord; Button button_save; LinearLayout linear_choose_address",
            "activity_fill_information", "ImageView image_back; TextView text_topName; EditText edit_text; Button button_sure",
            "activity_forget_pass_word", "ImageView image_back image_clear_name image_clear_captcha image_clear_password; TextView text_topName; "
                    + "EditText user_name text_captcha user_password; Button button_sure button_get_captcha",
            "activity_from_serach_goods", "ImageView image_back image_shop_car; EditText edit_serach; TextView text_find_not text_unread_massage; "
                    + "PullToRefreshGridView grid_goods",
            "activity_goods_comment", "ImageView image_back button_shop_car; TextView text_topName text_right; RatingBar ratingBar_star; "
                    + "ShowAllListView all_listView; ShowAllGridView all_images; EditText edit_goods_comment; LinearLayout rootLl",
            "activity_goods_information", "ImageView image_back button_shop_car; TextView text_topName text_titel text_supple text_right text_version "
                    + "text_unread_massage text_price text_old_price text_jifen all_fee text_number text_now_buy text_put_shop_car; "
                    + "Button button_attention button_goods_information button_goods_evaluate button_reduce button_add "
                    + "button_custom_service; InfiniteIndicatorLayout infinite_anim_circle; PullToRefreshScrollView "
                    + "refreshScrollView; View view_information view_evaluate; ShowAllGridView gridView_color gridView_size; "
                    + "ViewGroup activity_container",
            "activity_goods_list_comment", "ImageView image_back; TextView text_topName; ListView list_comment_goods",
            "activity_goods_orders", "ImageView image_back; TextView text_topName; RadioButton radio_button_all radio_button_wait_pay "
                    + "radio_button_wait_send radio_button_wait_receive radio_button_wait_comment; PullToRefreshListView list_orders",
            "activity_invoice", "ImageView image_back; TextView text_topName; ShowAllGridView grid_bill; RadioButton button_person "
                    + "button_company; EditText edit_company_name; Button button_sure button_content; LinearLayout layout_have_bill "
                    + "linear_company",
            "activity_login", "ImageView image_back image_clear_name image_clear_password; TextView text_topName text_forgetPassWord "
                    + "text_regist; EditText user_name user_password; Button button_login",
            "activity_main", "Button button_home button_category button_shop_car button_mine; TextView text_unread_massage; ViewGroup "
                    + "fragment_container",
            "activity_message_content", "ImageView image_back; TextView text_topName text_time text_message_content",
            "activity_more_category", "ImageView image_back; TextView text_topName; ListView list_goods_category",
            "activity_my_attention", "ImageView image_back; TextView text_topName; PullToRefreshListView list_my_attention",
            "activity_my_message", "ImageView image_back; TextView text_topName; PullToRefreshListView list_message",
            "activity_my_points", "ImageView image_back button_shop_car; TextView text_topName text_right text_user_points; Button button_all "
                    + "button_income button_pay text_look_rule; View view_all view_income view_pay; PullToRefreshListView "
                    + "points_details_list",
            "activity_my_return_goods", "ImageView image_back; TextView text_topName; RadioButton radio_button_all radio_button_checking "
                    + "radio_button_checked radio_button_returning radio_button_returned; PullToRefreshListView list_return_orders",
            "activity_my_send_goods_informtion", "ImageView image_back image_add; TextView text_topName; LinearLayout linear_root; EditText edit_company_name "
                    + "edit_send_number; Button button_complete",
            "activity_opinion_feedback", "ImageView image_back; TextView text_topName; ShowAllGridView gridView_opinion; EditText edit_opinion; Button "
                    + "button_commit",
            "activity_order_comment", "ImageView image_back button_shop_car; TextView text_topName text_right; LinearLayout rootLl; ListView "
                    + "list_comment",
            "activity_order_goods_information", "ImageView image_back; TextView text_topName text_order_state text_order_number text_order_time text_name "
                    + "text_phone text_address text_pay_type text_send_type text_invoice text_person text_content text_seven "
                    + "text_eight text_goods_money text_send_money text_use_point text_total_money; RelativeLayout "
                    + "relativeLayout_order_tracking; ShowAllListView alv_goods; RadioButton radio_button_one radio_button_two "
                    + "radio_button_three",
            "activity_order_tracking", "ImageView image_back; TextView text_topName order_code; ListView list_tracking",
            "activity_person_message", "ImageView image_back button_shop_car image_avatar; TextView text_topName text_right recommend_code text_phone "
                    + "text_user_name text_nick_name text_birthday text_gender; LinearLayout linear_root; RelativeLayout "
                    + "relativeLayout_user_name relativeLayout_nick_name relativelayout_gender relativeLayout_birthday "
                    + "relativeLayout_change_password relativeLayout_set_pay_password relativeLayout_phone relativeLayout_band_phone",
            "activity_points_rule", "ImageView image_back; TextView text_topName",
            "activity_register", "ImageView image_back image_clear_name image_clear_password image_clear_captcha; TextView text_topName; "
                    + "EditText user_name text_captcha user_password edit_invitation_code; Button button_sure button_get_captcha",
            "activity_return_goods_information", "ImageView image_back; TextView text_topName text_order_state text_order_number text_order_time "
                    + "text_old_order_number text_send_company text_send_number text_send_state text_name text_address text_telephone "
                    + "text_phone text_post text_goods_money text_send_money text_use_point text_total_money text_return_money; "
                    + "ShowAllListView alv_goods; RelativeLayout relative_send; Button button_edit",
            "activity_send", "ImageView image_back; TextView text_topName; ListView list_express",
            "activity_serach", "ImageView image_back; EditText edit_serach; TextView text_serach; GridView grid_history_serach; Button "
                    + "button_clear",
            "activity_set_pay_password", "ImageView image_back image_clear_name image_clear_password image_clear_login_password; TextView text_topName; "
                    + "EditText user_name user_password user_login_password; Button button_sure",
            "activity_set_up", "ImageView image_back; TextView text_topName text_versionName; CheckBox cb_push; RelativeLayout "
                    + "relativeLayout_person_message relativeLayout_address_manger relativeLayout_message_push "
                    + "relativeLayout_version_check relativeLayout_opinion_feedback; Button button_exit",
            "activity_user_points", "ImageView image_back; TextView text_topName text_points text_goods_points; RadioButton button_not_use_point "
                    + "button_use_point; LinearLayout linear_use_point; EditText edit_points; Button button_use",
            "fragment_category", "RadioGroup radio_group; ImageView image_more; LinearLayout image_no_have; PullToRefreshGridView category_goods",
            "fragment_goods_evaluate", "ShowAllListView all_listview; TextView text_comment_count text_good_comment_rat",
            "fragment_goods_information", "WebView web_goods_information",
            "fragment_luck_draw", "ImageView number_first number_second image_dan image_chui; TextView text_day_all_point",
            "fragment_mine", "TextView text_mine text_share text_login text_register text_nick_name text_level_name text_wait_pay "
                    + "text_wait_send text_wait_receive text_wait_comment; ImageView image_avatar image_user_level image_bg; "
                    + "RelativeLayout relativeLayout_order relativeLayout_notice relativeLayout_return relativeLayout_point "
                    + "relativeLayou_message relativeLayout_service relativeLayout_setup; Button button_wait_pay button_wait_send "
                    + "button_wait_receive button_wait_comment; LinearLayout linear_login linear_message",
            "fragment_new_goods", "ShowAllGridView show_all_gridView",
            "fragment_on_sale", "ShowAllGridView show_all_gridView",
            "fragment_shop_car", "TextView text_edit text_complete text_fee text_point; Button button_selected button_pay button_collection "
                    + "button_delete button_home; PullToRefreshListView list_goods; RelativeLayout relative_nomal relative_edit; "
                    + "LinearLayout linear_no_goods",
    };

    @Test // issue 6: each screen's layout holds every view its code looks up, of the type the code casts to
    public void everyScreenLayoutHoldsTheViewsItsCodeLooksUp() {
        Application app = RuntimeEnvironment.getApplication();
        // SCREENS alternates a layout name at even indexes with its view groups at the following
        // odd index, hence the step of 2.
        for (int i = 0; i < SCREENS.length; i += 2) {
            // An unknown layout name gives 0 here, and inflating 0 throws
            // Resources.NotFoundException, which fails the test.
            int layout = app.getResources().getIdentifier(SCREENS[i], "layout", app.getPackageName());
            // Passing a parent without attaching lets the root's layout params resolve as they
            // would in a real container.
            View root = LayoutInflater.from(app).inflate(layout, new FrameLayout(app), false);
            // Groups are split on the exact "; " and ids on single spaces. The first token of each
            // group is the short type name, and every later token is an id.
            for (String group : SCREENS[i + 1].split("; ")) {
                String[] names = group.split(" ");
                Class<?> type = type(names[0]);
                for (int j = 1; j < names.length; j++) {
                    // An id absent from the inflated tree gives a null view, and isInstance(null)
                    // is false, so a missing view fails just as a wrong type does.
                    View view = root.findViewById(app.getResources().getIdentifier(names[j], "id", app.getPackageName()));
                    // The failure message names the layout and the id that did not match.
                    assertTrue(SCREENS[i] + ": " + names[j], type.isInstance(view));
                }
            }
        }
    }

    /**
     * Tries each package prefix in turn and returns the first class that loads. For example,
     * "View" fails as android.widget.View and loads as android.view.View, and "Button" loads at
     * once as android.widget.Button. A name present in two of these packages resolves to the
     * earlier one.
     */
    private static Class<?> type(String name) {
        for (String in : new String[]{"android.widget.", "android.view.", "android.webkit.", "com.draderel.goo.view.",
                "com.handmark.pulltorefresh.library.", "cn.lightsky.infiniteindicator."}) {
            try {
                return Class.forName(in + name);
            } catch (ClassNotFoundException next) {
                // try the next package
            }
        }
        // No prefix matched, so the short name is reported and the test fails.
        throw new AssertionError(name);
    }
}
