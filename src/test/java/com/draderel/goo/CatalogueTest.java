/*
 * Robolectric tests that drive the catalogue screens through their views: the Category tab, more
 * categories, search, the product detail and the favourites list. Each test opens a screen through
 * helpers inherited from ShopTestCase and moves on with next(). It then checks visible texts, row
 * counts, toasts and the intents that were started. The private helpers here count a list's own
 * rows past the pull-to-refresh header and footer, scroll a row into view, and simulate a pull
 * gesture that waits until the refresh ends, so an assertion right after a pull sees the reloaded
 * data. detail(id) maps a product id onto its category button and grid cell, assuming four
 * consecutive ids per category.
 */
package com.draderel.goo;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.draderel.goo.activity.BigImageActivity;
import com.draderel.goo.activity.CategoryProductActivity;
import com.draderel.goo.activity.ConfirmOrderActivity;
import com.draderel.goo.activity.FromSearchGoodsActivity;
import com.draderel.goo.activity.GoodsInformationActivity;
import com.draderel.goo.activity.LoginActivity;
import com.draderel.goo.activity.MainActivity;
import com.draderel.goo.activity.MoreCategoryActivity;
import com.draderel.goo.activity.MyAttentionActivity;
import com.draderel.goo.activity.SearchActivity;
import com.draderel.goo.entity.BasketGoods;
import com.draderel.goo.entity.Goods;
import com.draderel.goo.util.PreferencesHelper;
import com.draderel.goo.util.Tools;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.meiqia.meiqiasdk.activity.MQConversationActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs C1–C17: categories, search, the product detail, favourites. */
public class CatalogueTest extends ShopTestCase {

    /** A progress dialog left open would outlive this test's looper (Tools keeps it in a static). */
    @After
    public void closeDialog() {
        Tools.closeProgressDialog();
    }

    /** The app's own rows of a list (without the pull-to-refresh header and footer). */
    private static int count(AdapterView<?> list) {
        // A pull-to-refresh list wraps the app's adapter in a HeaderViewListAdapter, so its own
        // count would include the header and footer rows; the wrapped adapter is asked instead,
        // and a list with no adapter yet counts as 0.
        Adapter adapter = list.getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter().getCount()
                : adapter == null ? 0 : adapter.getCount();
    }

    /** The app's row at index i of a list, scrolled into view and laid out. */
    private static View row(AdapterView<?> list, int i) {
        // Waits until the data has arrived, because the rows load asynchronously and index i does
        // not exist before that.
        waitFor(() -> count(list) > i);
        // Header views come before the app's rows in a ListView, so with one header the app's row
        // 0 sits at adapter position 1; a GridView adds no offset.
        int pos = i + (list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0);
        list.setSelection(pos);
        // setSelection only asks for a scroll, so the test waits until pos lies within the
        // laid-out visible range.
        waitFor(() -> list.getFirstVisiblePosition() <= pos && pos <= list.getLastVisiblePosition());
        // Children are indexed from the first visible position, not from the start of the adapter:
        // with the first visible position at 3 and pos at 5, child 2 is returned.
        return list.getChildAt(pos - list.getFirstVisiblePosition());
    }

    /**
     * The row's view with id button, which the specs grid, the more-categories children and the
     * search history use as their clickable cell.
     */
    private static View button(AdapterView<?> list, int pos) {
        return row(list, pos).findViewById(R.id.button);
    }

    /**
     * The list or grid inside a pull-to-refresh view, which holds the rows that count and row
     * read.
     */
    private static <T extends AdapterView<?>> T list(PullToRefreshBase<T> view) {
        return view.getRefreshableView();
    }

