// Part of the shop back-end stand-in: receiving codes, transfers to stores, balances, integral and receipts (mod=qp act=sfk).
package shopstub;

import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

final class PayApi {
    private static final String ROOT = "http://shop.example/?mod=qp&act=sfk&ctrl=";
    private static JSONObject stores;
    private static BigDecimal rate;
    private static final Map<String, BigDecimal> balance = new ConcurrentHashMap<>();
    /** Every transfer: paytime (seconds), sum, commission (the payer's integral), from and to (user ids). */
    private static final List<JSONObject> records = new CopyOnWriteArrayList<>();

    static void register() {
        JSONObject d = Store.json("pay");
        stores = d.getJSONObject("stores");
        rate = d.getBigDecimal("rate");
        for (JSONObject u : Store.users) if (stores.containsKey(u.getString("id"))) u.put("is_wd", "1"); // a store's user: 我的 shows 收付款
        d.getJSONObject("balance").forEach((k, v) -> balance.put(k, new BigDecimal(v.toString())));
        ShopServer.route("sfk/skm", r -> {
            String id = r.user().getString("id"), money = r.get("money");
            JSONObject s = stores.getJSONObject(id);
            if (s == null) throw new Fail("您还不是商家，不能收款");
            if (!money.isEmpty()) amount(money);
            JSONObject o = new JSONObject(true);
            o.put("storename", s.getString("storename"));
            o.put("erweima_one", ROOT + "qrimg&id=" + id + (money.isEmpty() ? "" : "&money=" + money));
            return o;
        });
        ShopServer.route("sfk/qrimg", r -> png(code(r.get("id"), r.get("money"))));
        ShopServer.route("sfk/hdMoney", r -> integral(r, "hdMoney"));
        ShopServer.route("sfk/dhje", r -> integral(r, "jf"));
        ShopServer.route("sfk/zz", PayApi::transfer);
        ShopServer.route("sfk/skzd", r -> {
            String uid = r.user().getString("id");
            LocalDate day = r.get("sx_time").isEmpty() ? LocalDate.now() : day(Long.parseLong(r.get("sx_time")));
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject x : receipts(uid)) if (day(x.getLongValue("paytime")).equals(day)) list.add(x);
            JSONObject o = total(day, list);
            o.put("interal", r.page(list, 20));
            return o;
        });
        ShopServer.route("sfk/lssr", r -> {
            Map<LocalDate, List<JSONObject>> days = new TreeMap<>((a, b) -> b.compareTo(a));
            for (JSONObject x : receipts(r.user().getString("id")))
                days.computeIfAbsent(day(x.getLongValue("paytime")), k -> new ArrayList<>()).add(x);
            List<JSONObject> list = new ArrayList<>();
            days.forEach((k, v) -> list.add(total(k, v)));
            return r.page(list, 20);
        });
    }

    private static Object transfer(Req r) {
        JSONObject u = r.user(), s = stores.getJSONObject(r.get("id"));
        if (s == null) throw new Fail("商家不存在");
        BigDecimal m = amount(r.get("money")), c = m.multiply(rate).setScale(2, RoundingMode.DOWN);
        String uid = u.getString("id"), sid = r.get("id");
        synchronized (PayApi.class) {
            BigDecimal left = balance.getOrDefault(uid, BigDecimal.ZERO).subtract(m);
            if (left.signum() < 0) throw new Fail("余额不足");
            balance.put(uid, left);
            balance.merge(sid, m, BigDecimal::add);
            BigDecimal had = u.getBigDecimal("integral");
            u.put("integral", (had == null ? c : had.add(c)).toPlainString());
        }
        JSONObject x = new JSONObject(true);
        x.put("paytime", String.valueOf(System.currentTimeMillis() / 1000));
        x.put("sum", m.setScale(2).toPlainString());
        x.put("commission", c.toPlainString());
        x.put("from", uid);
        x.put("to", sid);
        records.add(0, x);
        JSONObject msg = new JSONObject(true);
        msg.put("storename", s.getString("storename"));
        msg.put("store_head_img", s.getString("logo"));
        msg.put("sum", x.getString("sum"));
        msg.put("commission", x.getString("commission"));
        msg.put("username", u.getString("nickname"));
        msg.put("user_head_img", u.getString("head_img"));
        ShopServer.log("push to " + sid + ": " + URLEncoder.encode(msg.toJSONString(), StandardCharsets.UTF_8));
        JSONObject o = new JSONObject(true);
        o.put("balance", balance.get(uid).setScale(2).toPlainString());
        return o;
    }

    /** A positive amount with at most two decimals. */
    private static BigDecimal amount(String s) {
        try {
            BigDecimal m = new BigDecimal(s);
            if (m.signum() > 0 && m.scale() <= 2) return m;
        } catch (NumberFormatException ignored) {
        }
        throw new Fail("金额不正确");
    }

    /** The integral a payment of the sent money earns, as a phrase under key k. */
    private static JSONObject integral(Req r, String k) {
        r.user();
        JSONObject o = new JSONObject();
        o.put(k, "获得" + amount(r.get("money")).multiply(rate).setScale(2, RoundingMode.DOWN) + "积分");
        return o;
    }

    /** What a store's code holds: the JSON TransferActivity reads. */
    private static String code(String id, String money) {
        JSONObject s = stores.getJSONObject(id);
        if (s == null) throw new Fail("商家不存在");
        JSONObject st = new JSONObject(true);
        st.put("id", id);
        st.put("storename", s.getString("storename"));
        st.put("logo", s.getString("logo"));
        st.put("is_setMoney", money.isEmpty() ? "0" : "1");
        st.put("money", money.isEmpty() ? "" : amount(money).toPlainString());
        JSONObject o = new JSONObject(), d = new JSONObject();
        d.put("store", st);
        o.put("data", d);
        return o.toJSONString();
    }

    private static byte[] png(String text) throws Exception {
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300,
                Map.of(EncodeHintType.CHARACTER_SET, "UTF-8"));
        BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < m.getWidth(); x++)
            for (int y = 0; y < m.getHeight(); y++) img.setRGB(x, y, m.get(x, y) ? 0 : 0xFFFFFF);
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        ImageIO.write(img, "png", o);
        return o.toByteArray();
    }

    private static List<JSONObject> receipts(String uid) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject x : records) if (uid.equals(x.getString("to"))) l.add(x);
        return l;
    }

    private static LocalDate day(long seconds) {
        return Instant.ofEpochSecond(seconds).atZone(ZoneId.systemDefault()).toLocalDate();
    }

    /** A day's receipts summed up: paytime (the day's start), sum, commission, count. */
    private static JSONObject total(LocalDate day, List<JSONObject> list) {
        BigDecimal sum = BigDecimal.ZERO.setScale(2), c = sum;
        for (JSONObject x : list) {
            sum = sum.add(x.getBigDecimal("sum"));
            c = c.add(x.getBigDecimal("commission"));
        }
        JSONObject o = new JSONObject(true);
        String t = String.valueOf(day.atStartOfDay(ZoneId.systemDefault()).toEpochSecond());
        o.put("paytime", t);
        o.put("today", t);
        o.put("sum", sum.toPlainString());
        o.put("commission", c.toPlainString());
        o.put("count", String.valueOf(list.size()));
        return o;
    }
}
