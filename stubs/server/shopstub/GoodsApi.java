// Part of the shop back-end stand-in: search, brands, malls, shake, footprints, likes and pay records (data: stubs/server/goods.json).
package shopstub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;
import java.util.stream.Collectors;

final class GoodsApi {
    static final JSONObject data = Store.json("goods");
    private static final String[] SHOPS = {"", "淘宝", "天猫", "京东"};

    static void register() {
        ShopServer.route("api/getkeyword", r -> data.getJSONArray("hot"));
        ShopServer.route("api/getDp", r -> data.getJSONArray("brands"));
        ShopServer.route("api/getmallalliancecates", r -> data.getJSONArray("mall_cates"));
        ShopServer.route("api/getmallalliance", r -> data.getJSONArray("malls").stream()
                .filter(m -> r.get("cid").isEmpty() || r.get("cid").equals(((JSONObject) m).getString("cid"))).collect(Collectors.toList()));
        ShopServer.route("atbapi/getgoods", GoodsApi::search);
        ShopServer.route("api/shakemessage", r -> new JSONObject().fluentPut("count", "" + left(r.user())));
        ShopServer.route("api/shake", GoodsApi::shake);
        ShopServer.route("api/shakerecord", r -> r.page(list(r.user(), "shakes"), 20));
        ShopServer.route("api/getfootmark", r -> r.page(list(r.user(), "footmarks"), 20));
        ShopServer.route("api/addfootmark", GoodsApi::addFoot);
        ShopServer.route("api/addmylike", r -> {
            JSONObject u = r.user(), g = goods(r.need("goodsid", "缺少商品"), "");
            JSONArray likes = list(u, "likes");
            if (likes.stream().noneMatch(x -> g.getString("id").equals(((JSONObject) x).getString("id")))) likes.add(0, g);
            return ShopServer.ok(null).fluentPut("msg", "已加入我的喜欢");
        });
        ShopServer.route("tborder/recordA", r -> {
            r.user().put("buyer_id", r.need("buyer_id", "缺少买家"));
            return ShopServer.ok(null).fluentPut("msg", "订单已记录");
        });
    }

    /** Catalogue goods (as api/getgoods shows them to the token's user) of this id. */
    static JSONObject goods(String id, String token) {
        Map<String, String> f = new HashMap<>();
        f.put("token", token);
        for (JSONObject g : HomeApi.goods(new Req(new HashMap<>(), f))) if (g.getString("id").equals(id)) return g;
        throw new Fail("商品不存在");
    }

    static JSONArray list(JSONObject u, String key) {
        if (u.getJSONArray(key) == null) u.put(key, new JSONArray());
        return u.getJSONArray(key);
    }

    /** Keyword and/or cid; a brand's name gives that brand's goods. */
    static Object search(Req r) {
        List<JSONObject> all = HomeApi.goods(r);
        for (Object o : data.getJSONArray("brands")) {
            JSONObject b = (JSONObject) o;
            if (!b.getString("name").equals(r.get("keyword"))) continue;
            Map<String, String> f = new HashMap<>();
            f.put("token", r.get("token"));
            f.put("cid", r.get("cid"));
            all = HomeApi.goods(new Req(new HashMap<>(), f)).stream()
                    .filter(g -> b.getJSONArray("goods").contains(g.getString("id"))).collect(Collectors.toList());
        }
        return r.page(all, 20);
    }

    static int left(JSONObject u) {
        String today = LocalDate.now().toString();
        if (!today.equals(u.getString("shake_date")))
            u.fluentPut("shake_date", today).put("shake_left", data.getJSONObject("shake").getIntValue("times"));
        return u.getIntValue("shake_left");
    }

    static Object shake(Req r) {
        JSONObject u = r.user();
        if (left(u) <= 0) throw new Fail("今天的摇一摇机会已用完，明天再来吧");
        u.put("shake_left", left(u) - 1);
        JSONArray prizes = data.getJSONObject("shake").getJSONArray("prizes");
        JSONObject g = goods(prizes.getString(ThreadLocalRandom.current().nextInt(prizes.size())), r.get("token"));
        list(u, "shakes").add(0, ((JSONObject) g.clone()).fluentPut("time", now()));
        return g;
    }

    static Object addFoot(Req r) {
        JSONObject u = r.user(), g = goods(r.need("goodsid", "缺少商品"), "");
        JSONArray marks = list(u, "footmarks");
        JSONObject m = marks.stream().map(x -> (JSONObject) x).filter(x -> x.getString("id").equals(g.getString("id")))
                .findFirst().orElse(g.fluentPut("starttime", now()));
        marks.remove(m);
        marks.add(0, m.fluentPut("endtime", now()).fluentPut("goods_shop", SHOPS[m.getIntValue("shop_id")])
                .fluentPut("returnbl", String.format("%.1f%%", m.getDoubleValue("returnfb") / m.getDoubleValue("goods_price"))));
        return ShopServer.ok(null).fluentPut("msg", "已加入足迹");
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
