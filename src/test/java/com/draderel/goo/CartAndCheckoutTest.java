/*
 * Drives the cart tab, the order confirmation screen with its address, delivery, invoice and
 * points screens, and order submission against the local shop, as a guest and as users. The guest
 * cart lives in the "saveToBasket" preference as JSON, which guestCart parses into SaveToBasket.
 * List rows are found by scanning a list's tagged children for a text and polling until one
 * matches. The confirm screen is taken as loaded once its two pay types and either a fee or the
 * no-address notice show. Sub-screens return their results through the inherited returned helper,
 * and many tests end by repeating a server call inside refreshFails.
 */
package com.draderel.goo;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.draderel.goo.activity.AddressManagementActivity;
import com.draderel.goo.activity.BillActivity;
import com.draderel.goo.activity.ConfirmOrderActivity;
import com.draderel.goo.activity.EditAddressActivity;
import com.draderel.goo.activity.GoodsInformationActivity;
import com.draderel.goo.activity.LoginActivity;
import com.draderel.goo.activity.MainActivity;
import com.draderel.goo.activity.OrderGoodsInformationActivity;
import com.draderel.goo.activity.PayActivity;
import com.draderel.goo.activity.SendActivity;
import com.draderel.goo.activity.SetPayPasswordActivity;
import com.draderel.goo.activity.UserPointsActivity;
import com.draderel.goo.api.BuyCarApi;
import com.draderel.goo.api.OrderApi;
import com.draderel.goo.dialog.BigCommonDialog;
import com.draderel.goo.dialog.CommonDialog;
import com.draderel.goo.dialog.PasswordDialog;
import com.draderel.goo.entity.BasketGoods;
import com.draderel.goo.entity.OrderInfo;
import com.draderel.goo.entity.OrderSubmit;
import com.draderel.goo.entity.SaveToBasket;
import com.draderel.goo.util.PreferencesHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs O1–O20: the cart, the order confirmation and what it opens, and submitting the order. */
public class CartAndCheckoutTest extends ShopTestCase {
    /**
     * A one-item basket: product 10, one unit at 39.9 with 300 in stock and no properties, used
     * both as the guest cart and as the goods passed to the confirm screen.
     */
    private static final String BEEF = "[{\"ProductId\":10,\"Count\":1,\"ReleationProduct\":{\"id\":10,\"DisplayName\":\"牛肉干\",\"Price\":39.9,\"StockCount\":300,\"Property131List\":[]}}]";

