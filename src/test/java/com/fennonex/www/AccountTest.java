/*
 * Robolectric tests for the account screens: password login, third-party login followed by phone
 * binding, phone registration with location and service-point picking, email registration and
 * password reset. Each test drives real activities through their views, then checks toasts, closed
 * screens and the stored token, and confirms results on the server through the inherited post
 * helper. Phone numbers and emails come from fresh(), so new accounts do not clash across runs.
 * Geocoding is answered by the Geo shadow, whose shared list setUp empties before each test.
 * signOut clears the fake QQ, WeChat and Taobao logins after each test.
 */
package com.fennonex.www;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.baichuan.android.trade.adapter.login.AlibcLogin;
import com.alibaba.fastjson.JSONObject;
import com.fennonex.www.ui.LocationActivity;
import com.fennonex.www.ui.LoginActivity;
import com.fennonex.www.ui.LoginPhoneActivity;
import com.fennonex.www.ui.MyLocationActivity;
import com.fennonex.www.ui.RegisterActivity;
import com.fennonex.www.ui.ResetPassActivity;
import com.fennonex.www.utils.Md5;
import com.fennonex.www.utils.SPUtils;
import com.fennonex.www.utils.Token;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import cn.jpush.android.api.JPushInterface;

/**
 * Registers Geo for every test in this class, so all Geocoder instances read the same Geo.list.
 */
@Config(shadows = AccountTest.Geo.class)
public class AccountTest extends ShopTest {
    /** One answer for every Geocoder (Robolectric's keeps it per instance; the screens make their own). */
    @Implements(Geocoder.class)
    public static class Geo {
        /**
         * Static, so a test can set the answer before a screen creates its Geocoder.
         */
        static List<Address> list = new ArrayList<>();

        @Implementation
        protected List<Address> getFromLocation(double lat, double lon, int n) { return list; }

        @Implementation
        protected List<Address> getFromLocationName(String name, int n) { return list; }
    }

    @Before
    public void setUp() {
        // An empty list makes every lookup find nothing until a test supplies addresses.
        Geo.list = new ArrayList<>();
    }

    @After
    public void signOut() {
        // Clearing the fake platform data and the Taobao session keeps one test's third-party
        // account out of the next test.
        UMShareAPI.setPlatformData(SHARE_MEDIA.QQ, null);
        UMShareAPI.setPlatformData(SHARE_MEDIA.WEIXIN, null);
        AlibcLogin.getInstance().setSession(null);
    }

    /** Clicks a get-code button after the 3 s that ClickLimit asks between such clicks. */
    static void codeClick(Activity a, int id) throws InterruptedException {
        // 3100 ms leaves a 100 ms margin over the 3 s gap.
        Thread.sleep(3100);
        click(a, id);
    }

    static void set(Activity a, int id, String s) { ((TextView) a.findViewById(id)).setText(s); }

    static String text(Activity a, int id) { return ((TextView) a.findViewById(id)).getText().toString(); }

    static void click(Activity a, int id) { a.findViewById(id).performClick(); }

    static String toast() {
        Toast t = ShadowToast.getLatestToast();
        // Reads the first child of the toast's view as its text, and returns null when no toast
        // has been shown.
        return t == null ? null : ((TextView) ((ViewGroup) t.getView()).getChildAt(0)).getText().toString();
    }

    static void toastIs(String msg) {
        try {
            // Waits for the expected toast. If until gives up, assertEquals reports the expected
            // and actual text instead of a bare timeout.
            until(() -> msg.equals(toast()));
        } catch (AssertionError e) {
            assertEquals(msg, toast());
        }
    }

    /**
     * Builds eleven digits starting with 159: a random 0.0000123 gives 1230, padded to 00001230,
     * for 15900001230.
     */
    static String fresh() { return "159" + String.format("%08d", (long) (Math.random() * 1e8)); }

    /**
     * Address with a fixed province and city. The district fills the sub-locality and the first
     * address line, which the screens later display.
     */
    static Address addr(String district, double lat, double lon) {
        Address a = new Address(Locale.CHINA);
        a.setAdminArea("广东省");
        a.setLocality("深圳市");
        a.setSubLocality(district);
        a.setLatitude(lat);
        a.setLongitude(lon);
        a.setAddressLine(0, "深圳市" + district + "某路1号");
        return a;
    }

