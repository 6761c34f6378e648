// Part of the shop back-end stand-in: users, tokens, verification codes and the data files.
package shopstub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public final class Store {
    public static final List<JSONObject> users = new CopyOnWriteArrayList<>();
    private static final Map<String, String> codes = new ConcurrentHashMap<>();
    private static final SecureRandom random = new SecureRandom();
    private static final AtomicInteger ids = new AtomicInteger(1000);

    static void load() {
        for (Object u : json("users").getJSONArray("users")) users.add((JSONObject) u);
    }

    /** A data file of stubs/server, by name without ".json". */
    public static JSONObject json(String name) {
        try (InputStream in = Store.class.getResourceAsStream("/" + name + ".json")) {
            return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String nextId() { return String.valueOf(ids.incrementAndGet()); }

    public static JSONObject byToken(String token) {
        if (token == null || token.isEmpty()) return null;
        for (JSONObject u : users) if (token.equals(u.getString("token"))) return u;
        return null;
    }

    /** The user whose user name, phone or e-mail is this. */
    public static JSONObject byName(String name) {
        for (JSONObject u : users)
            if (name.equals(u.getString("username")) || name.equals(u.getString("phone")) || name.equals(u.getString("email")))
                return u;
        return null;
    }

    /** Gives the user a new token and returns what the app keeps of a login. */
    public static JSONObject session(JSONObject u) {
        u.put("token", String.format("%016x%016x", random.nextLong(), random.nextLong()));
        JSONObject d = new JSONObject(true);
        for (String k : new String[]{"token", "nickname", "tid", "phone", "head_img"}) d.put(k, u.getString(k) == null ? "" : u.getString(k));
        return d;
    }

    static Object login(Req r) {
        JSONObject u = byName(r.need("username", "请输入用户名"));
        if (u == null || !r.need("pwd", "请输入密码").equals(u.getString("pwd"))) throw new Fail("用户名或密码错误");
        return session(u);
    }

    /** What getUserInfo shows of a user: all but the password and token, with the figures a new user starts with. */
    static Object userInfo(Req r) {
        JSONObject d = new JSONObject(true);
        d.putAll(JSON.parseObject("{integral:'0',vip:'普通会员',is_wd:'0',is_agent:'0',is_bindordernum:'0',zfb_au:'',realname:''}"));
        d.putAll(r.user());
        d.remove("pwd");
        d.remove("token");
        return d;
    }

    /** updateUser: sets each profile field the request carries (a new phone or e-mail: unused and with its code checked; the inviter's tid is kept as parent_tid). */
    static Object updateUser(Req r) {
        JSONObject u = r.user();
        for (String k : new String[]{"phone", "email"}) {
            String v = r.get(k);
            if (v.isEmpty() || v.equals(u.getString(k))) continue;
            if (byName(v) != null) throw new Fail(k.equals("phone") ? "该手机号已被使用" : "该邮箱已被使用");
            AccountApi.useChecked(v);
        }
        for (String k : new String[]{"nickname", "phone", "email", "zfb_au", "realname", "wid"})
            if (!r.get(k).isEmpty()) u.put(k, r.get(k));
        if (!r.get("tid").isEmpty()) u.put("parent_tid", r.get("tid"));
        return userInfo(r);
    }

    /** A random six-digit code for a phone or e-mail, printed to the log (there is no SMS or mail gateway). */
    public static String sendCode(String target) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(target, code);
        ShopServer.log("verification code for " + target + ": " + code);
        return code;
    }

    public static void checkCode(String target, String code) {
        if (code.isEmpty() || !code.equals(codes.get(target))) throw new Fail("验证码错误");
    }

    public static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
