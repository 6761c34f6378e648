// Part of the shop back-end stand-in: regions, receiving addresses, likes and messages of each user.
package shopstub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class ProfileApi {
    private static final Map<String, JSONArray> addresses = new ConcurrentHashMap<>(), messages = new ConcurrentHashMap<>();
    private static JSONArray provinces, sys;

    static void register() {
        provinces = Store.json("regions").getJSONArray("provinces");
        JSONObject m = Store.json("messages"), likes = Store.json("likes");
        sys = m.getJSONArray("sys");
        m.getJSONObject("users").forEach((id, l) -> messages.put(id, (JSONArray) l));
        for (JSONObject u : Store.users)
            if (likes.containsKey(u.getString("id")) && !u.containsKey("likes"))
                for (Object id : likes.getJSONArray(u.getString("id"))) GoodsApi.list(u, "likes").add(GoodsApi.goods((String) id, ""));
        ShopServer.route("city/getProvince", r -> names(provinces));
        ShopServer.route("city/getCity", r -> names(find(provinces, r.get("ProvinceID"), "省份不存在").getJSONArray("cities")));
        ShopServer.route("city/getDistrict", r -> {
            for (Object p : provinces)
                for (Object c : ((JSONObject) p).getJSONArray("cities"))
                    if (((JSONObject) c).getString("id").equals(r.get("CityID"))) return names(((JSONObject) c).getJSONArray("districts"));
            throw new Fail("城市不存在");
        });
        ShopServer.route("user/Receiptaddress", ProfileApi::mine);
        ShopServer.route("user/AddReceiptaddress", r -> {
            JSONArray list = mine(r);
            JSONObject a = fill(new JSONObject(true), r);
            a.put("id", Store.nextId());
            a.put("is_default", list.isEmpty() ? "1" : "0");
            list.add(a);
            return a;
        });
        ShopServer.route("user/UpdateReceiptaddress", r -> fill(find(mine(r), r.get("id"), "地址不存在"), r));
        ShopServer.route("user/ReceiptaddressDefault", r -> {
            JSONArray list = mine(r);
            find(list, r.get("id"), "地址不存在");
            for (Object a : list) ((JSONObject) a).put("is_default", ((JSONObject) a).getString("id").equals(r.get("id")) ? "1" : "0");
            return list;
        });
        ShopServer.route("user/DeleteReceiptaddress", r -> mine(r).remove(find(mine(r), r.get("id"), "地址不存在")));
        ShopServer.route("api/getmylike", r -> r.page(GoodsApi.list(r.user(), "likes"), 20));
        ShopServer.route("api/deletemylike", r -> {
            JSONArray l = GoodsApi.list(r.user(), "likes");
            return l.remove(find(l, r.get("goodsid"), "收藏不存在"));
        });
        ShopServer.route("api/getMsg", r -> "1".equals(r.get("type")) ? personal(r) : sys);
        ShopServer.route("api/getMsgDetail", r -> {
            JSONArray all = new JSONArray();
            all.addAll(sys);
            all.addAll(personal(r));
            return find(all, r.get("id"), "消息不存在");
        });
    }

    private static JSONArray mine(Req r) {
        return addresses.computeIfAbsent(r.user().getString("id"), k -> new JSONArray());
    }

    private static JSONArray personal(Req r) {
        return messages.computeIfAbsent(r.user().getString("id"), k -> new JSONArray());
    }

    /** Sets an address's fields from the form; the region ids must name a district of a city of a province. */
    private static JSONObject fill(JSONObject a, Req r) {
        JSONObject p = find(provinces, r.get("ProvinceID"), "请选择所在地区"), c = find(p.getJSONArray("cities"), r.get("CityID"), "请选择所在地区"),
                d = find(c.getJSONArray("districts"), r.get("DistrictID"), "请选择所在地区");
        a.put("name", r.need("name", "请输入收货人"));
        a.put("mobile", r.need("mobile", "请输入手机号"));
        a.put("address", r.need("address", "请输入详细地址"));
        a.put("provinceId", p.getString("id"));
        a.put("cityId", c.getString("id"));
        a.put("districtId", d.getString("id"));
        a.put("ssx", p.getString("name") + " " + c.getString("name") + " " + d.getString("name"));
        return a;
    }

    private static JSONObject find(JSONArray list, String id, String msg) {
        for (Object o : list) if (((JSONObject) o).getString("id").equals(id)) return (JSONObject) o;
        throw new Fail(msg);
    }

    private static JSONArray names(JSONArray list) {
        JSONArray out = new JSONArray();
        for (Object o : list) out.add(new JSONObject(true).fluentPut("id", ((JSONObject) o).getString("id")).fluentPut("name", ((JSONObject) o).getString("name")));
        return out;
    }
}
