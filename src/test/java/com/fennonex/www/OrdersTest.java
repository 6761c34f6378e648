/*
 * Robolectric tests of the order screens and the pages around them: the order tabs with paging,
 * refresh and order actions, failed loads, finding and binding an order, feedback with and without
 * an order, the invitation share, and the shop-keeper centre. The signIn method logs in as user5
 * before each test and keeps the token, which some tests swap in preferences to make requests
 * fail. Tab pages are reached through their pager fragments, and lists are read with footer rows
 * left out.
 */
package com.fennonex.www;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fennonex.www.distrube.DistributionActivity;
import com.fennonex.www.enty.MyOrder;
import com.fennonex.www.network.Urls;
import com.fennonex.www.push.MyApplication;
import com.fennonex.www.ui.FindOrderActivity;
import com.fennonex.www.ui.HighReturnActivity;
import com.fennonex.www.ui.InvitationActivity;
import com.fennonex.www.ui.MyReturnActivity;
import com.fennonex.www.ui.ServiceActivity;
import com.fennonex.www.ui.TaobaoOrderActivity;
import com.fennonex.www.ui.WebActivity;
import com.fennonex.www.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import shopstub.Store;

public class OrdersTest extends ShopTest {
    /**
     * Set before each test by signIn and restored into preferences when a test needs requests to
     * succeed again.
     */
    private String token;

    @Before
    public void signIn() throws Exception {
        token = login("user5", "123456");
    }

    private static String toast() {
        Toast t = ShadowToast.getLatestToast();
        // Text of the first child of the latest toast's view; an empty string when no toast has
        // been shown.
        return t == null ? "" : ((TextView) ((ViewGroup) t.getView()).getChildAt(0)).getText().toString();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static View page(MyReturnActivity a, int tab) {
        // Pager fragments are found by the tag the fragment pager gives them, built from the pager
        // id and the tab position; the view is null until that page has been created.
        Fragment f = a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + tab);
        return f == null ? null : f.getView();
    }

    /** Opens tab number tab and waits for its orders. */
    private static ListView tab(MyReturnActivity a, int tab) {
        ((ViewGroup) a.findViewById(R.id.tabs)).getChildAt(tab).performClick();
        // The page must exist and its list must have an adapter before the list is returned.
        until(() -> page(a, tab) != null && ((ListView) page(a, tab).findViewById(R.id.order_list)).getAdapter() != null);
        return page(a, tab).findViewById(R.id.order_list);
    }

    private static int count(ListView lv) {
        // Footer rows are subtracted so a loading footer is not counted as an order.
        return lv.getAdapter().getCount() - lv.getFooterViewsCount();
    }