    private static List<View> rows(View list) {
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < ((ViewGroup) list).getChildCount(); i++) {
            // Children without a tag are skipped; the tests count only tagged children as item
            // rows.
            if (((ViewGroup) list).getChildAt(i).getTag() != null) {
                rows.add(((ViewGroup) list).getChildAt(i));
            }
        }
        return rows;
    }

    private static View row(View list, String text) {
        View[] row = new View[1];
        // Polls until a row whose texts contain the text appears, because lists fill in after
        // server replies; the first match is returned.
        until(() -> (row[0] = rows(list).stream().filter(r -> texts(r).contains(text)).findFirst().orElse(null)) != null);
        return row[0];
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /**
     * Reads a text view below any root view, such as a row, a dialog's content or a popup.
     */
    private static String text(View root, int id) {
        return text(root.findViewById(id));
    }

    private static void typePayPassword(Dialog dialog, String password) {
        int[] boxes = {R.id.edit_one, R.id.edit_two, R.id.edit_three, R.id.edit_four, R.id.edit_five, R.id.edit_six};
        for (int i = 0; i < 6; i++) {
            ((EditText) dialog.findViewById(boxes[i])).setText(i < password.length() ? password.substring(i, i + 1) : "");
        }
        // The dialog checks the boxes only when its confirm item is tapped.
        dialog.findViewById(R.id.text_sure).performClick();
    }

    private static MainActivity cart() {
        return main(R.id.button_shop_car);
    }

    private static View car(MainActivity main) {
        // Index 2 is the cart page of the main screen.
        return page(main, 2);
    }

    private static void untilEmpty(MainActivity main) {
        // The cart counts as empty only when the list is gone and the empty view is shown.
        until(() -> car(main).findViewById(R.id.list_goods).getVisibility() == View.GONE && car(main).findViewById(R.id.linear_no_goods).isShown());
    }

    private static ListView goods(MainActivity main) {
        // The pull-to-refresh view wraps the real ListView, whose children are the rows.
        return ((PullToRefreshListView) car(main).findViewById(R.id.list_goods)).getRefreshableView();
    }

    private static SaveToBasket guestCart() {
        return new Gson().fromJson(prefs().getString("saveToBasket"), SaveToBasket.class);
    }

    private static ConfirmOrderActivity confirm(int from, String goods) {
        // A TypeToken keeps the generic element type so Gson builds BasketGoods objects.
        ArrayList<BasketGoods> list = new Gson().fromJson(goods, new TypeToken<ArrayList<BasketGoods>>() {
        }.getType());
        // The list is passed as an ArrayList extra together with the "from" code the screen reads.
        return loaded(start(ConfirmOrderActivity.class, new Intent(RuntimeEnvironment.getApplication(), ConfirmOrderActivity.class)
                .putExtra("basketGoodsList", list).putExtra("from", from)));
    }

    private static ConfirmOrderActivity loaded(ConfirmOrderActivity confirm) {
        // Both the pay types and either the fee or the no-address notice must show, since they
        // arrive from separate requests.
        until(() -> rows(confirm.findViewById(R.id.list_pay_type)).size() == 2
                && (!text(confirm, R.id.text_fee).isEmpty() || confirm.findViewById(R.id.text_address_not_add).isShown()));
        return confirm;
    }

    private static ConfirmOrderActivity checkOutAll() {
        MainActivity main = cart();
        // Waits for the beef row so the cart has loaded before everything is selected.
        row(goods(main), "牛肉干");
        click(car(main), R.id.button_selected);
        click(car(main), R.id.button_pay);
        return loaded(next(main, ConfirmOrderActivity.class));
    }

    private static ConfirmOrderActivity buyBeefNow() {
        MainActivity main = cart();
        row(goods(main), "牛肉干").performClick();
        GoodsInformationActivity goods = next(main, GoodsInformationActivity.class);
        // The product page has loaded once its color grid has rows; buy-now before that would have
        // nothing to order.
        until(() -> !rows(goods.findViewById(R.id.gridView_color)).isEmpty());
        click(goods, R.id.text_now_buy);
        // The confirm screen is started after a server reply, so the test waits for it.
        waitFor(() -> shadowOf(goods).peekNextStartedActivity() != null);
        return loaded(next(goods, ConfirmOrderActivity.class));
    }

    private static void usePoints(ConfirmOrderActivity confirm, String points, String payPassword) {
        click(confirm, R.id.relativeLayout_point);
        UserPointsActivity use = next(confirm, UserPointsActivity.class);
        waitFor(() -> !text(use, R.id.text_points).isEmpty());
        click(use, R.id.button_use_point);
        type(use, R.id.edit_points, points);
        click(use, R.id.button_use);
        // Using points asks for the pay password in a dialog, and only the right one returns to
        // the confirm screen.
        typePayPassword(showing(PasswordDialog.class), payPassword);
        returned(use, confirm);
    }

    private static void payUnpaid(PayActivity pay, String total, String payType) {
        assertEquals("支付金额：" + total, text(pay, R.id.text_total_money));
        click(pay, R.id.button_pay);
        // The payment cannot complete in the tests, so the screen reports it unfinished and opens
        // the order's detail.
        waitForToast("支付未完成");
        OrderGoodsInformationActivity detail = next(pay, OrderGoodsInformationActivity.class);
        waitFor(() -> text(detail, R.id.text_order_state).equals("等待付款"));
        // The detail shows the same total and pay type as the pay screen.
        assertEquals(List.of(total, payType), List.of(text(detail, R.id.text_total_money), text(detail, R.id.text_pay_type)));
    }

    @Test // O1 (user), O3, O7 (nothing selected)
    public void userCartShowsTheBasketAndTheSelectedTotal() {
        login(PHONE, PASSWORD);
        MainActivity main = cart();
        View car = car(main);
        // Prices show in yuan with a points equivalent of 100 per yuan: 199.00 is 19900 points.
        assertTrue(texts(row(goods(main), "米色-M")).containsAll(List.of("羊毛开衫", "￥199.00", "(19900积分)", "X   1")));
        assertTrue(texts(row(goods(main), "牛肉干")).contains("X   2"));
        click(car, R.id.button_pay);
        // Paying with nothing selected is refused with a toast.
        waitForToast("还没有选中商品呢");

        click(row(goods(main), "羊毛开衫"), R.id.linear_checkbox);
        // One jacket selected: 199.00, 19900 points, one item to check out.
        assertEquals(List.of("￥199.00", "19900积分", "去结算(1)"), List.of(text(car, R.id.text_fee), text(car, R.id.text_point), text(car, R.id.button_pay)));
        click(car, R.id.button_selected);
        // Select-all adds two beef at 39.90: 199.00 + 79.80 = 278.80, 27880 points, two rows.
        assertEquals(List.of("￥278.80", "27880积分", "去结算(2)"), List.of(text(car, R.id.text_fee), text(car, R.id.text_point), text(car, R.id.button_pay)));
        click(car, R.id.button_selected);
        // With everything selected, select-all clears every row.
        assertEquals("去结算(0)", text(car, R.id.button_pay));
    }

    @Test // O1 (empty), O8
    public void emptyCartSendsShopping() {
        login(PHONE2, PASSWORD2);
        MainActivity main = cart();
        untilEmpty(main);
        assertTrue(texts(car(main)).contains("购物车还是空的"));
        // The empty cart's button switches to the home tab and hides the cart page.
        click(car(main), R.id.button_home);
        assertTrue(tab(main, R.id.button_home).isSelected());
        until(() -> !car(main).isShown());
    }

    @Test // O1 (guest), O4 (guest), O5 (guest, nothing selected), O7 (guest)
    public void guestCartKeepsCountsInThePhoneAndAsksToLogIn() {
        PreferencesHelper.get(RuntimeEnvironment.getApplication()).put("saveToBasket", "{\"basketGoodsList\":" + BEEF + "}");
        MainActivity main = cart();
        View car = car(main);
        // A guest's selected goods send them to log in instead of checking out.
        click(row(goods(main), "牛肉干"), R.id.linear_checkbox);
        click(car, R.id.button_pay);
        next(main, LoginActivity.class);

        click(car, R.id.text_edit);
        View beef = row(goods(main), "牛肉干");
        click(beef, R.id.button_add);
        assertEquals("2", text(beef, R.id.text_number));
        // Guest count changes are written to the preference at once.
        assertEquals(2, guestCart().getBasketGoodsList().get(0).getCount());
        click(beef, R.id.button_reduce);
        // Two reductions from 2 leave 1, so the count stops at one.
        click(beef, R.id.button_reduce);
        assertEquals(1, guestCart().getBasketGoodsList().get(0).getCount());

        // The beef row is already selected, so select-all here clears it and the delete finds
        // nothing selected.
        click(car, R.id.button_selected);
        click(car, R.id.button_delete);
        assertEquals("是否删除选中商品?", text(showing(CommonDialog.class).findViewById(R.id.edit_write)));
        showing(CommonDialog.class).findViewById(R.id.text_sure).performClick();
        waitForToast("亲还没有选中任何商品呢");
        click(car, R.id.button_selected);
        click(car, R.id.button_delete);
        showing(CommonDialog.class).findViewById(R.id.text_sure).performClick();
        untilEmpty(main);
        // A confirmed delete of all goods empties the stored guest cart.
        assertTrue(guestCart().getBasketGoodsList().isEmpty());
    }

    @Test // O2
    public void guestCartIsMergedIntoTheBasketAfterLogin() {
        PreferencesHelper.get(RuntimeEnvironment.getApplication()).put("saveToBasket", "{\"basketGoodsList\":" + BEEF + "}");
        login(PHONE, PASSWORD);
        cart();
        // Opening the cart after login moves the guest goods to the server and empties the
        // preference.
        waitFor(() -> guestCart().getBasketGoodsList().isEmpty());
        MainActivity after = cart();
        // One guest beef added to the user's two gives three.
        assertTrue(texts(row(goods(after), "牛肉干")).contains("X   3"));
    }

    @Test // O4 (user): counts change on the shop, the total follows on leaving edit mode
    public void countChangesOnTheShopAndTheTotalFollows() {
        login(PHONE, PASSWORD);
        MainActivity main = cart();
        View car = car(main);
        click(row(goods(main), "羊毛开衫"), R.id.linear_checkbox);
        click(car, R.id.text_edit);
        View wool = row(goods(main), "羊毛开衫");
        click(wool, R.id.button_add);
        // In edit mode each tap changes the count on the server, so the test waits for the reply.
        until(() -> text(wool, R.id.text_number).equals("2"));
        click(car, R.id.text_complete);
        // Leaving edit mode recomputes the total: 2 × 199.00 = 398.00.
        assertEquals("￥398.00", text(car, R.id.text_fee));
        // A fresh cart shows the count kept on the server.
        assertTrue(texts(row(goods(cart()), "羊毛开衫")).contains("X   2"));
        MainActivity late = cart();
        click(car(late), R.id.text_edit);
        View again = row(goods(late), "羊毛开衫");
        refreshFails(() -> click(again, R.id.button_add));
    }

    @Test // O5 (user), O6
    public void selectedRowsAreDeletedAndCollectOnlyToggles() {
        login(PHONE, PASSWORD);
        MainActivity main = cart();
        View car = car(main);
        click(car, R.id.text_edit);
        click(car, R.id.button_collection);
        // The collect button only toggles its own selected state.
        assertTrue(car.findViewById(R.id.button_collection).isSelected());
        click(car, R.id.button_collection);
        assertFalse(car.findViewById(R.id.button_collection).isSelected());

        click(row(goods(main), "羊毛开衫"), R.id.linear_checkbox);
        // Waits for the jacket's spec line so the delete acts on a loaded list.
        row(goods(main), "米色-M");
        click(car, R.id.button_delete);
        showing(CommonDialog.class).findViewById(R.id.text_sure).performClick();
        // Only the beef row remains after the delete.
        until(() -> rows(goods(main)).size() == 1);
        assertTrue(texts(goods(main)).contains("牛肉干"));
        assertFalse(texts(goods(main)).contains("米色-M")); // not the deleted row's, on its reused view
        MainActivity after = cart();
        until(() -> rows(goods(after)).size() == 1);
        click(car(after), R.id.text_edit);
        click(row(goods(after), "牛肉干"), R.id.linear_checkbox);
        click(car(after), R.id.button_delete);
        // A delete on a later cart is checked inside refreshFails.
        refreshFails(() -> showing(CommonDialog.class).findViewById(R.id.text_sure).performClick());
    }

    @Test // O7, O9, O19
    public void checkOutShowsAddressDeliveryPayTypesAndTotal() {
        login(PHONE, PASSWORD);
        ConfirmOrderActivity confirm = checkOutAll();
        assertEquals("收货人:张三", text(confirm, R.id.text_name));
        assertTrue(text(confirm, R.id.text_address).startsWith("收货地址:"));
        assertEquals("顺丰速运", text(confirm, R.id.text_send_company_name));
        // The default delivery costs 12.00.
        assertEquals("￥12.00", text(confirm, R.id.text_send_fee));
        assertEquals("￥278.80", text(confirm, R.id.text_all_fee));
        // The real total adds delivery to the goods: 278.80 + 12.00 = 290.80.
        assertEquals("￥290.80", text(confirm, R.id.text_allOrder_real_fee));
        List<View> pays = rows(confirm.findViewById(R.id.list_pay_type));
        assertEquals(List.of("支付宝"), texts(pays.get(0)));
        // The first pay type is selected by default, and tapping the second moves the selection to
        // it.
        assertTrue(pays.get(0).findViewById(R.id.checkbox_Pay).isSelected());
        pays.get(1).performClick();
        until(() -> rows(confirm.findViewById(R.id.list_pay_type)).get(1).findViewById(R.id.checkbox_Pay).isSelected());
        // Both the submit and a reopened confirm screen are checked inside refreshFails.
        refreshFails(() -> click(confirm, R.id.text_submit));
        refreshFails(() -> start(ConfirmOrderActivity.class, confirm.getIntent()));
    }

    @Test // O10, O11 (from the order)
    public void anotherAddressIsChosenForTheOrder() {
        login(PHONE, PASSWORD);
        ConfirmOrderActivity confirm = confirm(200, BEEF);
        click(confirm, R.id.relative_select_address);
        AddressManagementActivity addresses = next(confirm, AddressManagementActivity.class);
        // Opened from an order, tapping an address picks it for the order and returns.
        row(addresses.findViewById(R.id.list_address), "李四").performClick();
        returned(addresses, confirm);
        waitFor(() -> text(confirm, R.id.text_name).equals("收货人:李四"));
    }

    @Test // O11, O13, O14
    public void addressesAreListedMadeDefaultDeletedAndEdited() {
        login(PHONE, PASSWORD);
        AddressManagementActivity addresses = start(AddressManagementActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AddressManagementActivity.class).putExtra("from", "setup"));
        View list = addresses.findViewById(R.id.list_address);
        assertTrue(row(list, "张三").findViewById(R.id.checkbox_select).isSelected());
        // Opened from settings, tapping a row makes it the default address instead.
        row(list, "李四").performClick();
        waitForToast("设置默认地址成功");
        // Only one address is the default at a time.
        until(() -> row(list, "李四").findViewById(R.id.checkbox_select).isSelected() && !row(list, "张三").findViewById(R.id.checkbox_select).isSelected());

        click(row(list, "张三"), R.id.button_delete);
        waitForToast("删除成功");
        until(() -> rows(list).size() == 1);

        click(row(list, "李四"), R.id.button_edit);
        EditAddressActivity edit = next(addresses, EditAddressActivity.class);
        waitFor(() -> text(edit, R.id.edit_name).equals("李四"));
        // The edit screen loads the area as province, city and district joined by spaces.
        assertEquals("浙江省 杭州市 西湖区", text(edit, R.id.text_address));
        type(edit, R.id.edit_name, "王五");
        click(edit, R.id.button_save);
        waitForToast("修改地址成功");
        returned(edit, addresses);
        row(list, "王五");
        // A second edit screen with the same intent, used for the refreshFails checks on each
        // server-backed step.
        EditAddressActivity again = start(EditAddressActivity.class, edit.getIntent());
        waitFor(() -> text(again, R.id.edit_name).equals("王五"));
        refreshFails(() -> click(again, R.id.button_save));
        refreshFails(() -> start(EditAddressActivity.class, edit.getIntent()));
        refreshFails(() -> click(row(list, "王五"), R.id.button_delete));
        refreshFails(() -> start(AddressManagementActivity.class, addresses.getIntent()));
    }

    @Test // O12, O15
    public void newAddressIsCheckedFieldByFieldWithItsAreaPicked() {
        login(PHONE2, PASSWORD2);
        AddressManagementActivity addresses = start(AddressManagementActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AddressManagementActivity.class).putExtra("from", "setup"));
        click(addresses, R.id.text_right);
        EditAddressActivity edit = next(addresses, EditAddressActivity.class);
        // Each step pairs a value with the toast the save must show: the name, the phone, the
        // phone format and then the area are checked in that order.
        String[][] steps = {{"", "请填写收货人姓名"}, {"赵六", "请填写收货人电话"}, {"123", "请输入正确的手机号"}, {"13600136000", "请填写收货地址"}};
        // Each field id matches the step with the same index; 0 types nothing, so the first save
        // runs with every field empty.
        int[] fields = {0, R.id.edit_name, R.id.edit_phone, R.id.edit_phone};
        for (int i = 0; i < steps.length; i++) {
            if (fields[i] != 0) {
                type(edit, fields[i], steps[i][0]);
            }
            click(edit, R.id.button_save);
            waitForToast(steps[i][1]);
        }

        click(edit, R.id.linear_choose_address);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        click(popup.getContentView(), R.id.text_cancel);
        // Cancel closes the area popup.
        assertFalse(popup.isShowing());
        click(edit, R.id.linear_choose_address);
        View areas = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        View list = areas.findViewById(R.id.list_address);
        row(list, "浙江省").performClick();
        // Picking a province lists its cities in the same list.
        row(list, "杭州市");
        // Tapping the chosen province in the grid goes back to the province level.
        click(row(areas.findViewById(R.id.grid_address), "浙江省"), R.id.button_address);
        row(list, "广东省").performClick();
        row(list, "广州市").performClick();
        row(list, "天河区").performClick();
        // Picking down to the district closes the popup and fills the area, each part followed by
        // a space.
        waitFor(() -> text(edit, R.id.text_address).equals("广东省 广州市 天河区 "));

        click(edit, R.id.button_save);
        waitForToast("请填写详细地址");
        type(edit, R.id.edit_detail_address, "体育西路1号");
        type(edit, R.id.edit_postcord, "012345");
        click(edit, R.id.button_save);
        // The postcode format is checked once the detail address is given: "012345" is refused and
        // "510620" passes.
        waitForToast("请输入正确的邮政编码");
        type(edit, R.id.edit_postcord, "510620");
        click(edit, R.id.button_save);
        waitForToast("添加地址成功");
        returned(edit, addresses);
        // The list row shows the area and detail address joined with no spaces.
        assertTrue(texts(row(addresses.findViewById(R.id.list_address), "赵六")).contains("广东省广州市天河区体育西路1号"));
    }

    @Test // O16
    public void companyInvoiceNeedsTheCompanyName() {
        // The token from the login reply is kept to fetch the order detail directly.
        String token = token(login(PHONE, PASSWORD));
        ConfirmOrderActivity confirm = buyBeefNow();
        click(confirm, R.id.relativeLayout_invoice);
        BillActivity bill = next(confirm, BillActivity.class);
        click(row(bill.findViewById(R.id.grid_bill), "普通发票"), R.id.button);
        // Choosing an invoice type shows the invoice fields.
        assertTrue(bill.findViewById(R.id.layout_have_bill).isShown());
        click(bill, R.id.button_company);
        click(bill, R.id.button_sure);
        // A company invoice is refused without a company name.
        waitForToast("请填写单位名称");
        type(bill, R.id.edit_company_name, "星河贸易有限公司");
        click(bill, R.id.button_sure);
        returned(bill, confirm);
        assertEquals("普通发票", text(confirm, R.id.text_bill_state));
        click(confirm, R.id.text_submit);
        waitFor(confirm::isFinishing);
        OrderInfo order = (OrderInfo) next(confirm, PayActivity.class).getIntent().getSerializableExtra("orderInfo");
        // The order id comes from the pay screen's "orderInfo" extra, and the detail is fetched
        // directly from the server.
        String detail = call(h -> new OrderApi().getOrderDetails(order.getId(), 1, token, h));
        assertTrue(detail, detail.contains("\"BillCompany\":\"星河贸易有限公司\""));
    }

    @Test // O17: the checks, the pay password, the total with freight and points; then none
    public void pointsAreCheckedPaidByPasswordAndTakenOffTheTotal() {
        login(PHONE, PASSWORD);
        ConfirmOrderActivity confirm = confirm(200, BEEF);
        click(confirm, R.id.relativeLayout_point);
        UserPointsActivity use = next(confirm, UserPointsActivity.class);
        // This user owns 5000 points; the beef needs 3990, which is 39.90 × 100.
        waitFor(() -> text(use, R.id.text_points).equals("5000"));
        assertEquals("3990", text(use, R.id.text_goods_points));
        click(use, R.id.button_use_point);
        // Each input is refused with its toast: empty, zero, more than owned, more than the goods
        // need.
        String[][] refused = {{"", "请输入要使用的积分数"}, {"0", "使用的积分数不能为0"}, {"5001", "使用的积分数不能超过拥有的积分数"},
                {"4000", "使用的积分数不能超过购买商品需要的积分数"}};
        for (String[] r : refused) {
            type(use, R.id.edit_points, r[0]);
            click(use, R.id.button_use);
            waitForToast(r[1]);
        }
        type(use, R.id.edit_points, "1000");
        click(use, R.id.button_use);
        PasswordDialog password = showing(PasswordDialog.class);
        typePayPassword(password, "66666");
        // Five digits are refused as incomplete before the server is asked.
        waitForToast("请输入完整的密码");
        typePayPassword(password, "111111");
        waitForToast("支付密码错误，请重新输入");
        typePayPassword(password, PAY_PASSWORD);
        returned(use, confirm);
        assertEquals("1000", text(confirm, R.id.text_use_point));
        // 1000 points take 10.00 off, so 39.90 + 12.00 − 10.00 = 41.90.
        assertEquals("￥10.00", text(confirm, R.id.text_point_discount));
        assertEquals("￥41.90", text(confirm, R.id.text_allOrder_real_fee));

        click(confirm, R.id.relativeLayout_point);
        UserPointsActivity none = next(confirm, UserPointsActivity.class);
        click(none, R.id.button_not_use_point);
        click(none, R.id.button_use);
        returned(none, confirm);
        // Choosing no points restores the full 39.90 + 12.00 = 51.90.
        assertEquals("不使用积分", text(confirm, R.id.text_use_point));
        assertEquals("￥51.90", text(confirm, R.id.text_allOrder_real_fee));

        click(confirm, R.id.relativeLayout_point);
        UserPointsActivity late = next(confirm, UserPointsActivity.class);
        waitFor(() -> text(late, R.id.text_points).equals("5000"));
        click(late, R.id.button_use_point);
        type(late, R.id.edit_points, "1000");
        click(late, R.id.button_use);
        PasswordDialog expired = showing(PasswordDialog.class);
        // Both the password check and the use button of a later points screen are checked inside
        // refreshFails.
        refreshFails(() -> typePayPassword(expired, PAY_PASSWORD));
        refreshFails(() -> click(late, R.id.button_use));
    }

    @Test // O17 (no pay password yet → A14 → asked again)
    public void missingPayPasswordIsSetFirst() {
        login(PHONE2, PASSWORD2);
        ConfirmOrderActivity confirm = confirm(200, BEEF);
        click(confirm, R.id.relativeLayout_point);
        UserPointsActivity use = next(confirm, UserPointsActivity.class);
        // This user owns 300 points and has no pay password yet.
        waitFor(() -> text(use, R.id.text_points).equals("300"));
        click(use, R.id.button_use_point);
        type(use, R.id.edit_points, "100");
        click(use, R.id.button_use);
        // Using points without a pay password asks first to set one.
        CommonDialog unset = showing(CommonDialog.class);
        assertEquals("您，尚未设置积分支付密码", text(unset.findViewById(R.id.edit_write)));
        unset.findViewById(R.id.text_sure).performClick();
        // The set screen is opened from the points screen, which gets its result.
        SetPayPasswordActivity set = next(use, SetPayPasswordActivity.class);
        type(set, R.id.user_name, "135790");
        type(set, R.id.user_password, "135790");
        type(set, R.id.user_login_password, PASSWORD2);
        click(set, R.id.button_sure);
        waitForToast("设置支付密码成功");
        returned(set, use);
        // Once the pay password is set, the password dialog opens without another tap.
        typePayPassword(showing(PasswordDialog.class), "135790");
        returned(use, confirm);
        assertEquals("100", text(confirm, R.id.text_use_point));
    }

    @Test // O9 (no address), O18 and O20 refused without delivery
    public void withoutAddressThereIsNoDeliveryAndNoOrder() {
        login(PHONE2, PASSWORD2);
        ConfirmOrderActivity confirm = confirm(200, BEEF);
        // A user with no address sees the notice and no delivery.
        assertTrue(confirm.findViewById(R.id.text_address_not_add).isShown());
        assertEquals("请选择运送方式", text(confirm, R.id.text_send_company_name));
        click(confirm, R.id.relativeLayout_send_type);
        // Delivery cannot be chosen until an address exists.
        waitForToast("您尚未添加收货地址，请去添加");
        click(confirm, R.id.text_submit);
        waitForToast("请选择配送方式");
        // A submit with no delivery is refused, and nothing is opened.
        assertTrue(shadowOf(confirm).getNextStartedActivity() == null);
    }

    @Test // O19, O20 from the cart paid with money (WeChat sign, PayActivity unpaid, order detail)
    public void cartOrderGoesToPayAndStaysUnpaid() {
        login(PHONE, PASSWORD);
        ConfirmOrderActivity confirm = checkOutAll();
        row(confirm.findViewById(R.id.list_pay_type), "微信支付").performClick();
        click(confirm, R.id.text_submit);
        waitFor(confirm::isFinishing);
        PayActivity pay = next(confirm, PayActivity.class);
        // One jacket and two beef make three goods.
        assertEquals("商品数量：3", text(pay, R.id.text_goods_number));
        payUnpaid(pay, "￥290.80", "微信支付");
        MainActivity after = cart();
        // The submitted goods leave the cart.
        untilEmpty(after);
    }

    @Test // O20: goods beyond their stock are ordered only once the user accepts the late delivery
    public void goodsBeyondStockAreOrderedAfterAWarning() {
        login(PHONE, PASSWORD);
        String token = token(prefs().getString("message"));
        // Adds two units of product 6 to user 1's cart, all of its stock by the test's own note.
        call(h -> new BuyCarApi().addProductToBuyCar(1, 6, 2, token, h)); // all the stock of product 6 into the cart
        call(h -> new OrderApi().addProductToBuy(1, 6, 1, token, h)); // then one of them is bought at once
        OrderSubmit bought = new OrderSubmit();
        bought.setOnlinePayId(6);
        bought.setBillTypeId(3);
        // Submitting the buy-now order takes one unit, leaving less stock than the cart holds.
        call(h -> new OrderApi().submitOrder(bought, token, h));
        ConfirmOrderActivity confirm = checkOutAll();
        click(confirm, R.id.text_submit);
        BigCommonDialog warning = showing(BigCommonDialog.class);
        assertEquals("订单中有商品库存不足，预计下单后18天发货", text(warning.findViewById(R.id.edit_write)));
        // Cancelling the warning keeps the confirm screen open and submits nothing.
        warning.findViewById(R.id.text_cancel).performClick();
        assertFalse(confirm.isFinishing());
        click(confirm, R.id.text_submit);
        showing(BigCommonDialog.class).findViewById(R.id.text_sure).performClick();
        waitFor(confirm::isFinishing);
        // The order holds all five goods: one jacket, two beef and the two of product 6.
        assertEquals("商品数量：5", text(next(confirm, PayActivity.class), R.id.text_goods_number));
    }

    @Test // O20 by buy-now paid with money (Alipay sign, PayActivity unpaid, order detail)
    public void buyNowOrderGoesToPayAndStaysUnpaid() {
        login(PHONE, PASSWORD);
        ConfirmOrderActivity confirm = buyBeefNow();
        click(confirm, R.id.text_submit);
        waitFor(confirm::isFinishing);
        // Buy-now uses the first pay type by default: 39.90 + 12.00 = 51.90.
        payUnpaid(next(confirm, PayActivity.class), "￥51.90", "支付宝");
        // The same intent opens a new confirm screen, whose submit is checked inside refreshFails.
        ConfirmOrderActivity again = loaded(start(ConfirmOrderActivity.class, confirm.getIntent()));
        refreshFails(() -> click(again, R.id.text_submit));
    }

    @Test // O18, O17, O20 by buy-now paid wholly with points after free delivery
    public void buyNowPaidWhollyWithPointsIsPaidAtOnce() {
        login(PHONE, PASSWORD);
        ConfirmOrderActivity confirm = buyBeefNow();
        click(confirm, R.id.relativeLayout_send_type);
        SendActivity send = next(confirm, SendActivity.class);
        View express = send.findViewById(R.id.list_express);
        row(express, "邮政EMS");
        // Three delivery options are listed, and the default is the first.
        assertEquals(3, rows(express).size());
        assertTrue(row(express, "顺丰速运").findViewById(R.id.checkbox_select).isSelected());
        row(express, "邮政EMS").performClick();
        until(() -> row(express, "邮政EMS").findViewById(R.id.checkbox_select).isSelected());
        // Choosing one clears the other's mark.
        assertFalse(row(express, "顺丰速运").findViewById(R.id.checkbox_select).isSelected());
        returned(send, confirm);
        assertEquals("邮政EMS", text(confirm, R.id.text_send_company_name));
        // This delivery adds nothing, so the total is the goods' 39.90.
        assertEquals("￥39.90", text(confirm, R.id.text_allOrder_real_fee));
        usePoints(confirm, "3990", PAY_PASSWORD);
        // 3990 points cover the whole 39.90, leaving 0.00.
        assertEquals("￥0.00", text(confirm, R.id.text_allOrder_real_fee));
        click(confirm, R.id.text_submit);
        waitFor(confirm::isFinishing);
        // An order paid wholly by points skips the pay screen and opens its detail.
        OrderGoodsInformationActivity detail = next(confirm, OrderGoodsInformationActivity.class);
        waitFor(() -> text(detail, R.id.text_order_state).equals("等待发货"));
        // The detail shows the points used as their money value, 39.90.
        assertEquals("￥39.90", text(detail, R.id.text_use_point));
        View ems = row(start(SendActivity.class, send.getIntent()).findViewById(R.id.list_express), "邮政EMS");
        // Both choosing a delivery on a later delivery screen and reopening it are checked inside
        // refreshFails.
        refreshFails(ems::performClick);
        refreshFails(() -> start(SendActivity.class, send.getIntent()));
    }
}
