/*
 * Robolectric tests that drive the goods screens end to end: the paged high-return grid, likes and
 * footprints, search by hot word and brand, mall categories, the web page with its JavaScript
 * bridge and trade callback, shake, and footprint row reuse. Most tests start an activity through
 * start, wait for an adapter to reach a given count, then click rows or buttons and check the
 * intent that was started, a popup, or the user record that Store holds. The static helpers are
 * shared across tests and hold no state, apart from the URL list in Loads.
 */
package com.fennonex.www;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.alibaba.baichuan.android.trade.adapter.login.AlibcLogin;
import com.alibaba.baichuan.android.trade.model.ResultType;
import com.alibaba.baichuan.android.trade.model.TradeResult;
import com.alibaba.fastjson.JSONObject;
import com.fennonex.www.adapter.HisBabyAdapter;
import com.fennonex.www.enty.HighReturn;
import com.fennonex.www.enty.HisBaby;
import com.fennonex.www.ui.BrandActivity;
import com.fennonex.www.ui.HighReturnActivity;
import com.fennonex.www.ui.HisBabyActivity;
import com.fennonex.www.ui.LoginActivity;
import com.fennonex.www.ui.MallReturnActivity;
import com.fennonex.www.ui.SearchActivity;
import com.fennonex.www.ui.ShakeActivity;
import com.fennonex.www.ui.ShakeHisActivity;
import com.fennonex.www.ui.WebActivity;
import com.fennonex.www.widget.GridViewWithHeaderAndFooter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import shopstub.Store;

public class GoodsTest extends ShopTest {
    /**
     * Goods detail URL prefix; a goods id is appended to it, so DETAIL + "1" is expected to end in
     * "id=53001".
     */
    static final String DETAIL = "https://shop.example/?mod=wap&act=goods&ctrl=detail&id=5300";
    /**
     * Used to build intents and, through its shadow, to read which activity the code under test
     * started.
     */
    final Application app = RuntimeEnvironment.getApplication();

    /**
     * setup runs the activity through create, start and resume to a visible state before returning
     * it, so its views and first requests are already under way.
     */
    static <T extends Activity> T start(Class<T> c, Intent i) {
        return Robolectric.buildActivity(c, i).setup().get();
    }

    /**
     * Every extra is passed as a string; the same intent opens the grid in the first two tests.
     */
    Intent high() {
        return new Intent(app, HighReturnActivity.class).putExtra("title", "精品优选")
                .putExtra("type_one", "3").putExtra("type_two", "1").putExtra("item", "0");
    }

    /**
     * The count is taken from the unwrapped goods adapter, so n counts goods only: 20 is the first
     * page and 29 is the first page plus the second.
     */
    static GridViewWithHeaderAndFooter grid(Activity a, int n) {
        GridViewWithHeaderAndFooter g = a.findViewById(R.id.high_grid);
        until(() -> g.getAdapter() != null && goods(g).getCount() == n);
        return g;
    }

    /**
     * The header-and-footer grid hands back a wrapper around the goods adapter; unwrapping it
     * keeps positions and counts free of header and footer rows.
     */
    static android.widget.ListAdapter goods(GridViewWithHeaderAndFooter g) {
        return g.getAdapter() instanceof WrapperListAdapter ? ((WrapperListAdapter) g.getAdapter()).getWrappedAdapter() : g.getAdapter();
    }

    /**
     * Unlike grid, this does not unwrap, so it is meant for plain lists and grids whose adapter
     * count is the item count.
     */
    static AdapterView<?> loaded(Activity a, int id, int n) {
        AdapterView<?> v = a.findViewById(id);
        until(() -> v.getAdapter() != null && v.getAdapter().getCount() == n);
        return v;
    }

    /**
     * Fails unless the latest popup's title equals title, then returns its ok button so the caller
     * can confirm.
     */
    static TextView popup(String title) {
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals(title, ((TextView) pop.getContentView().findViewById(R.id.pop_title)).getText().toString());
        return pop.getContentView().findViewById(R.id.ok);
    }

    /**
     * Each call takes the next started intent off the application's queue, so successive calls see
     * successive launches.
     */
    String started() {
        return shadowOf(app).getNextStartedActivity().getDataString();
    }

