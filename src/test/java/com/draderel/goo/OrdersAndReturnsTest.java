/*
 * Robolectric tests drive the shop app's order list, order detail, payment hand-off, comment and
 * return screens against seeded orders and returns, with a tall h5000dp screen so that long lists
 * lay out all their rows. Every test first logs in through mine(), then reaches a screen by
 * clicking a view (open) or by starting it with an intent (detail, start). rows() reads the
 * current page of a PullToRefreshListView, and labels(), text() and row() pick texts or a row out
 * of it. Assertions check shown texts, toasts, dialogs and the activities each step starts.
 * Several tests repeat a last action inside refreshFails, some after freshShop.
 */
package com.draderel.goo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.draderel.goo.activity.ApplyReturnGoodsActivity;
import com.draderel.goo.activity.GoodsCommentActivity;
import com.draderel.goo.activity.GoodsInformationActivity;
import com.draderel.goo.activity.GoodsListCommentActivity;
import com.draderel.goo.activity.GoodsOrdersActivity;
import com.draderel.goo.activity.MainActivity;
import com.draderel.goo.activity.MyReturnGoodsActivity;
import com.draderel.goo.activity.MySendGoodsInformationActivity;
import com.draderel.goo.activity.OrderGoodsInformationActivity;
import com.draderel.goo.activity.OrderTrackingActivity;
import com.draderel.goo.activity.PayActivity;
import com.draderel.goo.activity.ReturnGoodsInformationActivity;
import com.draderel.goo.api.GoodsApi;
import com.draderel.goo.api.OrderApi;
import com.draderel.goo.constant.ImagePath;
import com.draderel.goo.entity.OrderSubmit;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.meiqia.meiqiasdk.activity.MQConversationActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs O21–O37: the order lists, an order's actions and detail, comments, returns. */
@Config(qualifiers = "h5000dp")
public class OrdersAndReturnsTest extends ShopTestCase {

    /** The Mine tab of the main screen (which also keeps the pay type ids), logged in as the seeded user. */
    private static MainActivity mine() {
        // Logging in comes before opening the Mine tab, so the tab loads the seeded user's order
        // counts.
        login(PHONE, PASSWORD);
        MainActivity main = main(R.id.button_mine);
        // Callers click order entries on this tab at once, so the method waits until the order
        // layout exists.
        waitFor(() -> main.findViewById(R.id.relativeLayout_order) != null);
        return main;
    }

    /**
     * Unlike the overload called with a view id, this one clicks a given view (a list row or a
     * button inside a row) and hands the screen that from then started to next, typed as screen.
     */
    private static <T extends Activity> T open(Activity from, View view, Class<T> screen) {
        view.performClick();
        return next(from, screen);
    }

