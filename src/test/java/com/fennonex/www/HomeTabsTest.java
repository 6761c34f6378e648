/*
 * Robolectric tests of the main screen and its tabs: home banner, entry pager, blocks and goods
 * tabs, classify, me, the update popup, recreation, and refusing a bad token. The field a holds
 * the MainActivity under test, and the helpers text, adapter, firstGoods and tiles all read from
 * it, so start or a direct assignment must run before they are used. Request counts come from the
 * log file named by the shopstub.log system property, and marquee threads are found by their class
 * name.
 */
package com.fennonex.www;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fennonex.www.adapter.HomeGridAdapter;
import com.fennonex.www.enty.ClassifyTwo;
import com.fennonex.www.enty.HomeHigh;
import com.fennonex.www.enty.Update;
import com.fennonex.www.ui.InvitationActivity;
import com.fennonex.www.ui.LoginActivity;
import com.fennonex.www.ui.SearchActivity;
import com.fennonex.www.utils.SPUtils;
import com.fennonex.www.utils.Token;
import com.fennonex.www.widget.GridViewWithHeaderAndFooter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Set;
import java.util.stream.Collectors;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public class HomeTabsTest extends ShopTest {
    /**
     * Reassigned by start and by tests that build their own controller.
     */
    private MainActivity a;

    private MainActivity start() {
        return a = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private String text(int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * The header-and-footer grid's original adapter is used so counts and items skip its headers
     * and footers; the result may be null before the first answer.
     */
    private ListAdapter adapter(int id) {
        AdapterView<?> v = a.findViewById(id);
        return v instanceof GridViewWithHeaderAndFooter ? ((GridViewWithHeaderAndFooter) v).getOriginalAdapter() : (ListAdapter) v.getAdapter();
    }

    /**
     * An empty string stands in for no adapter or no rows, so until conditions can compare titles
     * without null checks.
     */
    private String firstGoods() {
        ListAdapter g = adapter(R.id.home_return_grid);
        return g == null || g.getCount() == 0 ? "" : ((HomeHigh) g.getItem(0)).getGoods_title();
    }

    @Test
    public void homeLoadsBannerEntriesBlocksAndGoodsTabs() {
        // The first home answer must fill the goods grid, the two block titles and the marquee
        // text; then tab 2 must reload the grid with three goods, and item 3 of the change popup
        // must switch it again.
        start();
        until(() -> firstGoods().equals("雪纺连衣裙") && !text(R.id.find_title1).isEmpty() && !text(R.id.home_tv).isEmpty());
        assertEquals(20, adapter(R.id.home_return_grid).getCount());
        // Banner pager with three pages; the entry pager below has two.
        assertEquals(3, ((android.support.v4.view.ViewPager) a.findViewById(R.id.home_banner)).getAdapter().getCount());
        assertEquals(2, ((android.support.v4.view.ViewPager) a.findViewById(R.id.viewPager)).getAdapter().getCount());
        assertEquals("今日爆款", text(R.id.find_title1));
        assertEquals("品牌特卖", text(R.id.find_title2));
        assertEquals(4, adapter(R.id.home_find_grid).getCount());
        assertEquals("新用户注册即送100积分", text(R.id.home_tv));
        RadioGroup tabs = a.findViewById(R.id.hot_radio);
        assertEquals("男装", ((TextView) tabs.getChildAt(2)).getText().toString());
        tabs.getChildAt(2).performClick();
        until(() -> firstGoods().equals("男士商务衬衫"));
        assertEquals(3, adapter(R.id.home_return_grid).getCount());
        a.findViewById(R.id.change_item).performClick();
        ((AdapterView<?>) popup().getContentView().findViewById(R.id.high_return_popgrid)).performItemClick(null, 3, 3);
        until(() -> firstGoods().equals("坚果礼盒"));
    }

    /** getgoods requests the stand-in server has logged, once those in flight have landed and been shown. */
    private static long goodsAsked() {
        // The sleep lets requests in flight reach the log before the main looper is drained; any
        // read error becomes an AssertionError, so the test fails instead of counting wrongly.
        try {
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idle();
            // Only lines starting with this exact prefix count, the trailing space included.
            return Files.readAllLines(Paths.get(System.getProperty("shopstub.log"))).stream().filter(l -> l.startsWith("POST api/getgoods ")).count();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** A pop-up choice and a pull to refresh load one tab, once, and leave it checked: a tap on another tab loads it. */
    @Test
    public void tabTapLoadsAfterPopupChoiceAndAfterRefresh() {
        start();
        until(() -> firstGoods().equals("雪纺连衣裙"));
        RadioGroup tabs = a.findViewById(R.id.hot_radio);
        TextView men = (TextView) tabs.getChildAt(2);
        men.performClick();
        until(() -> firstGoods().equals("男士商务衬衫"));
        a.findViewById(R.id.change_item).performClick();
        // Counted before the popup choice, so exactly one new getgoods request must follow it.
        long asked = goodsAsked();
        ((AdapterView<?>) popup().getContentView().findViewById(R.id.high_return_popgrid)).performItemClick(null, 3, 3);
        until(() -> firstGoods().equals("坚果礼盒"));
        assertEquals(asked + 1, goodsAsked());
        assertEquals("坚果礼盒", firstGoods());
        // Tapping the same tab again after a popup choice must load that tab once more and colour
        // its text red.
        men.performClick();
        until(() -> firstGoods().equals("男士商务衬衫"));
        assertEquals(a.getResources().getColor(R.color.red), men.getCurrentTextColor());

        PtrClassicFrameLayout ptr = instantRefresh(a.findViewById(R.id.rotate_header_grid_view_frame));
        // One request is expected from the refresh.
        long refreshed = goodsAsked() + 1;
        ptr.autoRefresh();
        until(() -> firstGoods().equals("雪纺连衣裙"));
        assertEquals(refreshed, goodsAsked());
        assertEquals("雪纺连衣裙", firstGoods());
        // After the refresh the checked radio id is 0.
        assertEquals(0, tabs.getCheckedRadioButtonId());
        ptr.autoRefresh(); // 全部 is checked already: it is loaded again
        // A second refresh with the same tab checked must issue exactly one more request.
        until(() -> goodsAsked() > refreshed);
        assertEquals(refreshed + 1, goodsAsked());
        men.performClick();
        until(() -> firstGoods().equals("男士商务衬衫"));
    }

    /** The points tile of a logged-in user opens the integral page over https, as its URL carries the token. */
    @Test
    public void pointsTileOpensIntegralPageOverHttps() throws Exception {
        // Tile 5 of the entry grid must open the integral page with this login's token appended to
        // the URL.
        String token = login("user1", "123456");
        start();
        until(() -> tiles() != null);
        tiles().getAdapter().getView(5, null, tiles()).performClick();
        assertEquals("https://shop.example/?mod=wap&act=paybalance&ctrl=integral&token=" + token, shadowOf(a).getNextStartedActivity().getStringExtra("url"));
    }

    private GridView tiles() {
        android.view.ViewGroup pager = a.findViewById(R.id.viewPager);
        // The pager has no grids until the first home answer has come back.
        if (pager == null) return null; // the header comes with the first answer
        for (int i = 0; i < pager.getChildCount(); i++)
            if (((GridView) pager.getChildAt(i)).getAdapter() instanceof HomeGridAdapter) return (GridView) pager.getChildAt(i);
        return null;
    }

    /** The marquee turns on one thread: a refresh replaces it, and it ends with the screen. */
    @Test
    public void marqueeKeepsOneThreadThroughRefreshAndEndsWithScreen() {
        // Threads alive before this test are excluded, so marquee threads left by other tests do
        // not count.
        Set<Thread> earlier = marquees();
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        a = c.get();
        until(() -> !text(R.id.home_tv).isEmpty() && !firstGoods().isEmpty());
        Set<Thread> first = marquees();
        PtrClassicFrameLayout ptr = instantRefresh(a.findViewById(R.id.rotate_header_grid_view_frame));
        ptr.autoRefresh();
        // Waiting for a thread outside the first set proves the refresh started its own marquee
        // before the count of one is checked.
        until(() -> !first.containsAll(marquees())); // the refresh's marquee has started
        until(() -> marquees().stream().filter(t -> !earlier.contains(t)).count() == 1);
        assertEquals("新用户注册即送100积分", text(R.id.home_tv));
        // Destroying the screen must end every marquee thread this test started.
        c.pause().stop().destroy();
        until(() -> marquees().stream().noneMatch(t -> !earlier.contains(t)));
    }

    private static Set<Thread> marquees() {
        // Marquee threads are recognised as live threads whose class is nested inside
        // HomeFragment.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.isAlive() && t.getClass().getName().startsWith("com.fennonex.www.fragment.HomeFragment$")).collect(Collectors.toSet());
    }

    private PopupWindow popup() {
        // Null until some popup has been shown.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void updatePopupOpensDownloadOrIsSkippedForThisVersion() {
        start();
        // The update popup comes by itself; ok must start a view intent for the download URL.
        until(() -> popup() != null);
        PopupWindow first = popup();
        first.getContentView().findViewById(R.id.ok).performClick();
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals("https://shop.example/?mod=wap&act=download&ctrl=app", i.getDataString());
        // A second start shows a new popup. Ticking its check box before cancel must save version
        // "8" under my_version.
        start();
        until(() -> popup() != first);
        View v = popup().getContentView();
        assertEquals("修复已知问题", ((Update) ((AdapterView<?>) v.findViewById(R.id.update_list)).getAdapter().getItem(1)).getContent());
        ((CheckBox) v.findViewById(R.id.update_check)).setChecked(true);
        v.findViewById(R.id.cancel).performClick();
        assertEquals("8", SPUtils.getPrefString(a, "my_version", ""));
    }

    @Test
    public void classifyShowsTopCategoriesAndChildren() {
        // Four top categories; choosing the third replaces the child list, and child 1 then starts
        // a search carrying temp "1", the child's name and its cid.
        start().findViewById(R.id.tab_classify).performClick();
        until(() -> adapter(R.id.classify_two) != null && adapter(R.id.classify_two).getCount() > 0);
        assertEquals(4, adapter(R.id.classify_one).getCount());
        assertEquals("连衣裙", ((ClassifyTwo) adapter(R.id.classify_two).getItem(0)).getCategory_name());
        android.view.ViewGroup one = a.findViewById(R.id.classify_one);
        adapter(R.id.classify_one).getView(2, null, one).performClick();
        until(() -> ((ClassifyTwo) adapter(R.id.classify_two).getItem(0)).getCategory_name().equals("零食"));
        adapter(R.id.classify_two).getView(1, null, one).performClick();
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("1", i.getStringExtra("temp"));
        assertEquals("茶饮", i.getStringExtra("title"));
        assertEquals("432", i.getStringExtra("cid"));
    }

    @Test
    public void meShowsLoginRowThenSavedUser() throws Exception {
        // Logged out, the me tab shows the login row and its button opens LoginActivity.
        start().findViewById(R.id.tab_me).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.unlogin).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.logined).getVisibility());
        a.findViewById(R.id.login).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        login("user1", "123456");
        // Leaving and returning to the me tab makes it read the saved user.
        a.findViewById(R.id.tab_home).performClick();
        a.findViewById(R.id.tab_me).performClick();
        until(() -> text(R.id.user_name).equals("用户1"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.logined).getVisibility());
        assertEquals("0", text(R.id.f_coin));
        assertEquals("普通会员", text(R.id.diamond));
        assertEquals("推广ID:101", text(R.id.tid));
        assertEquals("手机号码:13800000001", text(R.id.add_phone));
        ((AdapterView<?>) a.findViewById(R.id.my_grid)).performItemClick(null, 7, 7);
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(InvitationActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("用户1", i.getStringExtra("nickname"));
        assertEquals("101", i.getStringExtra("tid"));
        a.findViewById(R.id.my_diamond).performClick();
        assertTrue(shadowOf(a).getNextStartedActivity().getStringExtra("url").contains("act=memgrade&ctrl=grade&token="));
    }

    @Test
    public void recreatedActivityKeepsOneFragmentPerTab() {
        // After recreate, main_content must hold three children, one fragment per tab, not a
        // second set.
        a = Robolectric.buildActivity(MainActivity.class).setup().recreate().get();
        assertEquals(3, ((android.view.ViewGroup) a.findViewById(R.id.main_content)).getChildCount());
    }

    @Test
    public void meDropsTokenTheServerRefuses() {
        // A token the server does not know must be cleared to an empty string, and the me tab must
        // fall back to the login row.
        SPUtils.setPrefString(RuntimeEnvironment.getApplication(), "token", "unknown");
        start().findViewById(R.id.tab_me).performClick();
        until(() -> a.findViewById(R.id.unlogin).getVisibility() == View.VISIBLE);
        assertEquals("", Token.getToken(a));
    }
}
