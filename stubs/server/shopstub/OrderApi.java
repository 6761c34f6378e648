// Part of the shop back-end stand-in: mall and Taobao orders, bound order numbers, feedback, invitations, shop-keeper centre.
package shopstub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

final class OrderApi {
    private static final List<JSONObject> mall = new CopyOnWriteArrayList<>(), taobao = new CopyOnWriteArrayList<>();
    private static final Map<String, List<JSONObject>> ideas = new ConcurrentHashMap<>();
    private static final String[] DAOZHANG = {"待付款", "未到账", "已到账"};

    static void register() {
        JSONObject d = Store.json("orders");
        for (Object o : d.getJSONArray("mall")) { // [uid, status, index in goods, number of pieces]
            JSONArray a = (JSONArray) o;
            String id = Store.nextId();
            mall.add(new JSONObject().fluentPutAll(d.getJSONArray("goods").getJSONObject(a.getIntValue(2))).fluentPut("id", id).fluentPut("orderId", "E2026" + id)
                    .fluentPut("uid", a.get(0)).fluentPut("status", a.get(1)).fluentPut("goodsNum", a.getString(3)));
        }
        for (Object o : d.getJSONArray("taobao")) {
            JSONObject t = (JSONObject) o;
            t.putIfAbsent("uid", "");
            t.putIfAbsent("o_type", "1");
            t.putIfAbsent("goods_img", "http://mall.example/?act=img&ctrl=pic&c=8ab17d");
            taobao.add(t.fluentPut("is_daozhang", DAOZHANG[t.getIntValue("statu") - 1]));
        }
        ShopServer.route("user/order", r -> {
            String uid = r.user().getString("id"), type = r.get("type");
            List<JSONObject> l = new ArrayList<>();
            for (JSONObject o : mall)
                if (uid.equals(o.getString("uid")) && (type.isEmpty() || type.equals("全部") || type.equals(o.getString("status")))) l.add(o);
            return r.page(l, 20);
        });
        ShopServer.route("user/CancelOrder", r -> {
            mall.remove(own(r, "未付款", "该订单不能取消"));
            return ShopServer.ok(null).fluentPut("msg", "订单已取消");
        });
        ShopServer.route("settlement/ConfirmReceipt", r -> {
            own(r, "等待收货", "该订单不能确认收货").put("status", "等待评价");
            return ShopServer.ok(null).fluentPut("msg", "已确认收货");
        });
        ShopServer.route("api/getOrder", r -> {
            List<JSONObject> l = mine(r.user());
            for (String k : new String[]{"o_type", "statu"})
                if (!r.get(k).isEmpty()) l.removeIf(o -> !r.get(k).equals(o.getString(k)));
            return r.page(l, 20);
        });
        ShopServer.route("api/reorder", r -> {
            String uid = r.user().getString("id"), num = r.need("order_id", "请输入订单号");
            JSONArray l = new JSONArray();
            for (JSONObject o : taobao)
                if (num.equals(o.getString("orderId")) && (o.getString("uid").isEmpty() || uid.equals(o.getString("uid"))))
                    l.add(o.fluentPut("uid", uid));
            if (l.isEmpty()) throw new Fail("没有找到该订单");
            return l;
        });
        ShopServer.route("api/bindfourOrder", r -> {
            JSONObject u = r.user();
            String four = r.get("ordernum");
            if (!four.matches("\\d{4}")) throw new Fail("请输入订单号后四位");
            u.put("ordernum", four);
            u.put("is_bindordernum", "1");
            return ShopServer.ok(null).fluentPut("msg", "绑定成功");
        });
        ShopServer.route("api/setideasBox", r -> {
            JSONObject u = r.user();
            String oid = r.get("oid"), content = r.need("content", "请输入反馈内容");
            if (!oid.isEmpty() && mine(u).stream().noneMatch(o -> oid.equals(o.getString("orderId")))) throw new Fail("订单不存在");
            ideas.computeIfAbsent(u.getString("id"), k -> new CopyOnWriteArrayList<>())
                    .add(new JSONObject().fluentPut("content", content).fluentPut("oid", oid));
            return ShopServer.ok(null).fluentPut("msg", oid.isEmpty() ? "感谢您的反馈" : "已收到订单" + oid + "的反馈");
        });
        ShopServer.route("api/getpic", r -> d.getJSONObject("invite"));
        ShopServer.route("api/InvitationAward", r -> new JSONObject().fluentPut("count", invited(r.user())));
        ShopServer.route("fxapi/fxzx", r -> {
            JSONObject u = r.user(), f = JSON.parseObject("{commission:'0.00',balance:'0.00',today:'0.00',orders:'0'}");
            if (d.getJSONObject("fx").containsKey(u.getString("id"))) f.putAll(d.getJSONObject("fx").getJSONObject(u.getString("id")));
            return f.fluentPut("team", invited(u)).fluentPut("nickname", u.getString("nickname"));
        });
    }

    /** The token's user's mall order of the form's id, which must be in the given status. */
    private static JSONObject own(Req r, String status, String msg) {
        String uid = r.user().getString("id");
        for (JSONObject o : mall)
            if (o.getString("id").equals(r.get("id")) && uid.equals(o.getString("uid"))) {
                if (!status.equals(o.getString("status"))) throw new Fail(msg);
                return o;
            }
        throw new Fail("订单不存在");
    }

    /** The user's Taobao orders: those found for them, and unclaimed ones ending with their bound four digits. */
    private static List<JSONObject> mine(JSONObject u) {
        String uid = u.getString("id"), four = u.getString("ordernum");
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject o : taobao)
            if (uid.equals(o.getString("uid")) || four != null && o.getString("uid").isEmpty() && o.getString("orderId").endsWith(four)) l.add(o);
        return l;
    }

    /** How many users this user invited (their inviter's tid is this user's). */
    private static int invited(JSONObject u) {
        int n = 0;
        for (JSONObject o : Store.users) if (u.getString("tid").equals(o.getString("parent_tid"))) n++;
        return n;
    }
}
