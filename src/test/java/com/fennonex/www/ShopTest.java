package com.fennonex.www;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fennonex.www.push.MyApplication;
import com.fennonex.www.utils.Md5;
import com.fennonex.www.utils.SPUtils;
import com.fennonex.www.utils.Sign;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.function.BooleanSupplier;

import shopstub.ShopServer;

/** Base of the app's tests: the stand-in shop server runs, and answers are awaited on the main looper. */
@RunWith(RobolectricTestRunner.class)
public abstract class ShopTest {
    /** SystemClock.sleep off the main thread really sleeps (HomeFragment's marquee thread would otherwise spin on the fake clock), in every test: robolectric.properties names it. */
    @Implements(android.os.SystemClock.class)
    public static class RealSleep extends ShadowPausedSystemClock {
        @Implementation
        protected static void sleep(long ms) {
            if (android.os.Looper.myLooper() == android.os.Looper.getMainLooper()) {
                ShadowPausedSystemClock.sleep(ms);
                return;
            }
            try {
                Thread.sleep(ms);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    @BeforeClass
    public static void startServer() throws Exception {
        ShopServer.start();
    }

    /** Runs the main looper until cond holds (the server answers on Volley's threads). */
    public static void until(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The pull-to-refresh frame, set to refresh at once: the looper's clock stands still, so the header scrolls without delay. */
    public static PtrClassicFrameLayout instantRefresh(PtrClassicFrameLayout ptr) {
        ptr.setDurationToClose(0);
        ptr.setDurationToCloseHeader(0);
        ptr.setLoadingMinTime(0);
        return ptr;
    }

    /** Logs in with the request the app sends and saves the token, as LoginActivity would. */
    public static String login(String username, String password) throws Exception {
        String pwd = Md5.MD5(password);
        JSONObject d = post("http://mall-api.example/?act=api&ctrl=login",
                "username=" + username + "&pwd=" + pwd + "&sign=" + Sign.getSign("username" + username, "pwd" + pwd))
                .getJSONObject("data");
        SPUtils.setPrefString(MyApplication.getContext(), "token", d.getString("token"));
        SPUtils.setPrefString(MyApplication.getContext(), "nickname", d.getString("nickname"));
        SPUtils.setPrefString(MyApplication.getContext(), "tid", d.getString("tid"));
        return d.getString("token");
    }

    public static JSONObject post(String url, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setDoOutput(true);
        try (OutputStream o = c.getOutputStream()) {
            o.write(form.getBytes(StandardCharsets.UTF_8));
        }
        return JSON.parseObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    public static String enc(String s) throws Exception {
        return URLEncoder.encode(s, "UTF-8");
    }

    /** The last verification code the server printed to its log for this phone or e-mail. */
    public static String lastCode(String target) throws Exception {
        List<String> lines = Files.readAllLines(Paths.get(System.getProperty("shopstub.log")));
        String prefix = "verification code for " + target + ": ";
        for (int i = lines.size() - 1; i >= 0; i--)
            if (lines.get(i).startsWith(prefix)) return lines.get(i).substring(prefix.length());
        throw new AssertionError("no code for " + target);
    }
}