    private static OrderGoodsInformationActivity detail(int orderId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderGoodsInformationActivity.class);
        // Starts the detail screen straight from an intent carrying "orderId", without going
        // through the order list.
        OrderGoodsInformationActivity detail = start(OrderGoodsInformationActivity.class, intent.putExtra("orderId", orderId));
        // An order number ending with the id shows the order has loaded; for 1003 the text must
        // end with "1003".
        waitFor(() -> text(detail, R.id.text_order_number).endsWith("" + orderId));
        return detail;
    }

    /** Clicks a tab (if any) of a list screen, waits until the list is loaded and shows this many rows, and gives them. */
    private static List<View> rows(Activity screen, int tab, int listId, int count) {
        // listId must name a PullToRefreshListView; a tab of 0 means the current tab is kept.
        PullToRefreshListView list = screen.findViewById(listId);
        if (tab != 0) {
            waitFor(() -> !list.isRefreshing()); // the list ignores a tab while it loads
            screen.findViewById(tab).performClick();
        }
        // The loop skips the first and last child of the inner ListView and keeps only the rows
        // between them; 7 orders give 9 children, and i runs from 1 to 7. ListView children are
        // only the laid-out rows, which is why the class asks for a very tall screen.
        List<View> rows = new ArrayList<>();
        waitFor(() -> {
            // The list is emptied on each poll so that rows from an earlier, unfinished pass are
            // not counted twice; callers get the same list object, filled by the last pass.
            rows.clear();
            ViewGroup view = list.getRefreshableView();
            for (int i = 1; i < view.getChildCount() - 1; i++) {
                rows.add(view.getChildAt(i));
            }
            // Both conditions must hold together, so a count of 0 waits until loading is done and
            // the list is really empty rather than not yet filled.
            return !list.isRefreshing() && rows.size() == count;
        });
        return rows;
    }

    /**
     * Each row must hold a view with this id, and that view must be a TextView; the radio buttons
     * read here qualify because RadioButton extends TextView.
     */
    private static List<String> labels(List<View> rows, int id) {
        List<String> labels = new ArrayList<>();
        for (View row : rows) {
            labels.add(((TextView) row.findViewById(id)).getText().toString());
        }
        return labels;
    }

    /**
     * Matches a row by any of its texts ending with code, such as an order number ending in
     * "1003"; the first match is returned.
     */
    private static View row(List<View> rows, String code) {
        for (View row : rows) {
            if (texts(row).stream().anyMatch(t -> t.endsWith(code))) {
                return row;
            }
        }
        // A missing row fails the test here rather than giving back null.
        throw new AssertionError("no row " + code);
    }

    /** Answers the latest dialog (CommonDialog) after checking its question. */
    private static void answer(String question, int button) {
        // Only the most recent dialog is read, so it must be the one the click just before opened.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Checking the question first makes sure the button id is clicked in the intended dialog,
        // since several dialogs use text_sure and text_cancel.
        assertTrue(texts(dialog).contains(question));
        click(dialog, button);
    }

    /** Picks a picture through the screen's ChoosePhotoPopupWindow as the camera or the album gives it back. */
    private static void pickPhoto(Activity screen, boolean camera) throws IOException {
        // The screen must already have shown its photo popup; the popup's take-photo or album
        // entry is clicked.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        click(popup, camera ? R.id.text_take_photo : R.id.text_album);
        ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
        // The activity asked for must be the camera capture action or the pick action, matching
        // the entry clicked.
        assertEquals(camera ? MediaStore.ACTION_IMAGE_CAPTURE : Intent.ACTION_PICK, asked.intent.getAction());
        // A real PNG file is written before the result comes back. The camera case uses
        // ImagePath.TAKE_PICTURE_PATH, and the album case uses a file named album.png under
        // ImagePath.IMAGE_PATH.
        File file = new File(camera ? ImagePath.TAKE_PICTURE_PATH : ImagePath.IMAGE_PATH + "album.png");
        // mkdirs creates the folder, because FileOutputStream fails when the parent directory does
        // not exist.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The camera answer carries a null data intent, and the album answer carries the file's
        // Uri as its data.
        shadowOf(screen).receiveResult(asked.intent, Activity.RESULT_OK, camera ? null : new Intent().setData(Uri.fromFile(file)));
    }

    private static String token() {
        // Gets the token from the string kept under "message" in prefs; the direct OrderApi calls
        // below pass it with each request.
        return token(prefs().getString("message"));
    }

    @Test // O22, O21
    public void mineCountsOrdersByStateAndEachListShowsItsOrders() {
        MainActivity main = mine();
        // Each of the four counters on the Mine tab must read "1" before any list is opened.
        waitFor(() -> "1".equals(text(main, R.id.text_wait_pay)) && "1".equals(text(main, R.id.text_wait_send))
                && "1".equals(text(main, R.id.text_wait_receive)) && "1".equals(text(main, R.id.text_wait_comment)));
        GoodsOrdersActivity orders = open(main, R.id.button_wait_pay, GoodsOrdersActivity.class);
        List<View> rows = rows(orders, 0, R.id.list_orders, 1);
        // Reads the one wait-pay row: its state, the two button labels for an unpaid order, 3
        // items, a goods total of ￥267.00 and a send fee of ￥12.00.
        assertEquals(List.of("等待付款", "取消订单", "付款", "3", "￥267.00", "￥12.00"), List.of(text(rows, R.id.text_order_state),
                text(rows, R.id.radio_button_one), text(rows, R.id.radio_button_two), text(rows, R.id.text_goods_number),
                text(rows, R.id.text_goods_money), text(rows, R.id.text_send_fee)));
        // The second button's label follows the order's state: contact service while waiting to
        // ship, confirm receipt while waiting for delivery, and comment while waiting for a
        // comment.
        assertEquals(List.of("联系客服"), labels(rows(orders, R.id.radio_button_wait_send, R.id.list_orders, 1), R.id.radio_button_two));
        assertEquals(List.of("确认收货"), labels(rows(orders, R.id.radio_button_wait_receive, R.id.list_orders, 1), R.id.radio_button_two));
        assertEquals(List.of("评价"), labels(rows(orders, R.id.radio_button_wait_comment, R.id.list_orders, 1), R.id.radio_button_two));
        // The all tab shows the seven seeded orders in this order of states.
        assertEquals(List.of("等待付款", "等待发货", "已取消", "等待收货", "等待评价", "已完成", "已完成"),
                labels(rows(orders, R.id.radio_button_all, R.id.list_orders, 7), R.id.text_order_state));
        refreshFails(() -> open(main, R.id.button_wait_pay, GoodsOrdersActivity.class));
    }

    @Test // O21: pull up pages ten at a time, also after a tab change; pull down starts again
    public void orderListPagesTenAtATime() {
        MainActivity main = mine();
        // Five orders are added through the API so that the list holds more than one page: 7
        // seeded orders plus 5 gives 12.
        OrderApi api = new OrderApi();
        OrderSubmit order = new OrderSubmit();
        order.setUserId(1);
        order.setOnlinePayId(6);
        order.setProductIds("9");
        order.setBillTypeId(3);
        for (int i = 0; i < 5; i++) {
            // The add call comes before each submit, so each submit finds product 9, the product
            // the order names, ready to buy.
            call(h -> api.addProductToBuy(1, 9, 1, token(), h));
            assertTrue(call(h -> api.submitOrder(order, token(), h)).contains("OrderInfo"));
        }
        GoodsOrdersActivity orders = open(main, R.id.relativeLayout_order, GoodsOrdersActivity.class);
        PullToRefreshListView list = orders.findViewById(R.id.list_orders);
        // The first load stops at 10 rows, and choosing the all tab loads page one again, also 10
        // rows.
        rows(orders, 0, R.id.list_orders, 10);
        rows(orders, R.id.radio_button_all, R.id.list_orders, 10);
        orders.onPullUpToRefresh(list);
        // Pulling up loads the remaining 2 rows for a total of 12; subList(11, 12) is the 12th
        // row, the oldest order, which is "已完成".
        assertEquals("已完成", text(rows(orders, 0, R.id.list_orders, 12).subList(11, 12), R.id.text_order_state));
        orders.onPullDownToRefresh(list);
        // Pulling down starts from page one again, so only 10 rows remain.
        rows(orders, 0, R.id.list_orders, 10);
    }

    @Test // O23: cancel an unpaid order from the list; it leaves the wait-pay list
    public void cancelledOrderLeavesTheWaitPayList() throws Exception {
        GoodsOrdersActivity orders = open(mine(), R.id.button_wait_pay, GoodsOrdersActivity.class);
        // The row view is kept and clicked again below; this works because the list still shows it
        // after the first dialog is refused.
        View row = rows(orders, 0, R.id.list_orders, 1).get(0);
        click(row, R.id.radio_button_one);
        answer("是否取消订单?", R.id.text_cancel);
        // Still one row after answering with the cancel button shows that refusing the dialog
        // leaves the order alone.
        rows(orders, 0, R.id.list_orders, 1);
        click(row, R.id.radio_button_one);
        toast(() -> answer("是否取消订单?", R.id.text_sure), "订单取消成功");
        // The current list empties after the cancel, and choosing the wait-pay tab again also
        // gives 0 rows.
        rows(orders, 0, R.id.list_orders, 0);
        rows(orders, R.id.radio_button_wait_pay, R.id.list_orders, 0);
        // The all tab still has 7 orders, but the first one now reads "已取消" instead of "等待付款".
        assertEquals("已取消", text(rows(orders, R.id.radio_button_all, R.id.list_orders, 7), R.id.text_order_state));
        freshShop();
        // After freshShop, the wait-pay list shows one order again, so the same cancel can be
        // tried once more inside refreshFails.
        GoodsOrdersActivity late = open(mine(), R.id.button_wait_pay, GoodsOrdersActivity.class);
        click(rows(late, 0, R.id.list_orders, 1).get(0), R.id.radio_button_one);
        refreshFails(() -> answer("是否取消订单?", R.id.text_sure));
    }

    @Test // O24: pay an unpaid order; the pay service answers unpaid and the order stays unpaid
    public void payingHandsTheOrderToThePayServiceWhichAnswersUnpaid() {
        GoodsOrdersActivity orders = open(mine(), R.id.button_wait_pay, GoodsOrdersActivity.class);
        rows(orders, 0, R.id.list_orders, 1).get(0).findViewById(R.id.radio_button_two).performClick();
        // PayActivity may be started only after a later step, so the test waits until a started
        // activity is recorded before reading it.
        waitFor(() -> shadowOf(orders).peekNextStartedActivity() != null);
        PayActivity pay = next(orders, PayActivity.class);
        assertTrue(shown(pay).containsAll(List.of("商品数量：3", "支付金额：￥267.00")));
        // Once the pay service answers unpaid, the pay screen opens the order's detail, and that
        // detail still reads "等待付款".
        toast(() -> click(pay, R.id.button_pay), "支付未完成");
        OrderGoodsInformationActivity detail = next(pay, OrderGoodsInformationActivity.class);
        waitFor(() -> "等待付款".equals(text(detail, R.id.text_order_state)));
        open(detail, R.id.image_back, GoodsOrdersActivity.class);

        MainActivity main = mine();
        // A second unpaid order with onlinePayId 18 leaves two wait-pay rows that differ only in
        // pay type, so both pay paths are tried below.
        OrderSubmit weChat = new OrderSubmit();
        weChat.setUserId(1);
        weChat.setOnlinePayId(18);
        weChat.setProductIds("9");
        weChat.setBillTypeId(3);
        call(h -> new OrderApi().addProductToBuy(1, 9, 1, token(), h));
        call(h -> new OrderApi().submitOrder(weChat, token(), h));
        GoodsOrdersActivity late = open(main, R.id.button_wait_pay, GoodsOrdersActivity.class);
        for (View row : rows(late, 0, R.id.list_orders, 2)) { // Alipay and WeChat, with the login refresh down
            refreshFails(() -> click(row, R.id.radio_button_two));
        }
    }

    @Test // O25: confirm receipt; the order moves on to wait for a comment
    public void confirmingReceiptMovesTheOrderToWaitComment() throws Exception {
        // The single order waiting for delivery is confirmed from its row; the toast shows the
        // call succeeded.
        GoodsOrdersActivity orders = open(mine(), R.id.button_wait_receive, GoodsOrdersActivity.class);
        View row = rows(orders, 0, R.id.list_orders, 1).get(0);
        toast(() -> click(row, R.id.radio_button_two), "确认收货成功");
        rows(orders, 0, R.id.list_orders, 0);
        // The wait-comment tab then has 2 orders: the seeded one plus the order just confirmed.
        rows(orders, R.id.radio_button_wait_comment, R.id.list_orders, 2);
        freshShop();
        GoodsOrdersActivity late = open(mine(), R.id.button_wait_receive, GoodsOrdersActivity.class);
        View again = rows(late, 0, R.id.list_orders, 1).get(0);
        refreshFails(() -> click(again, R.id.radio_button_two));
    }

    @Test // O26: customer service about an order not yet shipped
    public void customerServiceIsToldWhoAsks() {
        GoodsOrdersActivity orders = open(mine(), R.id.button_wait_send, GoodsOrdersActivity.class);
        // Clicking the second button of the order waiting to ship opens the customer service chat.
        MQConversationActivity chat = open(orders, rows(orders, 0, R.id.list_orders, 1).get(0).findViewById(R.id.radio_button_two),
                MQConversationActivity.class);
        // The chat's first shown text must include "name: 13800138000".
        assertTrue(shown(chat).get(0).contains("name: 13800138000"));
    }

    @Test // O28, O29, O37: an order's detail from the list, its tracking, its goods
    public void orderDetailShowsTheOrderItsTrackingAndGoods() {
        GoodsOrdersActivity orders = open(mine(), R.id.relativeLayout_order, GoodsOrdersActivity.class);
        // The all tab's 7 rows are searched for the one whose text ends with "1003", and clicking
        // it opens that order's detail.
        OrderGoodsInformationActivity detail = open(orders, row(rows(orders, 0, R.id.list_orders, 7), "1003"),
                OrderGoodsInformationActivity.class);
        waitFor(() -> "等待收货".equals(text(detail, R.id.text_order_state)));
        // The detail lists receiver, pay type, carrier, invoice choice and amounts; 298.00 + 12.00
        // + 0.00 = 310.00, the total shown.
        assertTrue(shown(detail).containsAll(List.of("收货人:张三", "支付宝", "顺丰速运", "不开发票",
                "￥298.00", "￥12.00", "￥0.00", "￥310.00", "确认收货")));
        OrderTrackingActivity tracking = open(detail, R.id.relativeLayout_order_tracking, OrderTrackingActivity.class);
        assertTrue(shown(tracking).containsAll(List.of("运输中", "生成运单号SF881003", "订单已发货", "订单已付款，等待发货", "生成订单")));
        ((ViewGroup) detail.findViewById(R.id.alv_goods)).getChildAt(0).performClick();
        // Tapping the first goods row in the detail starts the product screen; the test checks
        // only which class was started.
        assertEquals(GoodsInformationActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        // Orders 1005 and 1006 are opened straight by id. A finished order hides its tracking row
        // and disables its second button, and a cancelled order hides the third button.
        OrderGoodsInformationActivity done = detail(1005);
        assertTrue(shown(done).containsAll(List.of("已完成", "个人", "￥5.00")));
        assertEquals(View.GONE, done.findViewById(R.id.relativeLayout_order_tracking).getVisibility());
        assertFalse(done.findViewById(R.id.radio_button_two).isEnabled());
        OrderGoodsInformationActivity cancelled = detail(1006);
        assertEquals("已取消", text(cancelled, R.id.text_order_state));
        assertEquals(View.GONE, cancelled.findViewById(R.id.radio_button_three).getVisibility());
        // A new detail screen started from order 1005's intent is loaded once more inside
        // refreshFails.
        refreshFails(() -> start(OrderGoodsInformationActivity.class, done.getIntent()));
    }

    @Test // O23, O24, O25, O26, O30: the detail screen's buttons act on the order's state
    public void detailButtonsActOnTheOrderState() {
        mine();
        // The third button of an unpaid order finishes the detail screen and starts payment; order
        // 1001 is opened a second time below because this screen has finished.
        OrderGoodsInformationActivity unpaid = detail(1001);
        click(unpaid, R.id.radio_button_three);
        waitFor(unpaid::isFinishing);
        next(unpaid, PayActivity.class);
        OrderGoodsInformationActivity toCancel = detail(1001);
        // On the same unpaid order, the second button asks to cancel, and the screen finishes with
        // RESULT_OK once the cancel succeeds.
        click(toCancel, R.id.radio_button_two);
        toast(() -> answer("是否取消订单?", R.id.text_sure), "订单取消成功");
        assertEquals(Activity.RESULT_OK, shadowOf(toCancel).getResultCode());
        assertTrue(toCancel.isFinishing());

        // Through its third button, each order state does something different: 1002 opens the
        // chat, 1003 confirms receipt, and 1004 opens the goods comment list carrying both of its
        // products.
        open(detail(1002), R.id.radio_button_three, MQConversationActivity.class);
        OrderGoodsInformationActivity shipped = detail(1003);
        toast(() -> click(shipped, R.id.radio_button_three), "确认收货成功");
        assertEquals(Activity.RESULT_OK, shadowOf(shipped).getResultCode());
        assertEquals(2, ((List<?>) open(detail(1004), R.id.radio_button_three, GoodsListCommentActivity.class)
                .getIntent().getSerializableExtra("orderGoodsList")).size());
    }

    /** Rates and comments on the product of the comment screen and submits. */
    private static void comment(GoodsCommentActivity screen, float stars, String content) {
        ((RatingBar) screen.findViewById(R.id.ratingBar_star)).setRating(stars);
        // Submitting with text_right runs the screen's checks, so a missing rating or text gives a
        // toast instead of a sent comment.
        type(screen, R.id.edit_goods_comment, content);
        click(screen, R.id.text_right);
    }

    @Test // O30: comment on one product: stars and text checked, a photo from the camera in a full tile, sensitive words refused
    public void commentOnOneProductWithAPhoto() throws IOException {
        MainActivity main = mine();
        // Confirming receipt of order 1003 through the API first makes it a second order waiting
        // for a comment, next to the seeded one.
        call(h -> new OrderApi().confirmReceive(1003, 1, 10031, token(), h));
        GoodsOrdersActivity orders = open(main, R.id.button_wait_comment, GoodsOrdersActivity.class);
        GoodsCommentActivity screen = open(orders, row(rows(orders, 0, R.id.list_orders, 2), "1003").findViewById(R.id.radio_button_two),
                GoodsCommentActivity.class);
        // A rating of 0 is refused before the text is checked, and then an empty text is refused
        // even with 4 stars.
        toast(() -> comment(screen, 0, "很好用"), "请选择星级");
        toast(() -> comment(screen, 4, ""), "请填写评价内容");
        ViewGroup photos = screen.findViewById(R.id.all_images);
        // Before any photo is picked, the photo container holds a single child, the add tile.
        waitFor(() -> photos.getChildCount() == 1);
        click(photos.getChildAt(0), R.id.image_photo);
        pickPhoto(screen, true);
        // A picked camera photo adds a second child.
        waitFor(() -> photos.getChildCount() == 2);
        // Both tiles must be 80dp high in pixels; at a density of 1.5 that is Math.round(120.0) =
        // 120.
        int tile = Math.round(80 * screen.getResources().getDisplayMetrics().density); // photo_item's size
        assertEquals(List.of(tile, tile), List.of(photos.getChildAt(0).getHeight(), photos.getChildAt(1).getHeight()));
        // A text holding a sensitive word is refused, and the next submit with an accepted text
        // goes through.
        toast(() -> comment(screen, 4, "有点垃圾"), "评价中有敏感词，请重新填写");
        comment(screen, 4, "音质很好");
        returned(screen, orders);
        // After the comment, the wait-comment list keeps only the other order.
        rows(orders, 0, R.id.list_orders, 1);
        String comments = call(h -> new GoodsApi().getProductComment(7, 1, h));
        // The stored comments for product 7 must hold the 4-star rating, the text and an uploaded
        // image path.
        assertTrue(comments, comments.contains("\"Star\":4") && comments.contains("音质很好") && comments.contains("img/comment"));
        // A second comment screen started from the same intent submits again inside refreshFails.
        GoodsCommentActivity again = start(GoodsCommentActivity.class, screen.getIntent());
        refreshFails(() -> comment(again, 4, "音质很好"));
    }

    @Test // O31: comment on an order's products one by one
    public void commentOnSeveralProductsOneByOne() {
        GoodsOrdersActivity orders = open(mine(), R.id.button_wait_comment, GoodsOrdersActivity.class);
        GoodsListCommentActivity list = open(orders, rows(orders, 0, R.id.list_orders, 1).get(0).findViewById(R.id.radio_button_two),
                GoodsListCommentActivity.class);
        ViewGroup goods = list.findViewById(R.id.list_comment_goods);
        // The order has two products, and both first show the "去评价" button.
        waitFor(() -> goods.getChildCount() == 2);
        assertEquals(List.of("去评价", "去评价"), labels(List.of(goods.getChildAt(0), goods.getChildAt(1)), R.id.radio_button_two));
        for (int i = 0; i < 2; i++) {
            GoodsCommentActivity screen = open(list, goods.getChildAt(i).findViewById(R.id.radio_button_two), GoodsCommentActivity.class);
            comment(screen, 5, "不错");
            returned(screen, list);
            // done is a copy of i for the lambda, because a lambda can only capture effectively
            // final locals and i changes.
            int done = i;
            // Once a product is commented on, its button reads "已评价" and is disabled.
            waitFor(() -> "已评价".equals(((TextView) goods.getChildAt(done).findViewById(R.id.radio_button_two)).getText().toString()));
            assertFalse(goods.getChildAt(i).findViewById(R.id.radio_button_two).isEnabled());
        }
        click(list, R.id.image_back);
        returned(list, orders);
        // When both products are done and the list screen is left, the order is no longer waiting
        // for a comment.
        rows(orders, 0, R.id.list_orders, 0);
    }

    @Test // O32: apply for a return: quantities bounded by what can be returned, reason and a non-zero total required
    public void returnApplicationChecksQuantitiesAndReason() {
        mine();
        OrderGoodsInformationActivity detail = detail(1004);
        // For order 1004, the first detail button is the return application.
        assertEquals("申请退换", text(detail, R.id.radio_button_one));
        ApplyReturnGoodsActivity apply = open(detail, R.id.radio_button_one, ApplyReturnGoodsActivity.class);
        assertEquals(List.of("张三", "510000"), List.of(text(apply, R.id.text_name), text(apply, R.id.text_post)));
        ViewGroup goods = apply.findViewById(R.id.alv_return_goods);
        waitFor(() -> goods.getChildCount() == 2);
        View first = goods.getChildAt(0), second = goods.getChildAt(1);
        // The quantities start at 1 and 3, and adding to the first is refused, so 1 is the most of
        // that product that can be returned.
        assertEquals(List.of("1", "3"), List.of(((TextView) first.findViewById(R.id.text_number)).getText().toString(),
                ((TextView) second.findViewById(R.id.text_number)).getText().toString()));
        toast(() -> click(first, R.id.button_add), "退货数量不能大于商品可退数量");
        // Committing without a reason is refused before any quantity check.
        toast(() -> click(apply, R.id.button_commit), "请填写退货原因");
        type(apply, R.id.edit_return_reason, "不想要了");
        click(first, R.id.button_reduce);
        // The first product goes down to 0, and a further reduce is refused because quantities
        // cannot go below 0.
        toast(() -> click(first, R.id.button_reduce), "退货数量不能小于0");
        for (int i = 0; i < 3; i++) {
            click(second, R.id.button_reduce);
        }
        // With both products at 0, the total is zero and the commit is refused.
        toast(() -> click(apply, R.id.button_commit), "退货的商品数量不能为零");
        click(second, R.id.button_add);
        ((BaseAdapter) ((ListView) goods).getAdapter()).notifyDataSetChanged(); // the rows are bound again, as a relayout does
        // Rows are read only after the layout pass that follows notifyDataSetChanged, so child 1
        // is a freshly bound row; its "1" shows the quantity is kept in the adapter's data and not
        // only in the view.
        until(() -> !goods.isLayoutRequested());
        assertEquals("1", ((TextView) goods.getChildAt(1).findViewById(R.id.text_number)).getText().toString());
        toast(() -> click(apply, R.id.button_commit), "退货申请已经提交成功，请耐心等待审核！");
        returned(apply, detail);
        // A successful application returns to the detail, which finishes and opens the return
        // list.
        assertTrue(detail.isFinishing());
        MyReturnGoodsActivity returns = next(detail, MyReturnGoodsActivity.class);
        // The list then holds 6 returns, the 5 seeded plus the new one; it comes first, under
        // review, with one item.
        View row = rows(returns, 0, R.id.list_return_orders, 6).get(0);
        assertTrue(texts(row).containsAll(List.of("审核中", "牛肉干", "X 1")));
    }

    @Test // O33: my returns by status
    public void myReturnsByStatus() {
        MainActivity main = mine();
        MyReturnGoodsActivity returns = open(main, R.id.relativeLayout_return, MyReturnGoodsActivity.class);
        // The all view shows the 5 seeded returns, one per status, and each status tab then shows
        // just the return with that status.
        assertEquals(List.of("审核中", "已审核", "退货中", "已退货", "已取消"), labels(rows(returns, 0, R.id.list_return_orders, 5), R.id.text_order_state));
        assertEquals(List.of("审核中"), labels(rows(returns, R.id.radio_button_checking, R.id.list_return_orders, 1), R.id.text_order_state));
        assertEquals(List.of("已审核"), labels(rows(returns, R.id.radio_button_checked, R.id.list_return_orders, 1), R.id.text_order_state));
        assertEquals(List.of("退货中"), labels(rows(returns, R.id.radio_button_returning, R.id.list_return_orders, 1), R.id.text_order_state));
        assertEquals(List.of("已退货"), labels(rows(returns, R.id.radio_button_returned, R.id.list_return_orders, 1), R.id.text_order_state));
        refreshFails(() -> open(main, R.id.relativeLayout_return, MyReturnGoodsActivity.class));
    }

    @Test // O34: cancel a return under review; its goods can be returned again
    public void cancelledReturnFreesItsGoods() throws Exception {
        MyReturnGoodsActivity returns = open(mine(), R.id.relativeLayout_return, MyReturnGoodsActivity.class);
        View row = rows(returns, R.id.radio_button_checking, R.id.list_return_orders, 1).get(0);
        // Only a return under review offers cancel as its first button.
        assertEquals("取消退货", text(List.of(row), R.id.radio_button_one));
        click(row, R.id.radio_button_one);
        toast(() -> answer("是否取消退换?", R.id.text_sure), "订单取消成功");
        // After the cancel, the under-review tab is empty, and on the all tab the first of the 5
        // returns reads "已取消".
        rows(returns, 0, R.id.list_return_orders, 0);
        assertEquals("已取消", text(rows(returns, R.id.radio_button_all, R.id.list_return_orders, 5), R.id.text_order_state));
        ApplyReturnGoodsActivity apply = open(detail(1007), R.id.radio_button_one, ApplyReturnGoodsActivity.class);
        ViewGroup goods = apply.findViewById(R.id.alv_return_goods);
        waitFor(() -> goods.getChildCount() == 4);
        // Order 1007 now offers 4 goods for return, the first at a quantity of 2, because the
        // cancelled return frees its goods.
        assertEquals("2", ((TextView) goods.getChildAt(0).findViewById(R.id.text_number)).getText().toString());
        type(apply, R.id.edit_return_reason, "不想要了");
        refreshFails(() -> click(apply, R.id.button_commit));
        // After freshShop, one return is under review again, so its cancel can be tried once more
        // inside refreshFails.
        freshShop();
        MyReturnGoodsActivity late = open(mine(), R.id.relativeLayout_return, MyReturnGoodsActivity.class);
        click(rows(late, R.id.radio_button_checking, R.id.list_return_orders, 1).get(0), R.id.radio_button_one);
        refreshFails(() -> answer("是否取消退换?", R.id.text_sure));
    }

    @Test // O35: a return's detail
    public void returnDetailShowsShipmentAndRefund() {
        MyReturnGoodsActivity returns = open(mine(), R.id.relativeLayout_return, MyReturnGoodsActivity.class);
        ReturnGoodsInformationActivity detail = open(returns, rows(returns, R.id.radio_button_returning, R.id.list_return_orders, 1).get(0),
                ReturnGoodsInformationActivity.class);
        waitFor(() -> "退货中".equals(text(detail, R.id.text_order_state)));
        assertTrue(shown(detail).containsAll(List.of("顺丰速运", "SF882003", "运输中", "商城售后部",
                "广东省广州市天河区售后路1号", "牛肉干", "￥39.90")));
        // The return's detail shows the order it came from, whose number ends with "1007".
        assertTrue(text(detail, R.id.text_old_order_number).endsWith("1007"));
        refreshFails(() -> start(ReturnGoodsInformationActivity.class, detail.getIntent()));
    }

    @Test // O36: submit the return's shipping info: company, waybill number and photo required, only once approved
    public void returnShippingInfoChecksEachField() throws IOException {
        MyReturnGoodsActivity returns = open(mine(), R.id.relativeLayout_return, MyReturnGoodsActivity.class);
        ReturnGoodsInformationActivity checking = open(returns, rows(returns, R.id.radio_button_checking, R.id.list_return_orders, 1).get(0),
                ReturnGoodsInformationActivity.class);
        waitFor(() -> "审核中".equals(text(checking, R.id.text_order_state)));
        // The edit button of a return still under review starts nothing, because shipping info is
        // only asked for once the return is approved.
        click(checking, R.id.button_edit);
        assertNull(shadowOf(checking).getNextStartedActivity());

        ReturnGoodsInformationActivity detail = open(returns, rows(returns, R.id.radio_button_checked, R.id.list_return_orders, 1).get(0),
                ReturnGoodsInformationActivity.class);
        waitFor(() -> "已审核".equals(text(detail, R.id.text_order_state)));
        MySendGoodsInformationActivity send = open(detail, R.id.button_edit, MySendGoodsInformationActivity.class);
        // The three fields are checked in order (company, waybill number, then photo), each
        // missing one giving its own toast.
        toast(() -> click(send, R.id.button_complete), "请填写快递公司名称");
        type(send, R.id.edit_company_name, "圆通快递");
        toast(() -> click(send, R.id.button_complete), "请填写运单号");
        type(send, R.id.edit_send_number, "YT1234567");
        toast(() -> click(send, R.id.button_complete), "请上传快递单照片");
        click(send, R.id.image_add);
        // The waybill photo comes from the album, so the result intent carries the file's Uri.
        pickPhoto(send, false);
        toast(() -> click(send, R.id.button_complete), "提交货运信息成功");
        returned(send, detail);
        returned(detail, returns);
        // After the submit, the approved tab the list was on becomes empty, and the returning tab
        // holds 2 returns.
        rows(returns, 0, R.id.list_return_orders, 0);
        assertEquals(List.of("退货中", "退货中"), labels(rows(returns, R.id.radio_button_returning, R.id.list_return_orders, 2), R.id.text_order_state));
        // A new send screen started from the same intent, with all fields filled again, submits
        // inside refreshFails.
        MySendGoodsInformationActivity late = start(MySendGoodsInformationActivity.class, send.getIntent());
        type(late, R.id.edit_company_name, "圆通快递");
        type(late, R.id.edit_send_number, "YT1234567");
        click(late, R.id.image_add);
        pickPhoto(late, false);
        refreshFails(() -> click(late, R.id.button_complete));
    }

    private static List<String> shown(Activity screen) {
        // Collects every text of the screen's whole window rather than one view, so callers check
        // for texts without knowing their ids.
        return texts(screen.getWindow().getDecorView());
    }

    private static String text(List<View> rows, int id) {
        // Gives the label of the first row only; callers pass one-row lists or want the first row
        // of a longer one.
        return labels(rows, id).get(0);
    }
}