    static JSONObject loginPost(String name, String pw) throws Exception {
        // The password is sent as its MD5 hex and the name URL-encoded.
        return post("http://mall-api.example/?act=api&ctrl=login", "username=" + enc(name) + "&pwd=" + Md5.MD5(pw));
    }

    /** Starts LoginActivity, clicks the button and waits until it opens a screen or closes. */
    static LoginActivity login(int button, String name, String pw) {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        set(a, R.id.user_name, name);
        set(a, R.id.password, pw);
        click(a, button);
        // A completed login closes the screen; a login that still needs a phone opens another
        // screen instead.
        until(() -> a.isFinishing() || shadowOf(a).peekNextStartedActivity() != null);
        return a;
    }

    static String bindToken(LoginActivity a) {
        // getNextStartedActivity removes the intent, so each login's binding screen can be read
        // only once.
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(LoginPhoneActivity.class.getName(), i.getComponent().getClassName());
        // The login screen stays open behind the binding screen.
        assertFalse(a.isFinishing());
        return i.getStringExtra("token");
    }

    @Test
    public void passwordLogin() {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Checks run in order: empty name, then empty password, then a wrong password rejected by
        // the server.
        click(a, R.id.login);
        toastIs("请输入用户名");
        set(a, R.id.user_name, "user2");
        click(a, R.id.login);
        toastIs("请输入密码");
        set(a, R.id.password, "654321");
        click(a, R.id.login);
        toastIs("用户名或密码错误");
        set(a, R.id.password, "123456");
        click(a, R.id.login);
        until(a::isFinishing);
        // A successful login stores a non-empty token and uses it as the push alias.
        assertFalse(Token.getToken(a).isEmpty());
        assertEquals(Token.getToken(a), JPushInterface.getAlias());
    }

    @Test
    public void loginWithoutPhoneOpensBinding() {
        LoginActivity a = login(R.id.login, "user8", "123456");
        assertFalse(bindToken(a).isEmpty());
        // The binding token travels only in the intent; nothing is stored until a phone is bound.
        assertEquals("", Token.getToken(a));
    }

    @Test
    public void thirdPartyLoginAndBindPhone() throws Exception {
        // Fresh openids make each run a new third-party user, so every login button below reaches
        // the binding screen.
        Map<String, String> qq = Map.of("openid", "qq" + fresh(), "screen_name", "Q友", "gender", "男",
                "province", "广东", "city", "深圳", "profile_image_url", "http://shop.example/q.png");
        UMShareAPI.setPlatformData(SHARE_MEDIA.QQ, qq);
        UMShareAPI.setPlatformData(SHARE_MEDIA.WEIXIN, Map.of("openid", "wx" + fresh(), "nickname", "微友", "headimgurl", ""));
        AlibcLogin.Session s = new AlibcLogin.Session();
        s.openId = "tb" + fresh();
        s.nick = "淘友";
        s.avatarUrl = "";
        AlibcLogin.getInstance().setSession(s);
        assertFalse(bindToken(login(R.id.wechat_login, "", "")).isEmpty());
        assertFalse(bindToken(login(R.id.taobao_login, "", "")).isEmpty());
        // The QQ account's token is the one bound to a phone below.
        String token = bindToken(login(R.id.qq_login, "", ""));

        Activity b = Robolectric.buildActivity(LoginPhoneActivity.class,
                new Intent().putExtra("token", token)).setup().get();
        String p = fresh();
        set(b, R.id.edit_phone, "2" + p);
        codeClick(b, R.id.get_code);
        toastIs("请输入正确的手机！");
        set(b, R.id.edit_phone, p);
        codeClick(b, R.id.get_code);
        toastIs("验证码已发送");
        set(b, R.id.code, lastCode(p));
        set(b, R.id.tid, "102");
        // tid 102 becomes the new account's parent, checked as parent_tid below.
        click(b, R.id.ok);
        until(b::isFinishing);
        // Binding stores the same token that the login screen passed along.
        assertEquals(token, Token.getToken(b));
        JSONObject u = post("http://mall-api.example/?act=api&ctrl=getUserInfo", "token=" + token).getJSONObject("data");
        assertEquals(p, u.getString("phone"));
        assertEquals("102", u.getString("parent_tid"));
        assertEquals("Q友", u.getString("nickname"));
        // Clears the stored token so the next QQ login starts signed out.
        SPUtils.setPrefString(b, "token", "");
        LoginActivity again = login(R.id.qq_login, "", "");
        // With a phone now bound, the QQ login closes the screen at once instead of opening
        // binding.
        assertTrue(again.isFinishing());
        // The new token must be non-empty and differ from the one that was bound.
        assertFalse(Token.getToken(b).equals(token) || Token.getToken(b).isEmpty());
    }

