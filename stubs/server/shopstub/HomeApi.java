// Part of the shop back-end stand-in: the catalogue (stubs/server/catalogue.json) and the home, category and goods endpoints.
package shopstub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import javax.imageio.ImageIO;

final class HomeApi {
    static final JSONObject catalogue = Store.json("catalogue");
    private static final String[] PALETTE = {"e76f51", "2a9d8f", "e9c46a", "457b9d", "f4a261", "8ab17d", "b56576", "6d597a"};

    static void register() {
        ShopServer.route("api/getSlides", r -> catalogue.getJSONArray("slides"));
        ShopServer.route("api/getIcon", r -> catalogue.getJSONArray("icons"));
        ShopServer.route("index/getindex", r -> new JSONObject().fluentPut("pmd", catalogue.getJSONArray("pmd")));
        ShopServer.route("api/getCates", r -> cates(r.need("type", "缺少分类类型"), "0"));
        ShopServer.route("api/getCatesChild", r -> cates(null, r.need("id", "缺少分类")));
        ShopServer.route("api/getgoods", r -> r.page(goods(r), 20));
        ShopServer.route("api/checkversion", r -> {
            JSONObject v = (JSONObject) catalogue.getJSONObject("version").clone();
            return v.fluentPut("is_new", r.num("version", 0) < v.getIntValue("version") ? "1" : "0");
        });
        ShopServer.route("img/pic", HomeApi::png);
    }

    /** Categories of a type (any when null) under the parent pid ("0" = top level). */
    static JSONArray cates(String type, String pid) {
        JSONArray out = new JSONArray();
        for (Object o : catalogue.getJSONArray("cates")) {
            JSONObject c = (JSONObject) o;
            if ((type == null || type.equals(c.getString("type"))) && pid.equals(c.getString("pid"))) out.add(c);
        }
        return out;
    }

    static String parent(String id) {
        for (Object o : catalogue.getJSONArray("cates"))
            if (id.equals(((JSONObject) o).getString("id"))) return ((JSONObject) o).getString("pid");
        return "";
    }

    /** Goods filtered by type, cid (a category or its parent; "0" or none = all), keyword and sorted by sort (2/3 price up/down, 4 rebate); is_mylike for the token's user. */
    static List<JSONObject> goods(Req r) {
        String type = r.get("type"), cid = r.get("cid"), kw = r.get("keyword").trim();
        JSONObject u = Store.byToken(r.get("token"));
        List<JSONObject> out = new ArrayList<>();
        for (Object o : catalogue.getJSONArray("goods")) {
            JSONObject g = (JSONObject) o;
            List<String> cids = Arrays.asList(g.getString("cid").split(","));
            if (!type.isEmpty() && !type.equals(g.getString("type"))) continue;
            if (!cid.isEmpty() && !cid.equals("0") && cids.stream().noneMatch(c -> c.equals(cid) || parent(c).equals(cid))) continue;
            if (!kw.isEmpty() && !(g.getString("goods_title") + " " + g.getString("keyword")).contains(kw)) continue;
            JSONObject x = (JSONObject) g.clone();
            String id = g.getString("id");
            JSONArray likes = u == null ? null : u.getJSONArray("likes");
            x.put("goods_img", "http://mall.example/?act=img&ctrl=pic&c=" + PALETTE[Integer.parseInt(id) % PALETTE.length]);
            x.put("fnuo_id", "5300" + id);
            x.put("highcommission_wap_url", "");
            x.put("is_mylike", likes != null && likes.stream().anyMatch(l -> id.equals(((JSONObject) l).getString("id"))) ? "1" : "0");
            out.add(x);
        }
        String sort = r.get("sort");
        Comparator<JSONObject> by = Comparator.comparingDouble(g -> g.getDoubleValue(sort.equals("4") ? "returnfb" : "goods_price"));
        if (sort.equals("2")) out.sort(by);
        if (sort.equals("3") || sort.equals("4")) out.sort(by.reversed());
        return out;
    }

    /** A small solid PNG of colour c (hex RRGGBB): the placeholder picture of every image URL. */
    static byte[] png(Req r) throws Exception {
        BufferedImage img = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        int rgb = new Color(Integer.parseInt(r.get("c").isEmpty() ? "cccccc" : r.get("c"), 16)).getRGB();
        for (int i = 0; i < 64; i++) img.setRGB(i % 8, i / 8, rgb);
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        ImageIO.write(img, "png", b);
        return b.toByteArray();
    }
}
