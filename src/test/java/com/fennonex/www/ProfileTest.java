/*
 * Drives profile, address, favourites, message and settings screens as user3, whose login runs
 * before each test so the saved token is fresh. Screens are chained with next, which checks and
 * builds whatever the last screen started; results are handed over with receiveResult, and
 * returning to a screen is simulated with pause().resume() on its controller so it reloads.
 * Verification codes are read from the server log through lastCode. Several tests save the token
 * "bad" to make the server answer that login is required, and until idles the main looper while
 * Volley answers arrive.
 */
package com.fennonex.www;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.fennonex.www.enty.AddressManager;
import com.fennonex.www.network.Urls;
import com.fennonex.www.push.MyApplication;
import com.fennonex.www.ui.*;
import com.fennonex.www.utils.SPUtils;
import com.fennonex.www.utils.Token;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class ProfileTest extends ShopTest {
    /**
     * user3's token from in, used for direct server posts and to restore the saved token after a
     * bad one.
     */
    String token;

    @Before
    public void in() throws Exception {
        token = login("user3", "123456");
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void set(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    static String toast() {
        return ((TextView) ((ViewGroup) ShadowToast.getLatestToast().getView()).getChildAt(0)).getText().toString();
    }

    /** Builds the activity that `from` started last. */
    static <T extends Activity> T next(Activity from, Class<T> c) {
        Intent i = shadowOf(from).getNextStartedActivity();
        // The class is checked before building, so a screen opening the wrong activity fails with
        // both class names.
        assertEquals(c.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(c, i).setup().get();
    }

    static Adapter items(ListView lv) {
        Adapter a = lv.getAdapter();
        // A list with header or footer rows wraps its adapter; the wrapped one counts data rows
        // only, so 20 favourites read 20 whether or not a loading footer is shown.
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    static void confirmPopup() {
        // Clicks ok in the latest popup window, which the delete buttons open to confirm.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ok).performClick();
    }

    /** Opens the row's screen, asks for a code for target, types it and waits until the screen closes. */
    static void verify(Activity p, int row, Class<? extends Activity> c, String target) throws Exception {
        p.findViewById(row).performClick();
        Activity m = next(p, c);
        set(m, R.id.edit_phone, target);
        // Clearing toasts first makes the wait below match this request's toast, not one left from
        // an earlier step.
        ShadowToast.reset();
        Thread.sleep(3000); // ClickLimit: one code request in 3 s, app-wide
        m.findViewById(R.id.get_code).performClick();
        // The code is typed only after the server has sent it, since lastCode reads the newest
        // logged code for the target.
        until(() -> ShadowToast.getLatestToast() != null && toast().equals("验证码已发送"));
        set(m, R.id.code, lastCode(target));
        m.findViewById(R.id.ok).performClick();
        until(m::isFinishing);
    }

    @Test
    public void profileChangesShowOnReturn() throws Exception {
        // The controller is kept so the screen can later be paused and resumed to reload.
        ActivityController<PersonalMsgActivity> pc = Robolectric.buildActivity(PersonalMsgActivity.class).setup();
        PersonalMsgActivity p = pc.get();
        // The phone text is filled from the server answer, so it is awaited before any change.
        until(() -> text(p, R.id.pm_phone_tv).equals("13800000003"));
        verify(p, R.id.pm_phone, ModifyPhoneActivity.class, "13900000333");
        p.findViewById(R.id.pm_nick).performClick();
        ModifyNickActivity n = next(p, ModifyNickActivity.class);
        set(n, R.id.nick_text, "小三");
        n.findViewById(R.id.ok).performClick();
        until(n::isFinishing);
        p.findViewById(R.id.pm_alipay).performClick();
        ModifyAlipayActivity a = next(p, ModifyAlipayActivity.class);
        set(a, R.id.alipay_tv, "pay3@mail.example");
        set(a, R.id.alipay_name, "张三");
        a.findViewById(R.id.ok).performClick();
        until(a::isFinishing);
        verify(p, R.id.pm_email, ModifyEmailActivity.class, "new3@mail.test");
        // Resuming makes the screen fetch the user again, so all four changes made on child
        // screens must show together.
        pc.pause().resume();
        until(() -> text(p, R.id.pm_nick_tv).equals("小三") && text(p, R.id.pm_alipay_tv).equals("pay3@mail.example (张三)")
                && text(p, R.id.pm_phone_tv).equals("13900000333") && text(p, R.id.pm_email_tv).equals("new3@mail.test"));
    }

    @Test
    public void addEditDefaultDeleteAddress() throws Exception {
        // One address is added by direct post so row 0 exists for the default check later.
        post(Urls.ADDADDRESS, "token=" + token + "&ProvinceID=11&CityID=1101&DistrictID=110101&name=" + enc("甲") + "&mobile=13800000003&address=1");
        ActivityController<AddressManagerActivity> mc = Robolectric.buildActivity(AddressManagerActivity.class).setup();
        AddressManagerActivity m = mc.get();
        ListView lv = m.findViewById(R.id.address_list);
        until(() -> lv.getAdapter() != null);
        // n is the address count before adding; the new address lands at position n.
        int n = lv.getCount();
        m.findViewById(R.id.add_address).performClick();
        AddAddressActivity add = next(m, AddAddressActivity.class);
        set(add, R.id.receiver, "李四");
        set(add, R.id.phone, "13900000003");
        set(add, R.id.detail, "文三路1号");
        add.findViewById(R.id.area_ly).performClick();
        // The area picker is started for a result, so its intent is taken from the for-result
        // record.
        ShadowActivity.IntentForResult ir = shadowOf(add).getNextStartedActivityForResult();
        ProvinceActivity pv = Robolectric.buildActivity(ProvinceActivity.class, ir.intent).setup().get();
        ListView pl = pv.findViewById(R.id.listview);
        // The array holds the last adapter seen, as the lambda needs an effectively final
        // reference.
        Object[] shown = {null};
        for (int i = 0; i < 3; i++) {
            // Province, city and district pages each replace the adapter; waiting for a new one
            // before clicking position 1 picks the second entry at each level.
            until(() -> pl.getAdapter() != shown[0]);
            shown[0] = pl.getAdapter();
            pl.performItemClick(null, 1, 1);
        }
        // The picker closes with result code 7, which is handed back to the add screen by hand.
        assertEquals(7, shadowOf(pv).getResultCode());
        shadowOf(add).receiveResult(ir.intent, 7, shadowOf(pv).getResultIntent());
        assertEquals("浙江省 宁波市 鄞州区", text(add, R.id.area));
        add.findViewById(R.id.ok).performClick();
        until(add::isFinishing);
        mc.pause().resume();
        until(() -> lv.getCount() == n + 1);
        AddressManager a = (AddressManager) lv.getAdapter().getItem(n);
        // A newly added address is not the default.
        assertEquals("0", a.getIs_default());
        lv.getAdapter().getView(n, null, lv).findViewById(R.id.edit).performClick();
        AddressEditActivity e = next(m, AddressEditActivity.class);
        assertEquals("文三路1号", text(e, R.id.detail));
        set(e, R.id.receiver, "王五");
        e.findViewById(R.id.ok).performClick();
        until(e::isFinishing);
        mc.pause().resume();
        until(() -> ((AddressManager) lv.getAdapter().getItem(n)).getName().equals("王五"));
        lv.getAdapter().getView(n, null, lv).findViewById(R.id.set_default).performClick();
        until(() -> ((AddressManager) lv.getAdapter().getItem(n)).getIs_default().equals("1"));
        // Setting row n as default takes the flag off row 0.
        assertEquals("0", ((AddressManager) lv.getAdapter().getItem(0)).getIs_default());
        lv.getAdapter().getView(n, null, lv).findViewById(R.id.delete).performClick();
        confirmPopup();
        until(() -> lv.getCount() == n);
        // The server's own list confirms the delete, not only the screen.
        assertEquals(n, post(Urls.ADDRESS, "token=" + token).getJSONArray("data").size());
    }

    @Test
    public void favouritesPagesOpenAndDelete() {
        MyFavoriteActivity f = Robolectric.buildActivity(MyFavoriteActivity.class).setup().get();
        ListView lv = f.findViewById(R.id.favorite_list);
        until(() -> lv.getAdapter() != null);
        assertEquals(20, items(lv).getCount());
        // Reports the last row visible (1 + 20 = 21 of 21); the idle state then loads page two,
        // which ends at 22 items with no footer left.
        f.onScroll(lv, 1, 20, 21);
        f.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        until(() -> items(lv).getCount() == 22);
        assertEquals(0, lv.getFooterViewsCount());
        items(lv).getView(21, null, lv).performClick();
        Intent i = shadowOf(f).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        // A favourite row opens its goods page as a VIEW intent whose address ends with the goods
        // id.
        assertTrue(i.getDataString().endsWith("id=530022"));
        items(lv).getView(0, null, lv).findViewById(R.id.delete).performClick();
        confirmPopup();
        until(() -> items(lv).getCount() == 21);
        // After deleting row 0, the former second favourite is first.
        assertEquals("碎花连衣裙", ((TextView) items(lv).getView(0, null, lv).findViewById(R.id.goods_title)).getText());
    }

    @Test
    public void messagesAndDetail() {
        MessageActivity m = Robolectric.buildActivity(MessageActivity.class).setup().get();
        ListView lv = m.findViewById(R.id.message_list);
        until(() -> lv.getAdapter() != null);
        assertEquals(4, lv.getCount());
        assertEquals("系统升级通知", ((TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.title_tv)).getText());
        lv.getAdapter().getView(1, null, lv).performClick();
        // The progress dialog shows while the detail loads; the wait ends when another dialog has
        // replaced it.
        until(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        assertTrue(((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message)).getText().toString().startsWith("您的订单返利 12 积分已到账"));
        lv.getAdapter().getView(2, null, lv).performClick();
        // The third message opens the web view with the saved token appended to the address.
        assertEquals(Urls.web_view_url + "&token=" + token, shadowOf(m).getNextStartedActivity().getStringExtra("url"));
        lv.getAdapter().getView(3, null, lv).performClick();
        assertEquals(ServiceActivity.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void settingRowsAndLogout() {
        SettingActivity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
        s.findViewById(R.id.set_favorite).performClick();
        assertEquals(MyFavoriteActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
        s.findViewById(R.id.set_address).performClick();
        assertEquals(AddressManagerActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
        s.findViewById(R.id.update_ly).performClick();
        until(() -> ShadowToast.getLatestToast() != null && toast().equals("发现新版本 8"));
        s.findViewById(R.id.logout).performClick();
        // Logout empties the token and closes settings; a screen built next finds no token and
        // starts LoginActivity.
        assertEquals("", Token.getToken(s));
        assertTrue(s.isFinishing());
        MessageActivity m = Robolectric.buildActivity(MessageActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void formChecksAndBadToken() {
        AddAddressActivity add = Robolectric.buildActivity(AddAddressActivity.class).setup().get();
        set(add, R.id.receiver, "李四");
        set(add, R.id.phone, "13900000003");
        set(add, R.id.detail, "文三路1号");
        // With the area never chosen, saving reports an empty field.
        add.findViewById(R.id.ok).performClick();
        assertEquals("某项不能为空", toast());
        ModifyNickActivity n = Robolectric.buildActivity(ModifyNickActivity.class).setup().get();
        n.findViewById(R.id.ok).performClick();
        assertEquals("请输入昵称", toast());
        ModifyAlipayActivity a = Robolectric.buildActivity(ModifyAlipayActivity.class).setup().get();
        a.findViewById(R.id.ok).performClick();
        assertEquals("请输入支付宝账号", toast());
        set(a, R.id.alipay_tv, "pay3@mail.example");
        set(a, R.id.alipay_name, "张");
        a.findViewById(R.id.ok).performClick();
        assertEquals("请输入正确的姓名", toast());
        // With a bad token the server refuses the nickname change, and the screen stays open.
        SPUtils.setPrefString(MyApplication.getContext(), "token", "bad");
        set(n, R.id.nick_text, "坏");
        n.findViewById(R.id.ok).performClick();
        until(() -> toast().equals("请先登录"));
        assertTrue(!n.isFinishing());
        ShadowToast.reset();
        // The address list toasts the same login message on its first load.
        Robolectric.buildActivity(AddressManagerActivity.class).setup();
        until(() -> ShadowToast.getLatestToast() != null && toast().equals("请先登录"));
    }

    @Test
    public void failedAnswersKeepScreensOpen() {
        String err = RuntimeEnvironment.getApplication().getString(R.string.serverError);
        MessageActivity m = Robolectric.buildActivity(MessageActivity.class).setup().get();
        // The first load is awaited so its own answers cannot overwrite the toast checked below.
        until(() -> ((ListView) m.findViewById(R.id.message_list)).getAdapter() != null);
        ShadowToast.reset();
        m.onAccessComplete(false, null, new VolleyError(), "get"); // the user-info request fails
        assertEquals(err, toast());
        ModifyNickActivity n = Robolectric.buildActivity(ModifyNickActivity.class).setup().get();
        set(n, R.id.nick_text, "小三");
        ShadowToast.reset();
        n.onAccessComplete(false, null, new VolleyError(), null); // updateUser: no answer
        assertEquals(err, toast());
        assertTrue(!n.isFinishing());
        ModifyAlipayActivity a = Robolectric.buildActivity(ModifyAlipayActivity.class).setup().get();
        ShadowToast.reset();
        a.onAccessComplete(false, null, new VolleyError(), null);
        assertEquals(err, toast());
        assertTrue(!a.isFinishing());
    }

    @Test
    public void favouritesScrollAfterAFailedLoad() {
        // With a bad token before the first load, the favourites list never gets an adapter.
        SPUtils.setPrefString(MyApplication.getContext(), "token", "bad");
        MyFavoriteActivity f = Robolectric.buildActivity(MyFavoriteActivity.class).setup().get();
        ListView lv = f.findViewById(R.id.favorite_list);
        until(() -> ShadowToast.getLatestToast() != null && toast().equals("请先登录"));
        // Reports reaching the end of a one-row list; the idle state must not create an adapter.
        f.onScroll(lv, 0, 1, 1);
        f.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals(null, lv.getAdapter());
    }

    @Test
    public void favouritesNextPageAfterAFailedOne() {
        MyFavoriteActivity f = Robolectric.buildActivity(MyFavoriteActivity.class).setup().get();
        ListView lv = f.findViewById(R.id.favorite_list);
        until(() -> lv.getAdapter() != null);
        // Page two is asked for with a bad token and fails; the token is then restored and the
        // same scroll repeated.
        SPUtils.setPrefString(MyApplication.getContext(), "token", "bad");
        ShadowToast.reset();
        f.onScroll(lv, 1, 20, 21);
        f.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        until(() -> ShadowToast.getLatestToast() != null && toast().equals("请先登录"));
        SPUtils.setPrefString(MyApplication.getContext(), "token", token);
        f.onScroll(lv, 1, 20, 21);
        f.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        until(() -> items(lv).getCount() > 20); // page 2 again, not page 3
    }
}