    @Test
    public void highReturnPagesAndLastPageDropsFooterAndLoggedOutLikeAsksLogin() throws Exception {
        HighReturnActivity a = start(HighReturnActivity.class, high());
        GridViewWithHeaderAndFooter g = grid(a, 20);
        // The tab strip is expected to hold five tabs.
        assertEquals(5, ((RadioGroup) a.findViewById(R.id.hot_radio)).getChildCount());
        // While more pages remain, one footer sits under the goods.
        assertEquals(1, g.getFooterViewCount());
        // Selecting the last row and reporting an idle scroll mimics a user who stops at the end,
        // and that is what asks for the next page.
        g.setSelection(g.getCount() - 1);
        shadowOf(getMainLooper()).idle();
        shadowOf(g).getOnScrollListener().onScrollStateChanged(g, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        grid(a, 29);
        // Once the last page has come, the footer is gone, so 29 is the whole list.
        assertEquals(0, g.getFooterViewCount());

        // A fresh row for the first goods; tapping like while logged out must raise the login
        // popup, and confirming it opens LoginActivity.
        goods(g).getView(0, null, g).findViewById(R.id.is_like).performClick();
        popup("添加到我的喜欢需要登录，是否立即登录？").performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Position 20 is the first goods of page two, so likes on rows from a later page are
        // covered too.
        View row = goods(g).getView(20, null, g); // a second-page goods
        CheckBox like = row.findViewById(R.id.is_like);
        like.performClick();
        // Cancel is pressed here, so the check box must not stay checked after the row is bound
        // again.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.cancel).performClick();
        goods(g).getView(20, row, g); // the grid binds the row again once the pop-up closes
        assertFalse(like.isChecked());

        // Once logged in, the same check box now saves the like; the goods at position 20 carries
        // id 21.
        login("user2", "123456");
        like.performClick();
        until(() -> Store.byName("user2").getJSONArray("likes") != null && !Store.byName("user2").getJSONArray("likes").isEmpty());
        assertEquals("21", Store.byName("user2").getJSONArray("likes").getJSONObject(0).getString("id"));
    }

    @Test
    public void likeAndDetailAddFootprintShownInHisBaby() throws Exception {
        login("user4", "123456");
        JSONObject u = Store.byName("user4");
        HighReturnActivity a = start(HighReturnActivity.class, high());
        GridViewWithHeaderAndFooter g = grid(a, 20);
        View item = goods(g).getView(0, null, g);
        item.findViewById(R.id.is_like).performClick();
        until(() -> u.getJSONArray("likes") != null && !u.getJSONArray("likes").isEmpty());
        assertEquals("1", u.getJSONArray("likes").getJSONObject(0).getString("id"));
        item.findViewById(R.id.is_like).performClick();
        until(() -> u.getJSONArray("likes").isEmpty());

        // A tap on the row, not on like, opens the detail page for goods id 1.
        item.performClick();
        assertEquals(DETAIL + "1", started());
        until(() -> u.getJSONArray("footmarks") != null && !u.getJSONArray("footmarks").isEmpty());
        // The list is expected to hold exactly as many rows as the user record has footmarks.
        ListView list = (ListView) loaded(start(HisBabyActivity.class, null), R.id.listview, u.getJSONArray("footmarks").size());
        assertEquals("雪纺连衣裙", ((HisBaby) list.getAdapter().getItem(0)).getGoods_title());
    }

    @Test
    public void searchByHotWordAndByBrand() {
        SearchActivity s = start(SearchActivity.class, new Intent(app, SearchActivity.class).putExtra("temp", "0"));
        loaded(s, R.id.hot_grid, 6).performItemClick(null, 3, 3);
        assertEquals("蓝牙耳机", ((HighReturn) goods(grid(s, 1)).getItem(0)).getGoods_title());

        BrandActivity b = start(BrandActivity.class, null);
        loaded(b, R.id.brand_grid, 4).performItemClick(null, 2, 2);
        SearchActivity brand = start(SearchActivity.class, shadowOf(app).getNextStartedActivity());
        grid(brand, 2);
        assertEquals("声浪", ((TextView) brand.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void mallCategoryMallOpensWebPage() {
        MallReturnActivity m = start(MallReturnActivity.class, null);
        loaded(m, R.id.mall_grid, 2);
        ((ListView) m.findViewById(R.id.mall_cates)).performItemClick(null, 1, 1);
        loaded(m, R.id.mall_grid, 1).performItemClick(null, 0, 0);
        WebActivity w = start(WebActivity.class, shadowOf(app).getNextStartedActivity());
        assertEquals("数码城", ((TextView) w.findViewById(R.id.WebTitleTxt)).getText().toString());
        assertEquals("https://shop.example/?mod=wap&act=mall&ctrl=go&id=3",
                shadowOf((WebView) w.findViewById(R.id.main_web)).getLastLoadedUrl());
    }

    @Test
    public void webDetailLoggedOutThenPayResultAndCart() throws Exception {
        // The page's JavaScript interface, registered as AndroidWebView, is called directly with
        // goods id 53002 and an empty second argument while logged out.
        WebActivity w = start(WebActivity.class, new Intent(app, WebActivity.class).putExtra("url", "https://shop.example/?mod=wap&act=topic&ctrl=new"));
        ((WebActivity.androidJs) shadowOf((WebView) w.findViewById(R.id.main_web)).getJavascriptInterface("AndroidWebView"))
                .showInfoFromJs("53002", "");
        popup("登录后才能获得返利，是否立即登录？");
        // Declining the login still opens the detail page for that goods.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.cancel).performClick();
        assertEquals("https://shop.example/?mod=wap&act=goods&ctrl=detail&id=53002", started());

        login("user4", "123456");
        // A trade session with an open id is set before the pay result arrives, and the success
        // callback must copy that open id into the user's buyer_id.
        AlibcLogin.Session s = new AlibcLogin.Session();
        s.openId = "tb-user4";
        AlibcLogin.getInstance().setSession(s);
        TradeResult t = new TradeResult();
        t.resultType = ResultType.TYPEPAY;
        t.payResult = new TradeResult.PayResult();
        // TradeCallback is an inner class, so it is built on a RequestUtils tied to this activity.
        new RequestUtils(w).new TradeCallback().onTradeSuccess(t);
        until(() -> "tb-user4".equals(Store.byName("user4").getString("buyer_id")));
        // The session is cleared first, so the cart URL is expected even with no trade session
        // set.
        AlibcLogin.getInstance().setSession(null);
        RequestUtils.getInstance(w).showCart();
        assertEquals("https://shop.example/?mod=wap&act=cart&ctrl=index", started());
    }

    @Test
    public void shakeBySensorAndButtonUntilNoneLeftThenHistory() throws Exception {
        login("user4", "123456");
        // The accelerometer is added before the activity starts, so the shake screen finds one
        // when it comes up.
        SensorManager sm = (SensorManager) app.getSystemService(Activity.SENSOR_SERVICE);
        Sensor acc = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sm).addSensor(acc);
        ShakeActivity a = start(ShakeActivity.class, null);
        TextView count = a.findViewById(R.id.count);
        // Three chances to start with: the sensor event uses one, two button presses use the rest,
        // and a fourth attempt only raises the toast.
        until(() -> count.getText().toString().equals("今天还有3次机会"));
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(acc)
                .setValues(new float[]{20, 0, 9.8f}).build());
        until(() -> count.getText().toString().equals("今天还有2次机会"));
        // The drawn goods is shown after a shake.
        assertEquals(View.VISIBLE, a.findViewById(R.id.shake_goods).getVisibility());
        for (String left : new String[]{"1", "0"}) {
            a.findViewById(R.id.shake_btn).performClick();
            until(() -> count.getText().toString().equals("今天还有" + left + "次机会"));
        }
        a.findViewById(R.id.shake_btn).performClick();
        until(() -> ShadowToast.getLatestToast() != null && "今天的摇一摇机会已用完，明天再来吧".equals(
                ((TextView) ((ViewGroup) ShadowToast.getLatestToast().getView()).getChildAt(0)).getText().toString()));

        a.findViewById(R.id.shake_his).performClick();
        // All three successful shakes are expected in the history list.
        loaded(start(ShakeHisActivity.class, shadowOf(app).getNextStartedActivity()), R.id.listview, 3);
    }

    /** Every URL a WebView is told to load, in order. */
    @Implements(WebView.class)
    public static class Loads extends ShadowWebView {
        /**
         * Static, so it is shared by every test that runs under this shadow; the test that reads
         * it clears it first.
         */
        static final List<String> urls = new ArrayList<>();

        @Implementation
        protected void loadUrl(String url) {
            // Recorded before the call is passed on, so the base shadow still tracks the last
            // loaded URL.
            urls.add(url);
            super.loadUrl(url);
        }
    }

    @Test
    @Config(shadows = Loads.class)
    public void webPageTradeViewGetsTheIntentUrl() {
        // Config on the test applies the Loads shadow to this test alone.
        Loads.urls.clear();
        String url = "https://shop.example/?mod=wap&act=topic&ctrl=new";
        start(WebActivity.class, new Intent(app, WebActivity.class).putExtra("url", url));
        assertEquals(url, Loads.urls.get(0)); // the trade SDK's page, shown in the view first
    }

    @Test
    public void footprintRowReusedForGoodsWithShopShowsTheShop() {
        HisBaby none = new HisBaby(), shop = new HisBaby();
        shop.setGoods_shop("天猫");
        HisBabyAdapter ad = new HisBabyAdapter(Arrays.asList(none, shop), start(HisBabyActivity.class, null));
        View row = ad.getView(0, null, null);
        assertEquals(View.GONE, row.findViewById(R.id.store).getVisibility());
        ad.getView(1, row, null);
        assertEquals(View.VISIBLE, row.findViewById(R.id.store).getVisibility());
        assertEquals("来自：天猫", ((TextView) row.findViewById(R.id.store)).getText().toString());
    }
}