    /** Pulls a pull-to-refresh view down from its start, or up from its end (scrolled there first), by touch. */
    private static void pull(PullToRefreshBase<?> view, boolean down) {
        // A hidden view (for example a GONE list on an empty category) would not react to touches,
        // so that case fails here with a clear message.
        assertTrue("not shown", view.isShown());
        if (view.getRefreshableView() instanceof AbsListView) {
            AbsListView list = (AbsListView) view.getRefreshableView();
            // A pull-down starts at the first position, a pull-up at the last, because the gesture
            // only triggers a refresh at the matching edge of the list.
            int end = down ? 0 : list.getCount() - 1;
            list.setSelection(end);
            // The list must really be at that edge before the gesture starts, otherwise the move
            // events would just scroll it.
            waitFor(() -> (down ? list.getFirstVisiblePosition() : list.getLastVisiblePosition()) == end);
        } else {
            // Views that are not AbsListView, such as the detail's scroll view, are scrolled to
            // the top or far past the bottom; 100000 is simply larger than any content height
            // here.
            view.getRefreshableView().scrollTo(0, down ? 0 : 100000);
        }
        // The gesture starts at the view's centre and moves 30 px per step, down for a pull-down
        // and up for a pull-up.
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f, d = down ? 30 : -30;
        long t = SystemClock.uptimeMillis();
        // Eleven events make one gesture: i = 0 is ACTION_DOWN, i = 1 to 9 are ACTION_MOVE and i =
        // 10 is ACTION_UP, so the finger travels 10 × 30 = 300 px in total, one millisecond apart.
        for (int i = 0; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i, i == 0 ? MotionEvent.ACTION_DOWN : i < 10
                    ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP, x, y + d * i, 0));
        }
        // Fails at once if the gesture did not start a refresh, instead of letting the wait below
        // pass trivially.
        assertTrue("not refreshing", view.isRefreshing());
        // Waits until the reload has finished, so callers can assert on counts straight after pull
        // returns.
        waitFor(() -> !view.isRefreshing());
    }

    /** Opens product id (1–12) from its category's grid on the Category tab, and waits until it is shown. */
    private static GoodsInformationActivity detail(int id) {
        MainActivity main = main(R.id.button_category);
        RadioGroup group = main.findViewById(R.id.radio_group);
        AdapterView<?> grid = list(main.findViewById(R.id.category_goods));
        // The radio buttons and the first grid load asynchronously; clicking before they exist
        // would have nothing to click.
        waitFor(() -> group.getChildCount() > 3 && count(grid) > 0);
        // Categories hold four consecutive ids, so (id - 1) / 4 picks the button: id 5 gives 4 / 4
        // = 1, the second category, and id 12 gives 11 / 4 = 2.
        group.getChildAt((id - 1) / 4).performClick();
        // Waits until the grid shows the chosen category, whose first product id is (id - 1) / 4 *
        // 4 + 1; for id 12 that is 2 * 4 + 1 = 9.
        waitFor(() -> ((Goods) grid.getAdapter().getItem(0)).getId() == (id - 1) / 4 * 4 + 1);
        // (id - 1) % 4 is the cell within the category: id 12 gives 11 % 4 = 3, the fourth cell,
        // holding ids 9 to 12 as 9, 10, 11, 12.
        row(grid, (id - 1) % 4).performClick();
        GoodsInformationActivity detail = next(main, GoodsInformationActivity.class);
        // The detail is ready only once the price text is filled and the specs grid has rows;
        // tests read both straight away.
        waitFor(() -> text(detail, R.id.text_price).length() > 0 && count(detail.findViewById(R.id.gridView_color)) > 0);
        return detail;
    }

    private static AdapterView<?> specs(Activity detail) {
        return detail.findViewById(R.id.gridView_color);
    }

    private static int slides(Activity detail) {
        // The carousel container holds its ViewPager as child 0, and its adapter's count is the
        // number of slides.
        ViewPager pager = (ViewPager) ((ViewGroup) detail.findViewById(R.id.infinite_anim_circle)).getChildAt(0);
        return pager.getAdapter().getCount();
    }

    private static String page(Activity detail) {
        // Robolectric's shadow WebView records the last URL passed to it, which is the product's
        // content page.
        return shadowOf((WebView) detail.findViewById(R.id.web_goods_information)).getLastLoadedUrl();
    }

    // C1, C7: the Category tab shows each category's goods, pages up and down, shows the empty placeholder, opens a product;
    // a reused cell shows no old price that its product lacks.
    @Test
    public void categoryTab() {
        MainActivity main = main(R.id.button_category);
        RadioGroup group = main.findViewById(R.id.radio_group);
        PullToRefreshBase<?> refresh = main.findViewById(R.id.category_goods);
        AdapterView<?> grid = list(main.findViewById(R.id.category_goods));
        // The Category tab shows four category buttons and the first category's four goods once
        // loading has finished.
        waitFor(() -> group.getChildCount() == 4 && count(grid) == 4);
        assertEquals(List.of("服装", "数码", "食品", "图书"), texts(group));
        assertTrue(texts(row(grid, 3)).contains("连衣裙"));

        group.getChildAt(1).performClick();
        waitFor(() -> texts(row(grid, 0)).contains("智能手机 64G"));
        // A pull-up asks for a next page, but the count stays 4, so this category has no second
        // page; a pull-down reloads the same 4.
        pull(refresh, false);
        assertEquals(4, count(grid));
        pull(refresh, true);
        assertEquals(4, count(grid));

        // The fourth category has no goods: the placeholder image is shown and the grid is hidden.
        group.getChildAt(3).performClick();
        View none = main.findViewById(R.id.image_no_have);
        waitFor(() -> none.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, refresh.getVisibility());

        // The third category holds ids 9 to 12, so its first cell opens product 9.
        group.getChildAt(2).performClick();
        waitFor(() -> refresh.getVisibility() == View.VISIBLE && texts(row(grid, 0)).contains("坚果礼盒"));
        row(grid, 0).performClick();
        GoodsInformationActivity detail = next(main, GoodsInformationActivity.class);
        assertEquals(9, detail.getGoodsId());
        assertEquals("坚果礼盒", text(detail, R.id.text_topName));

        // The fourth cell of this category shows an original price line.
        assertTrue(texts(row(grid, 3)).containsAll(List.of("普洱茶饼", "原价￥198")));
        group.getChildAt(1).performClick();
        waitFor(() -> texts(row(grid, 3)).contains("降噪耳机"));
        // After switching to the second category the same cell view is reused for another product,
        // which must not keep the original price line left from before.
        assertTrue(texts(row(grid, 3)).stream().noneMatch(t -> t.startsWith("原价"))); // not the recycled cell's
    }

    // C2, C3, C7: more categories lists categories and their children; each opens its goods, which page and open a product.
    @Test
    public void moreCategories() {
        MainActivity main = main(R.id.button_category);
        click(main, R.id.image_more);
        MoreCategoryActivity more = next(main, MoreCategoryActivity.class);
        AdapterView<?> categories = more.findViewById(R.id.list_goods_category);
        waitFor(() -> count(categories) == 4);
        // Each category row contains its own grid of child categories; the first row lists the
        // first category with two children.
        AdapterView<?> children = row(categories, 0).findViewById(R.id.grid_child);
        assertTrue(texts(row(categories, 0)).containsAll(List.of("服装", "男装", "女装")));

        // The second child category opens a goods screen titled with that child's name.
        button(children, 1).performClick();
        CategoryProductActivity women = next(more, CategoryProductActivity.class);
        assertEquals("女装", text(women, R.id.text_topName));
        PullToRefreshBase<?> refresh = women.findViewById(R.id.category_goods);
        AdapterView<?> grid = list(women.findViewById(R.id.category_goods));
        // This child category has two goods; pulling up or down keeps 2, so it has a single page.
        waitFor(() -> count(grid) == 2);
        assertEquals(List.of("羊毛开衫", "连衣裙"), List.of(texts(row(grid, 0)).get(0), texts(row(grid, 1)).get(0)));
        pull(refresh, false);
        assertEquals(2, count(grid));
        pull(refresh, true);
        assertEquals(2, count(grid));
        row(grid, 1).performClick();
        assertEquals(4, next(women, GoodsInformationActivity.class).getGoodsId());

        // Clicking the category row itself, not a child, opens all of that category's goods, four
        // here.
        row(categories, 1).findViewById(R.id.linear_item).performClick();
        CategoryProductActivity digital = next(more, CategoryProductActivity.class);
        assertEquals("数码", text(digital, R.id.text_topName));
        waitFor(() -> count(list(digital.findViewById(R.id.category_goods))) == 4);
    }

    // C4, C5, C6, C7: search from Home with its history (no empty keyword, no duplicates), results paging, no result, clearing.
    @Test
    public void searchWithHistory() {
        MainActivity main = main(R.id.button_home);
        click(main, R.id.text_serach);
        SearchActivity search = next(main, SearchActivity.class);
        AdapterView<?> history = search.findViewById(R.id.grid_history_serach);
        // Searching with an empty field shows a toast and starts nothing.
        click(search, R.id.text_serach);
        waitForToast("请输入关键字");
        assertNull(shadowOf(search).getNextStartedActivity());

        // The keyword "0" matches twelve products, which arrive in pages of ten.
        type(search, R.id.edit_serach, "0");
        click(search, R.id.text_serach);
        // Peeked before next() takes the started activity, so the intent can be handed back with
        // receiveResult later.
        Intent asked = shadowOf(search).peekNextStartedActivityForResult().intent;
        FromSearchGoodsActivity results = next(search, FromSearchGoodsActivity.class);
        PullToRefreshBase<?> refresh = results.findViewById(R.id.grid_goods);
        AdapterView<?> grid = list(results.findViewById(R.id.grid_goods));
        // The first page holds 10 results; one pull-up adds the last 2 (12), a second pull-up
        // finds nothing more, and a pull-down reloads only page 1 (10).
        waitFor(() -> count(grid) == 10);
        pull(refresh, false);
        assertEquals(12, count(grid));
        pull(refresh, false);
        assertEquals(12, count(grid));
        pull(refresh, true);
        assertEquals(10, count(grid));
        row(grid, 1).performClick();
        assertEquals(2, next(results, GoodsInformationActivity.class).getGoodsId());
        // Tapping the search field on the results screen finishes it, returning to the search
        // screen.
        click(results, R.id.edit_serach);
        assertTrue(results.isFinishing());
        // Results are delivered by hand; receiving them is what adds the keyword to the history
        // grid.
        shadowOf(search).receiveResult(asked, shadowOf(results).getResultCode(), null);
        waitFor(() -> count(history) == 1);

        // A keyword with no match shows the not-found text and hides the grid.
        type(search, R.id.edit_serach, "没有这个");
        click(search, R.id.text_serach);
        asked = shadowOf(search).peekNextStartedActivityForResult().intent;
        FromSearchGoodsActivity none = next(search, FromSearchGoodsActivity.class);
        waitFor(() -> none.findViewById(R.id.text_find_not).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, none.findViewById(R.id.grid_goods).getVisibility());
        // Searching "0" again starts a search with that keyword; that search's result is never
        // delivered, and the history holds 2 entries once the no-match search returns.
        type(search, R.id.edit_serach, "0");
        click(search, R.id.text_serach);
        assertEquals("0", shadowOf(search).getNextStartedActivity().getStringExtra("keyword"));
        shadowOf(search).receiveResult(asked, shadowOf(none).getResultCode(), null);
        waitFor(() -> count(history) == 2);
        assertEquals("没有这个", ((android.widget.TextView) button(history, 1)).getText().toString());

        button(history, 1).performClick();
        assertEquals("没有这个", shadowOf(search).getNextStartedActivity().getStringExtra("keyword"));
        // Clearing empties the grid and stores an empty history string, and a freshly started
        // search screen shows no history.
        click(search, R.id.button_clear);
        assertEquals(0, count(history));
        assertEquals("", PreferencesHelper.get(search).getString("history"));
        assertEquals(0, count(start(SearchActivity.class).findViewById(R.id.grid_history_serach)));
        // refreshFails, run logged in, checks that reopening the no-match results fails when the
        // login refresh is down.
        login(PHONE, PASSWORD);
        refreshFails(() -> start(FromSearchGoodsActivity.class, none.getIntent()));
    }

    // C8, C9, C10: the detail shows slides, prices, the content page and specs; a spec swaps them; the quantity stays >= 1.
    @Test
    public void productDetail() {
        GoodsInformationActivity detail = detail(5);
        assertEquals("智能手机 64G", text(detail, R.id.text_topName));
        assertEquals("￥1999.00", text(detail, R.id.text_price));
        // The value shown is 100 times the price: 1999.00 gives 199900, and 2299.00 gives 229900.
        assertEquals("199900", text(detail, R.id.text_jifen));
        assertEquals(View.GONE, detail.findViewById(R.id.text_old_price).getVisibility());
        assertEquals(4, slides(detail));
        waitFor(() -> page(detail) != null && page(detail).endsWith("html/product/5"));
        // The first spec starts selected, and its content page is html/product/5.
        assertEquals(List.of("黑色-64G", "白色-128G"), List.of(texts(button(specs(detail), 0)).get(0), texts(button(specs(detail), 1)).get(0)));
        assertTrue(button(specs(detail), 0).isSelected());

        // Choosing the second spec switches the selection, the content page (to product 6) and the
        // price.
        button(specs(detail), 1).performClick();
        waitFor(() -> page(detail).endsWith("html/product/6") && button(specs(detail), 1).isSelected());
        assertFalse(button(specs(detail), 0).isSelected());
        assertEquals("￥2299.00", text(detail, R.id.text_price));
        assertEquals("229900", text(detail, R.id.text_jifen));

        // One add makes the quantity 2, and the total is 2 × 2299.00 = 4598.00.
        click(detail, R.id.button_add);
        assertEquals("2", text(detail, R.id.text_number));
        assertEquals("￥4598.00", text(detail, R.id.all_fee));
        // Two reductions from 2 stop at 1, not 0, and the total returns to the single price.
        click(detail, R.id.button_reduce);
        click(detail, R.id.button_reduce);
        assertEquals("1", text(detail, R.id.text_number));
        assertEquals("￥2299.00", text(detail, R.id.all_fee));

        GoodsInformationActivity onSale = detail(3);
        assertEquals(View.VISIBLE, onSale.findViewById(R.id.text_old_price).getVisibility());
        assertEquals("￥399.00", text(onSale, R.id.text_old_price));
    }

    // C11, C9: comments with masked names, rating, reply and spec; a photo opens the big image; the last page adds nothing; another spec has its own.
    @Test
    public void productComments() {
        GoodsInformationActivity detail = detail(1);
        click(detail, R.id.button_goods_evaluate);
        AdapterView<?> comments = detail.findViewById(R.id.all_listview);
        waitFor(() -> count(comments) == 2 && texts(row(comments, 0)).contains("红色-XL"));
        assertTrue(detail.findViewById(R.id.button_goods_evaluate).isSelected());
        assertEquals("全部评论(2)", text(detail, R.id.text_comment_count));
        assertEquals("50%", text(detail, R.id.text_good_comment_rat));
        // The order of the two comments is not fixed, so the row holding the masked name "阿*" is
        // taken as the one with a photo.
        View photoRow = row(comments, texts(row(comments, 0)).contains("阿*") ? 0 : 1);
        View other = row(comments, texts(row(comments, 0)).contains("阿*") ? 1 : 0);
        assertTrue(texts(other).containsAll(List.of("小*", "面料舒服，尺码标准", "感谢您的支持！")));
        assertTrue(texts(photoRow).contains("颜色比图片深一点"));
        assertEquals(View.GONE, photoRow.findViewById(R.id.shop_feedback).getVisibility());

        row(photoRow.findViewById(R.id.grid_image), 0).findViewById(R.id.image_photo).performClick();
        BigImageActivity big = next(detail, BigImageActivity.class);
        assertTrue(big.getIntent().getStringExtra("imageUrl").endsWith("img/c1.png"));

        // Two pull-ups bring no further page: the count and the header both stay at 2.
        pull(detail.findViewById(R.id.refreshScrollView), false);
        pull(detail.findViewById(R.id.refreshScrollView), false);
        assertEquals(2, count(comments));
        assertEquals("全部评论(2)", text(detail, R.id.text_comment_count));
        // The second spec has its own comments, none here, so both the list and the header drop to
        // 0.
        button(specs(detail), 1).performClick();
        waitFor(() -> count(comments) == 0 && "全部评论(0)".equals(text(detail, R.id.text_comment_count)));

        GoodsInformationActivity phone = detail(5); // its 白色-128G has 12 comments: a pull-up brings page 2, also after a spec change
        click(phone, R.id.button_goods_evaluate);
        AdapterView<?> many = phone.findViewById(R.id.all_listview);
        // Switching specs 1, 0, 1 shows that paging starts over after each spec change: spec 1
        // shows 10 of its 12 comments and a pull-up brings the other 2, while spec 0 shows 0.
        for (int spec : new int[]{1, 0, 1}) {
            button(specs(phone), spec).performClick();
            waitFor(() -> count(many) == (spec == 1 ? 10 : 0));
            if (spec == 1) {
                pull(phone.findViewById(R.id.refreshScrollView), false);
                assertEquals(12, count(many));
            }
        }
    }

    // C12, C13, C14, C15 as a guest: the cart is kept in prefs (not merged); favourite and buy now go to login; service without a name.
    @Test
    public void guestOnDetail() {
        GoodsInformationActivity detail = detail(1);
        click(detail, R.id.text_put_shop_car);
        waitForToast("商品已在购物车等你哦");
        // As a guest the badge counts the quantities saved locally: 1 after the first add.
        assertEquals("1", text(detail, R.id.text_unread_massage));
        click(detail, R.id.button_add);
        // The quantity is now 2, so the badge becomes 1 + 2 = 3.
        click(detail, R.id.text_put_shop_car);
        assertEquals("3", text(detail, R.id.text_unread_massage));
        // The guest cart is stored in the preferences under "saveToBasket".
        assertTrue(PreferencesHelper.get(detail).getString("saveToBasket").contains("纯棉T恤 红色"));

        // Favouriting and buying now need an account, so both open the login screen.
        click(detail, R.id.button_attention);
        next(detail, LoginActivity.class);
        click(detail, R.id.text_now_buy);
        next(detail, LoginActivity.class);
        // The chat intent carries no client info for a guest.
        click(detail, R.id.button_custom_service);
        Intent chat = shadowOf(detail).getNextStartedActivity();
        assertEquals(MQConversationActivity.class.getName(), chat.getComponent().getClassName());
        assertNull(chat.getSerializableExtra("clientInfo"));
    }

    // C12: a user adds to the server cart and the badge grows; more than the stock gives "商品库存不足".
    @Test
    public void addToCart() {
        login(PHONE, PASSWORD);
        GoodsInformationActivity detail = detail(1);
        // The logged-in user's server cart starts with a badge of 3; one more add makes it 4.
        waitFor(() -> "3".equals(text(detail, R.id.text_unread_massage)));
        click(detail, R.id.text_put_shop_car);
        waitForToast("商品已在购物车等你哦");
        waitFor(() -> "4".equals(text(detail, R.id.text_unread_massage)));

        // Product 6 has too little stock for a quantity of 3, so the add is refused and the badge
        // stays at 4.
        GoodsInformationActivity few = detail(6);
        click(few, R.id.button_add);
        click(few, R.id.button_add);
        click(few, R.id.text_put_shop_car);
        waitForToast("商品库存不足");
        assertEquals("4", text(few, R.id.text_unread_massage));
        // The same add fails when the login refresh is down.
        refreshFails(() -> click(detail, R.id.text_put_shop_car));
    }

    // C13: a favourite shows as chosen and is unfavourited, then favourited again; another product is favourited.
    @Test
    public void favouriteOnDetail() {
        login(PHONE, PASSWORD);
        GoodsInformationActivity phone = detail(5);
        View follow = phone.findViewById(R.id.button_attention);
        // Product 5 is already a favourite of this user, so its button starts selected.
        waitFor(follow::isSelected);
        follow.performClick();
        waitForToast("取消关注成功");
        assertFalse(follow.isSelected());
        follow.performClick();
        waitForToast("关注成功");
        assertTrue(follow.isSelected());

        GoodsInformationActivity shirt = detail(1);
        assertFalse(shirt.findViewById(R.id.button_attention).isSelected());
        // The previous toast had the same text, so it is cleared first and only a new toast can
        // end the wait.
        ShadowToast.reset();
        click(shirt, R.id.button_attention);
        waitForToast("关注成功");
        assertTrue(shirt.findViewById(R.id.button_attention).isSelected());
        GoodsInformationActivity other = detail(3);
        // Both favouriting and reopening the detail fail when the login refresh is down.
        refreshFails(() -> click(other, R.id.button_attention));
        refreshFails(() -> start(GoodsInformationActivity.class, shirt.getIntent()));
    }

    // C14, C7: buy now opens the order confirmation with the product and quantity; no stock gives "商品库存不足".
    @Test
    public void buyNow() {
        login(PHONE, PASSWORD);
        GoodsInformationActivity detail = detail(1);
        click(detail, R.id.button_add);
        click(detail, R.id.text_now_buy);
        // The order screen starts only after the stock check, so the test waits for the intent
        // before reading it.
        waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent order = shadowOf(detail).peekNextStartedActivity();
        @SuppressWarnings("unchecked")
        List<BasketGoods> lines = (List<BasketGoods>) order.getSerializableExtra("basketGoodsList");
        assertEquals(1, lines.size());
        // One add raised the quantity from 1 to 2, and the order carries a single line for product
        // 1 with that count.
        assertEquals(2, lines.get(0).getCount());
        assertEquals(1, lines.get(0).getProductId());
        ConfirmOrderActivity confirm = next(detail, ConfirmOrderActivity.class);
        AdapterView<?> goods = confirm.findViewById(R.id.all_goods);
        assertTrue(texts(row(goods, 0)).contains("纯棉T恤 红色"));
        row(goods, 0).performClick();
        assertEquals(1, next(confirm, GoodsInformationActivity.class).getGoodsId());

        // Product 12 has no stock, so buying now shows a toast and starts nothing.
        GoodsInformationActivity none = detail(12);
        click(none, R.id.text_now_buy);
        waitForToast("商品库存不足");
        assertNull(shadowOf(none).getNextStartedActivity());
        refreshFails(() -> click(detail, R.id.text_now_buy));
    }

    // C15: customer service from a product opens the chat stand-in with the user's name and the product.
    @Test
    public void customerService() {
        login(PHONE, PASSWORD);
        GoodsInformationActivity detail = detail(7);
        click(detail, R.id.button_custom_service);
        MQConversationActivity chat = next(detail, MQConversationActivity.class);
        assertEquals("蓝牙耳机", chat.getIntent().getStringExtra("goodsName"));
        // The first text on the chat screen includes the logged-in phone number as its name.
        assertTrue(texts(chat.getWindow().getDecorView()).get(0).contains("name: 13800138000"));
    }

    // C16, C17, C7: my favourites list; unfollow and refollow in a row; a refresh drops the unfollowed; a row opens its product.
    @Test
    public void myFavourites() {
        login(PHONE, PASSWORD);
        MainActivity main = main(R.id.button_mine);
        click(main, R.id.relativeLayout_notice);
        MyAttentionActivity mine = next(main, MyAttentionActivity.class);
        PullToRefreshBase<?> refresh = mine.findViewById(R.id.list_my_attention);
        AdapterView<?> rows = list(mine.findViewById(R.id.list_my_attention));
        // The list is read only after its initial refresh has ended, so the two favourites are
        // final.
        waitFor(() -> count(rows) == 2 && !refresh.isRefreshing());
        assertTrue(texts(row(rows, 0)).containsAll(List.of("智能手机 64G", "已关注")));
        assertTrue(texts(row(rows, 1)).contains("坚果礼盒"));

        View follow = row(rows, 0).findViewById(R.id.button_attention);
        follow.performClick();
        waitForToast("取消关注成功");
        assertTrue(texts(row(rows, 0)).contains("已取消"));
        follow.performClick();
        waitForToast("关注成功");
        assertTrue(texts(row(rows, 0)).contains("已关注"));
        // Unfollowing the second favourite leaves its row in place until the next reload.
        row(rows, 1).findViewById(R.id.button_attention).performClick();
        waitForToast("取消关注成功");

        // A pull-down reloads the list from the server, which drops the unfollowed product; a
        // pull-up then adds nothing.
        pull(refresh, true);
        assertEquals(1, count(rows));
        pull(refresh, false);
        assertEquals(1, count(rows));
        row(rows, 0).performClick();
        GoodsInformationActivity detail = next(mine, GoodsInformationActivity.class);
        assertEquals(5, detail.getGoodsId());
        assertEquals("P001", text(detail, R.id.text_topName));

        // The remaining row is product 5, which is still followed.
        View kept = row(rows, 0).findViewById(R.id.button_attention);
        // First unfollow succeeds.
        toast(kept::performClick, "取消关注成功");
        // Following again fails while the login refresh is down.
        refreshFails(kept::performClick); // follow, with the login refresh down
        // The next tap unfollows again and gets the page-expired toast.
        toast(kept::performClick, "页面已失效，请重试"); // unfollow
        refreshFails(() -> start(MyAttentionActivity.class));
    }
}
