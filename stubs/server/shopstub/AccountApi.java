// Part of the shop back-end stand-in: accounts (codes, registration, password reset, third-party login, network points).
package shopstub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Comparator;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

final class AccountApi {
    /** Phones and e-mails whose code was checked and not yet used by register or forgetPwd. */
    private static final Set<String> verified = ConcurrentHashMap.newKeySet();
    /** threelogin's id field, nickname field and head image field by type (1 QQ, 2 Taobao, 3 WeChat). */
    private static final String[][] THREE = {{"openid", "nickname", "figureurl_qq_2"},
            {"taobaoid", "user_nick_name_taobao", "taobao_avatar_hd"}, {"weixinid", "weixin_screen_name", "weixin_avatar_hd"}};

    static void register() {
        ShopServer.route("api/getcode", r -> {
            boolean mail = r.get("type").equals("2");
            String name = r.need("username", mail ? "请输入邮箱" : "请输入手机号");
            if (!name.matches(mail ? "[\\w.-]+@[\\w-]+(\\.[\\w-]+)+" : "1\\d{10}")) throw new Fail(mail ? "邮箱格式不正确" : "手机号格式不正确");
            if (r.get("check").equals("1") && Store.byName(name) != null) throw new Fail(mail ? "该邮箱已注册" : "该手机号已注册");
            Store.sendCode(name);
            return done("验证码已发送");
        });
        ShopServer.route("api/checkcode", r -> {
            String name = r.need("username", "请输入手机号或邮箱");
            Store.checkCode(name, r.get("captch"));
            verified.add(name);
            return done("验证成功");
        });
        ShopServer.route("api/register", AccountApi::newUser);
        ShopServer.route("register/doing", AccountApi::newUser);
        ShopServer.route("api/forgetPwd", r -> {
            JSONObject u = Store.byName(r.need("username", "请输入手机号或邮箱"));
            if (u == null) throw new Fail("该账号不存在");
            String pwd = r.need("pwd", "请输入新密码");
            useChecked(r.get("username"));
            u.put("pwd", pwd);
            return done("密码重置成功");
        });
        ShopServer.route("api/threelogin", r -> {
            int t = r.num("type", 0);
            if (t < 1 || t > 3) throw new Fail("登录类型错误");
            String[] f = THREE[t - 1];
            String id = r.need(f[0], "授权失败");
            JSONObject u = Store.users.stream().filter(x -> id.equals(x.getString(f[0]))).findFirst().orElse(null);
            if (u == null) {
                u = user(f[0] + "_" + id, "", "", r.get(f[1]));
                u.put(f[0], id);
                u.put("head_img", r.get(f[2]));
            }
            return Store.session(u);
        });
        ShopServer.route("api/is_app", r -> {
            r.user().put("is_app", "1");
            return done("");
        });
        ShopServer.route("register/GetDot", r -> {
            String district = r.get("DistrictName");
            String[] p = (r.get("position") + ",").split(",");
            double lat = parse(p[0]), lon = parse(p[1]);
            JSONArray dots = Store.json("account").getJSONArray("dots");
            dots.sort(Comparator.comparing((Object o) -> !district.equals(((JSONObject) o).getString("DistrictName")))
                    .thenComparingDouble(o -> Math.hypot(((JSONObject) o).getDoubleValue("lat") - lat, ((JSONObject) o).getDoubleValue("lon") - lon)));
            return dots;
        });
    }

    /** A phone or e-mail may be used once after its code was checked. */
    static void useChecked(String name) {
        if (!verified.remove(name)) throw new Fail("请先验证验证码");
    }

    /** register (type 1 phone, 2 e-mail) and register/doing (also location and network point): a checked phone or e-mail. */
    private static Object newUser(Req r) {
        boolean mail = r.get("type").equals("2");
        String name = r.need("username", mail ? "请输入邮箱" : "请输入手机号"), pwd = r.need("pwd", "请输入密码");
        if (Store.byName(name) != null) throw new Fail(mail ? "该邮箱已注册" : "该手机号已注册");
        useChecked(name);
        JSONObject u = user(name, mail ? "" : name, mail ? name : "", name);
        u.put("pwd", pwd);
        if (!r.get("tid").isEmpty()) u.put("parent_tid", r.get("tid"));
        for (String k : new String[]{"ProvinceName", "CityName", "DistrictName", "position", "wid"})
            if (!r.get(k).isEmpty()) u.put(k, r.get(k));
        return done("注册成功");
    }

    private static JSONObject user(String username, String phone, String email, String nickname) {
        JSONObject u = new JSONObject(true);
        String id = Store.nextId();
        u.fluentPut("id", id).fluentPut("username", username).fluentPut("pwd", "").fluentPut("phone", phone)
                .fluentPut("email", email).fluentPut("nickname", nickname).fluentPut("tid", id).fluentPut("head_img", "");
        Store.users.add(u);
        return u;
    }

    private static double parse(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static JSONObject done(String msg) {
        JSONObject o = ShopServer.ok(null);
        o.put("msg", msg);
        return o;
    }
}