    @Test
    public void phoneRegistrationWithLocation() throws Exception {
        RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // No location has been set yet, so the screen shows its failure text first.
        until(() -> text(a, R.id.tv_address).equals("定位失败，请检查是否开启定位服务"));
        set(a, R.id.edit_phone, "12345");
        codeClick(a, R.id.get_phonecode);
        toastIs("请输入正确的手机号码！");
        set(a, R.id.edit_phone, "13800000002");
        codeClick(a, R.id.get_phonecode);
        // An already registered number is rejected when the code is requested.
        toastIs("该手机号已注册");
        String p = fresh();
        set(a, R.id.edit_phone, p);
        codeClick(a, R.id.get_phonecode);
        toastIs("验证码已发送");
        set(a, R.id.phone_code, "x");
        click(a, R.id.check_phone_code);
        toastIs("验证码错误");
        set(a, R.id.phone_code, lastCode(p));
        click(a, R.id.check_phone_code);
        // A correct code reveals the password and location section.
        until(() -> a.findViewById(R.id.register_ly).getVisibility() == View.VISIBLE);

        Location l = new Location("gps");
        l.setLatitude(22.54);
        l.setLongitude(113.95);
        l.setTime(1);
        // The last known GPS fix and the geocoder answer are set before relocating, because the
        // picker reads both.
        shadowOf((LocationManager) a.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation("gps", l);
        Geo.list = Arrays.asList(addr("南山区", 22.54, 113.95));
        // net_ly opens MyLocationActivity with request code 3.
        Activity m = pick(a, R.id.net_ly, 3, MyLocationActivity.class);
        click(m, R.id.loc_relocate);
        back(a, m);
        // The service point loads after the result returns, so the test waits for its name.
        until(() -> text(a, R.id.tv_net).equals("南山科技园网点"));
        // Relocation shows the province, city and district joined together.
        assertEquals("广东省深圳市南山区", text(a, R.id.tv_address));

        m = pick(a, R.id.net_ly, 3, MyLocationActivity.class);
        click(m, R.id.loc_search);
        // A search with an empty address is refused.
        toastIs("请输入地址");
        Geo.list = Arrays.asList(addr("福田区", 22.55, 114.06));
        set(m, R.id.loc_address, "深南大道");
        click(m, R.id.loc_search);
        // A search result comes back with code 4 and shows the geocoder's address line.
        assertEquals(4, back(a, m));
        until(() -> text(a, R.id.tv_net).equals("福田北网点"));
        assertEquals("深圳市福田区某路1号", text(a, R.id.tv_address));

        // ll_address opens LocationActivity with request code 1, which lists five points.
        Activity n = pick(a, R.id.ll_address, 1, LocationActivity.class);
        ListView list = n.findViewById(R.id.net_list);
        until(() -> list.getCount() == 5);
        // Picks the second row. It returns with code 2 and changes the point but not the address.
        list.performItemClick(null, 1, 1);
        assertEquals(2, back(a, n));
        assertEquals("福田中心网点", text(a, R.id.tv_net));

        set(a, R.id.edit_password, "pass12");
        set(a, R.id.edit_again_password, "pass12");
        click(a, R.id.btn_contnue);
        until(a::isFinishing);
        JSONObject d = loginPost(p, "pass12").getJSONObject("data");
        JSONObject u = post("http://mall-api.example/?act=api&ctrl=getUserInfo", "token=" + d.getString("token")).getJSONObject("data");
        // The server stores wid 1 and the district found by the last search.
        assertEquals("1", u.getString("wid"));
        assertEquals("福田区", u.getString("DistrictName"));
    }

    @Test
    public void emailRegistration() throws Exception {
        RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // Switches the form to email mode.
        click(a, R.id.email_title);
        assertEquals(View.VISIBLE, a.findViewById(R.id.email_ly).getVisibility());
        set(a, R.id.email_text, "acc@mail");
        codeClick(a, R.id.get_email_code);
        // acc@mail is refused as malformed before any code is sent.
        toastIs("邮箱格式不正确，请输入正确的邮箱！");
        String e = "acc" + fresh() + "@mail.test";
        set(a, R.id.email_text, e);
        codeClick(a, R.id.get_email_code);
        toastIs("验证码已发送");
        set(a, R.id.edit_password, "123456");
        set(a, R.id.edit_again_password, "123456");
        click(a, R.id.btn_contnue);
        // Continuing before the code is checked is refused, and the screen stays open.
        toastIs("请先验证验证码");
        assertFalse(a.isFinishing());
        set(a, R.id.email_code, lastCode(e));
        click(a, R.id.send_email_code);
        until(() -> a.findViewById(R.id.register_ly).getVisibility() == View.VISIBLE);
        set(a, R.id.edit_password, "12345");
        click(a, R.id.btn_contnue);
        // Five characters are refused, while the six-character 123456 is accepted below.
        toastIs("密码必须大于6位");
        set(a, R.id.edit_password, "123456");
        set(a, R.id.edit_again_password, "123457");
        click(a, R.id.btn_contnue);
        toastIs("两次输入的密码不一致，请重新输入！");
        set(a, R.id.edit_again_password, "123456");
        click(a, R.id.btn_contnue);
        until(a::isFinishing);
        toastIs("注册成功");
        // An account registered by email has an empty phone field.
        assertEquals("", loginPost(e, "123456").getJSONObject("data").getString("phone"));
    }

    @Test
    public void resetPasswordThenLogin() throws Exception {
        String p = fresh();
        // Creates the account on the server directly: request a code, check it, then register with
        // the MD5 of oldpass.
        post("http://shop.example/?act=api&ctrl=getcode", "type=1&check=1&username=" + p);
        post("http://shop.example/?act=api&ctrl=checkcode", "username=" + p + "&captch=" + lastCode(p));
        assertEquals("1", post("http://shop.example/?act=api&ctrl=register",
                "type=1&tid=&username=" + p + "&pwd=" + Md5.MD5("oldpass")).getString("success"));
        ResetPassActivity a = Robolectric.buildActivity(ResetPassActivity.class).setup().get();
        set(a, R.id.edit_phone, p + "9");
        codeClick(a, R.id.get_code);
        // A twelve-digit number is refused.
        toastIs("请输入正确的手机号");
        set(a, R.id.edit_phone, p);
        codeClick(a, R.id.get_code);
        toastIs("验证码已发送");
        set(a, R.id.code, "x");
        click(a, R.id.ok);
        toastIs("验证码错误");
        set(a, R.id.code, lastCode(p));
        click(a, R.id.ok);
        // A correct code reveals the new-password section.
        until(() -> a.findViewById(R.id.pass_ly).getVisibility() == View.VISIBLE);
        set(a, R.id.password, "newpass");
        set(a, R.id.certain_pass, "newpas");
        click(a, R.id.send_pass);
        toastIs("两次输入的密码不一致，请重新输入！");
        set(a, R.id.certain_pass, "newpass");
        click(a, R.id.send_pass);
        until(a::isFinishing);
        // After the reset the old password fails and the new one works.
        assertEquals("0", loginPost(p, "oldpass").getString("success"));
        assertEquals("1", loginPost(p, "newpass").getString("success"));
    }

    /** Clicks the row that opens a picker for a result, runs the picker and hands its result back. */
    @SuppressWarnings("unchecked")
    static Activity pick(Activity a, int row, int request, Class<?> picker) {
        click(a, row);
        // Takes the for-result request that the click started and checks its request code.
        IntentForResult i = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(request, i.requestCode);
        // Kept for back(), which has to hand the same intent to receiveResult.
        asked = i.intent;
        return Robolectric.buildActivity((Class<Activity>) picker, i.intent).setup().get();
    }

    /**
     * Shared by pick and back, so each back call must follow the pick it belongs to.
     */
    static Intent asked;

    static int back(Activity a, Activity picker) {
        // The picker must have closed itself before its result is forwarded.
        assertTrue(picker.isFinishing());
        int code = shadowOf(picker).getResultCode();
        // Delivers the picker's result code and data to a's onActivityResult.
        shadowOf(a).receiveResult(asked, code, shadowOf(picker).getResultIntent());
        return code;
    }
}