    /** Scrolls the list to its last row as a user would, and lets it come to rest. */
    private static void scrollToEnd(ListView lv) {
        lv.setSelection(lv.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        // An idle scroll state at the last row is what makes the list ask for its next page.
        shadowOf(lv).getOnScrollListener().onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    @Test
    public void myOrdersPageRefreshPayCancelAndConfirm() {
        // With bind "0" the find-order entry is shown and opens FindOrderActivity.
        MyReturnActivity a = Robolectric.buildActivity(MyReturnActivity.class, new Intent().putExtra("bind", "0")).setup().get();
        a.findViewById(R.id.find_order).performClick();
        assertEquals(FindOrderActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        ListView all = tab(a, 0);
        assertEquals(20, count(all));

        ListView unpaid = tab(a, 1);
        int n = count(unpaid);
        // On an unpaid order, the first button opens the payment page in WebActivity and the
        // second button removes the order from the tab.
        View row = unpaid.getAdapter().getView(0, null, unpaid);
        row.findViewById(R.id.order_one).performClick();
        Intent pay = shadowOf(a).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), pay.getComponent().getClassName());
        assertTrue(pay.getStringExtra("url").contains("ctrl=payment&oid=E2026"));
        row.findViewById(R.id.order_two).performClick();
        until(() -> count(unpaid) == n - 1);

        ListAdapter shown = all.getAdapter();
        // Returning to tab 0 loads it again with a new adapter; the end of the list must still
        // load page two after that reload and after a refresh, 20 then 21 orders.
        tab(a, 0); // back to 全部: it loads again, and its end still loads the next page
        until(() -> all.getAdapter() != shown);
        scrollToEnd(all);
        until(() -> count(all) == 21);
        instantRefresh(page(a, 0).findViewById(R.id.rotate_header_grid_view_frame)).autoRefresh();
        until(() -> count(all) == 20);
        scrollToEnd(all);
        until(() -> count(all) == 21);

        // On tab 3 the first button moves the order out of the tab; tab 4 then shows it with its
        // new status.
        ListView waiting = tab(a, 3);
        int w = count(waiting);
        waiting.getAdapter().getView(0, null, waiting).findViewById(R.id.order_one).performClick();
        until(() -> count(waiting) == w - 1);
        ListView done = tab(a, 4);
        until(() -> count(done) == 1);
        assertEquals("等待评价", ((MyOrder) done.getAdapter().getItem(0)).getStatus());
    }

    @Test
    public void scrollAfterFailedOrderLoadThenRefresh() throws Exception {
        // With the session ended, the first load shows the error toast and no rows, so the scroll
        // that follows must not load anything; after login a refresh shows the first 20 orders.
        SPUtils.setPrefString(MyApplication.getContext(), "token", "ended"); // the session ended: the orders answer 请先登录
        MyReturnActivity a = Robolectric.buildActivity(MyReturnActivity.class, new Intent().putExtra("bind", "1")).setup().get();
        until(() -> "请先登录".equals(toast()));
        ListView lv = page(a, 0).findViewById(R.id.order_list);
        scrollToEnd(lv); // no orders shown yet: the scroll loads nothing
        login("user5", "123456");
        instantRefresh(page(a, 0).findViewById(R.id.rotate_header_grid_view_frame)).autoRefresh();
        until(() -> lv.getAdapter() != null && count(lv) == 20);
    }

    @Test
    public void failedNextPageIsAskedForAgain() {
        MyReturnActivity a = Robolectric.buildActivity(MyReturnActivity.class, new Intent().putExtra("bind", "1")).setup().get();
        ListView all = tab(a, 0);
        // Swapping the token after page one makes the page two request fail; once the token is
        // restored, the next scroll must ask for page two again.
        SPUtils.setPrefString(MyApplication.getContext(), "token", "ended"); // page 2's request fails
        scrollToEnd(all);
        until(() -> "请先登录".equals(toast()));
        SPUtils.setPrefString(MyApplication.getContext(), "token", token);
        scrollToEnd(all);
        until(() -> count(all) > 20); // page 2 again, not page 3
    }

    @Test
    public void emptyTabShowsEmptyViewLeadingToHighReturn() throws Exception {
        login("user2", "123456");
        // For user2 with bind "1", the find-order entry is hidden and tab 4 shows the empty view,
        // whose button opens the high-return page.
        MyReturnActivity a = Robolectric.buildActivity(MyReturnActivity.class, new Intent().putExtra("bind", "1")).setup().get();
        assertEquals(View.GONE, a.findViewById(R.id.find_order).getVisibility());
        tab(a, 4);
        assertEquals(View.VISIBLE, page(a, 4).findViewById(R.id.emty_list).getVisibility());
        page(a, 4).findViewById(R.id.go).performClick();
        Intent go = shadowOf(a).getNextStartedActivity();
        assertEquals(HighReturnActivity.class.getName(), go.getComponent().getClassName());
        assertEquals("超高返", go.getStringExtra("title"));
    }

    @Test
    public void findOrderOpenDetailAndBind() throws Exception {
        // The static instance is nulled before the activity starts, so it is not left over from an
        // earlier test.
        Field single = RequestUtils.class.getDeclaredField("requestUtils"); // it keeps the first activity it was given
        single.setAccessible(true);
        single.set(null, null);
        FindOrderActivity a = Robolectric.setupActivity(FindOrderActivity.class);
        // A sixteen-digit order number finds one order; opening it goes to goods 52821 and records
        // a footprint, and binding must set is_bindordernum to "1" on the user's info.
        type(a, R.id.order_text, "3105226617759876");
        a.findViewById(R.id.query).performClick();
        ListView lv = a.findViewById(R.id.order_list);
        until(() -> lv.getAdapter() != null);
        assertEquals(1, lv.getAdapter().getCount());
        lv.getAdapter().getView(0, null, lv).performClick();
        assertTrue(shadowOf(a).getNextStartedActivity().getDataString().endsWith("id=52821"));
        until(() -> Store.byName("user5").getJSONArray("footmarks") != null); // the found order's goods is a catalogue goods
        a.findViewById(R.id.bind).performClick();
        until(() -> "绑定成功".equals(toast()));
        assertEquals("1", post(Urls.info, "token=" + token).getJSONObject("data").getString("is_bindordernum"));
    }

    @Test
    public void shortOrderNumberRefused() {
        FindOrderActivity a = Robolectric.setupActivity(FindOrderActivity.class);
        // A three-digit number is refused straight away, with no request to wait for.
        type(a, R.id.order_text, "987");
        a.findViewById(R.id.bind).performClick();
        assertEquals("请输入正确的订单号", toast());
    }

    @Test
    public void feedbackAboutPickedOrder() {
        ServiceActivity a = Robolectric.setupActivity(ServiceActivity.class);
        a.findViewById(R.id.choose_order).performClick();
        Intent pick = shadowOf(a).getNextStartedActivity();
        TaobaoOrderActivity t = Robolectric.buildActivity(TaobaoOrderActivity.class, pick).setup().get();
        ListView lv = t.findViewById(R.id.taobao_list);
        until(() -> lv.getAdapter() != null);
        // Picking an order ends the picker with result code 2 and the order id; that result is
        // then handed back to the feedback page by hand.
        lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
        assertEquals(2, shadowOf(t).getResultCode());
        String oid = shadowOf(t).getResultIntent().getStringExtra("oid");
        shadowOf(a).receiveResult(pick, 2, shadowOf(t).getResultIntent());
        assertEquals(View.VISIBLE, a.findViewById(R.id.order_ly).getVisibility());
        type(a, R.id.content, "返利还没到账");
        a.findViewById(R.id.ok).performClick();
        until(a::isFinishing);
        // The thank-you toast must name the order that was picked.
        assertEquals("已收到订单" + oid + "的反馈", toast());
    }

    @Test
    public void feedbackWithoutOrder() {
        ServiceActivity a = Robolectric.setupActivity(ServiceActivity.class);
        // Empty content is refused with a toast; once text is typed, submitting must close the
        // page.
        a.findViewById(R.id.ok).performClick();
        assertEquals("请输入反馈内容", toast());
        type(a, R.id.content, "希望增加更多商品");
        a.findViewById(R.id.ok).performClick();
        until(a::isFinishing);
        assertEquals("感谢您的反馈", toast());
    }

    @Test
    public void invitationPosterCountAndShare() {
        InvitationActivity a = Robolectric.buildActivity(InvitationActivity.class,
                new Intent().putExtra("nickname", "用户5").putExtra("tid", "105")).setup().get();
        TextView rule = a.findViewById(R.id.rule), count = a.findViewById(R.id.count);
        // The rule text and a numeric invitation count come from the server before sharing.
        until(() -> rule.length() > 0 && count.getText().toString().matches("\\d+"));
        a.findViewById(R.id.share).performClick();
        Intent share = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The share text is the share URL followed by the nickname, then "&tid=" and the tid.
        assertEquals(Urls.share_url + "用户5&tid=105", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void shopKeeperCentreAndRules() {
        DistributionActivity a = Robolectric.setupActivity(DistributionActivity.class);
        TextView commission = a.findViewById(R.id.commission);
        // The commission label is filled from the server; the rule button opens the rule URL in a
        // web page.
        until(() -> commission.length() > 0);
        assertEquals("累计佣金：128.50", commission.getText().toString());
        a.findViewById(R.id.rule).performClick();
        assertEquals(Urls.RULE, shadowOf(a).getNextStartedActivity().getStringExtra("url"));
    }
}
