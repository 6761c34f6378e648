// Part of the shop back-end stand-in: one request's query and form fields.
package shopstub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Map;

public final class Req {
    public final String mod, act, ctrl;
    private final Map<String, String> query, form;

    Req(Map<String, String> query, Map<String, String> form) {
        this.query = query;
        this.form = form;
        mod = query.getOrDefault("mod", "");
        act = query.getOrDefault("act", "");
        ctrl = query.getOrDefault("ctrl", "");
    }

    /** A form field (or, failing that, a query field); "" when absent. */
    public String get(String k) {
        String v = form.containsKey(k) ? form.get(k) : query.get(k);
        return v == null ? "" : v;
    }

    public String need(String k, String msg) {
        String v = get(k);
        if (v.trim().isEmpty()) throw new Fail(msg);
        return v;
    }

    public int num(String k, int dflt) {
        try {
            return Integer.parseInt(get(k));
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    /** The user whose token was sent; fails when the token is missing or unknown. */
    public JSONObject user() {
        JSONObject u = Store.byToken(get("token"));
        if (u == null) throw new Fail("请先登录");
        return u;
    }

    /** Page p (from 1) of num items (num defaults to dfltNum). */
    public JSONArray page(List<?> items, int dfltNum) {
        int n = Math.max(1, num("num", dfltNum)), from = (Math.max(1, num("p", 1)) - 1) * n;
        JSONArray out = new JSONArray();
        for (int i = from; i < Math.min(items.size(), from + n); i++) out.add(items.get(i));
        return out;
    }
}
