/*
 * Runs the payment screens end to end under Robolectric against the shop server that ShopTest
 * starts. Each step reads the intent the last screen recorded through its shadow and builds that
 * class with start, so a screen exists only once the one before it has asked for it. Scanned codes
 * come from a receipt PNG downloaded from the server or are drawn with qr, and are fed to
 * QRCodeActivity's capture fragment by scan. Shared state is the token saved in preferences, which
 * login and SPUtils switch between users mid-test, and the server's log file, read for push
 * messages. Every wait on a server answer goes through until.
 */
package com.fennonex.www;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.fennonex.www.push.MyApplication;
import com.fennonex.www.ui.WebActivity;
import com.fennonex.www.ui.pay.*;
import com.fennonex.www.utils.SPUtils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.uuzuche.lib_zxing.activity.CaptureFragment;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;

import cn.jpush.android.api.JPushInterface;

public class PayTest extends ShopTest {

    /**
     * Builds the activity through its full setup lifecycle with the given intent and returns the
     * live instance, so its views can be read and clicked at once.
     */
    static <T extends Activity> T start(Class<T> c, Intent i) {
        return Robolectric.buildActivity(c, i).setup().get();
    }

    static String text(Object v, int id) {
        // Accepts either an activity, whose decor view is searched, or any view, so the same
        // helper reads screens, list rows, headers and recycler holders.
        View root = v instanceof Activity ? ((Activity) v).getWindow().getDecorView() : (View) v;
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String toast() {
        // Reads the latest toast's message from the first child of its view; it throws if no toast
        // exists yet, which is why callers first wait on getLatestToast.
        return ((TextView) ((ViewGroup) ShadowToast.getLatestToast().getView()).getChildAt(0)).getText().toString();
    }

    static Bitmap qr(String s) throws Exception {
        // Encodes s as a 200 by 200 QR matrix and paints set modules opaque black and the rest -1
        // (opaque white), giving the scanner a plain two-tone frame.
        BitMatrix m = new QRCodeWriter().encode(s, BarcodeFormat.QR_CODE, 200, 200);
        Bitmap b = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 200; x++) for (int y = 0; y < 200; y++) b.setPixel(x, y, m.get(x, y) ? 0xFF000000 : -1);
        return b;
    }

    /** Hands the frame to QRCodeActivity's scanner; returns the scanner screen. */
    static QRCodeActivity scan(Bitmap b) {
        // The capture fragment is looked up in fl_my_container; a decoded frame must finish the
        // screen, and the returned activity still holds the intent or result it recorded.
        QRCodeActivity a = start(QRCodeActivity.class, null);
        ((CaptureFragment) a.getSupportFragmentManager().findFragmentById(R.id.fl_my_container)).decode(b);
        assertTrue(a.isFinishing());
        return a;
    }

    @Test
    public void scanTransferReceiptAndNotice() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // user7 is the merchant whose skm answer holds, in erweima_one, the address of its receipt
        // code image; the PNG bytes are read straight over HTTP.
        String t7 = login("user7", "123456");
        String url = post("http://shop.example/?mod=qp&act=sfk&ctrl=skm", "token=" + t7).getJSONObject("data").getString("erweima_one");
        byte[] png;
        try (InputStream in = new URL(url).openStream()) {
            png = in.readAllBytes();
        }
        // Logging in as user6 replaces the saved token, so CashActivity loads as a non-merchant
        // and shows the toast checked next.
        String t6 = login("user6", "123456");
        CashActivity me = start(CashActivity.class, null);
        until(() -> ShadowToast.getLatestToast() != null);
        assertEquals("您还不是商家，不能收款", toast());
        me.findViewById(R.id.scan).performClick();
        assertEquals(QRCodeActivity.class.getName(), shadowOf(me).getNextStartedActivity().getComponent().getClassName());
        MainActivity main = start(MainActivity.class, null);
        main.findViewById(R.id.scan_img).performClick();
        assertEquals(QRCodeActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The downloaded PNG is decoded back to a bitmap and scanned; the intent the scanner
        // starts carries the store data to TransferActivity.
        Intent i = shadowOf(scan(BitmapFactory.decodeByteArray(png, 0, png.length))).getNextStartedActivity();
        TransferActivity t = start(TransferActivity.class, i);
        assertEquals("向\"七号便利店\"转账", text(t, R.id.name));
        ((EditText) t.findViewById(R.id.money_two)).setText("12.5");
        // Points shown are a tenth of the amount: 12.5 gives 1.25, and 20 later gives 2.00.
        until(() -> text(t, R.id.integral).equals("获得1.25积分"));
        t.findViewById(R.id.ok).performClick();
        // The ok button only opens a confirmation popup; the transfer is sent when its yes button
        // is clicked.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.yes).performClick();
        until(t::isFinishing);
        PaySucessActivity s = start(PaySucessActivity.class, shadowOf(t).getNextStartedActivity());
        assertEquals("收款方七号便利店|¥12.5|已获得1.25积分", text(s, R.id.name) + "|" + text(s, R.id.money) + "|" + text(s, R.id.integral));

        // Putting user7's token back makes the Me tab load the merchant's grid.
        SPUtils.setPrefString(MyApplication.getContext(), "token", t7);
        main.findViewById(R.id.tab_me).performClick();
        AdapterView<?> grid = main.findViewById(R.id.my_grid);
        // A store user's grid has 11 entries; position 10, the last, opens CashActivity.
        until(() -> grid.getCount() == 11); // a store's user has 收付款
        grid.performItemClick(null, 10, 10);
        CashActivity store = start(CashActivity.class, shadowOf(main).getNextStartedActivity());
        store.findViewById(R.id.records).performClick();
        CashListActivity c = start(CashListActivity.class, shadowOf(store).getNextStartedActivity());
        ListView lv = c.findViewById(R.id.listview);
        until(() -> lv.getAdapter() != null);
        // The list's adapter counts its header at position 0, so position 1 is the first record
        // row.
        View h = shadowOf(lv).getHeaderViews().get(0), row = lv.getAdapter().getView(1, null, lv);
        assertEquals("¥12.50|1.25|1", text(row, R.id.price) + "|" + text(h, R.id.integral) + "|" + text(h, R.id.count));
        c.findViewById(R.id.right).performClick();
        CashHisActivity his = start(CashHisActivity.class, shadowOf(c).getNextStartedActivity());
        android.support.v7.widget.RecyclerView rv = his.findViewById(R.id.recycler);
        until(() -> rv.getAdapter() != null);
        // The holder for position 0 is created and bound by hand, so its views hold the first
        // day's totals without a layout pass.
        CashHisAdapter.MyHolder day = (CashHisAdapter.MyHolder) rv.getAdapter().createViewHolder(rv, 0);
        rv.getAdapter().bindViewHolder(day, 0);
        assertEquals("¥12.50|1", text(day.itemView, R.id.price) + "|" + text(day.itemView, R.id.count));
        day.itemView.performClick();
        CashListActivity c2 = start(CashListActivity.class, shadowOf(his).getNextStartedActivity());
        // Opened from a single day, the record list hides its history button.
        assertEquals(View.GONE, c2.findViewById(R.id.right).getVisibility());

        String msg = "";
        // The server logs each push to user 7 as "push to 7: " and the message; the last such line
        // wins, and substring(11) cuts that 11-character prefix.
        for (String l : Files.readAllLines(Paths.get(System.getProperty("shopstub.log"))))
            if (l.startsWith("push to 7: ")) msg = l.substring(11);
        // The broadcast is delivered as JPush would deliver a custom message to the app's
        // category; idling the main looper lets the receiver run.
        Intent push = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).addCategory("com.fennonex.www").putExtra(JPushInterface.EXTRA_MESSAGE, msg);
        app.sendBroadcast(push);
        shadowOf(Looper.getMainLooper()).idle();
        Intent di = shadowOf(app).getNextStartedActivity();
        // The dialog is started from outside an activity, so FLAG_ACTIVITY_NEW_TASK must be set on
        // its intent.
        assertTrue((di.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        DialogActivity d = start(DialogActivity.class, di);
        assertEquals("七号便利店|¥12.50|用户6", text(d, R.id.name) + "|" + text(d, R.id.money) + "|" + text(d, R.id.name2));

        // Twenty more transfers of 1 make 21 records for user7 in all.
        for (int k = 0; k < 20; k++) post("http://shop.example/?mod=qp&act=sfk&ctrl=zz", "token=" + t6 + "&id=7&money=1");
        CashListActivity c3 = start(CashListActivity.class, null);
        ListView l3 = c3.findViewById(R.id.listview);
        until(() -> l3.getAdapter() != null);
        AbsListView.OnScrollListener sl = shadowOf(l3).getOnScrollListener();
        // Reports the last item visible (12 + 10 = 22 of 22); the idle state then asks for the
        // next page.
        sl.onScroll(l3, 12, 10, 22);
        sl.onScrollStateChanged(l3, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // 22 adapter rows are the header plus all 21 records, and the header count reads 21.
        until(() -> l3.getAdapter().getCount() == 22);
        assertEquals("21", text(shadowOf(l3).getHeaderViews().get(0), R.id.count));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void setAmountShowsItsCode() throws Exception {
        login("user7", "123456");
        CashActivity c = start(CashActivity.class, null);
        ImageView img = c.findViewById(R.id.img);
        until(() -> img.getDrawable().getCurrent() instanceof GlideBitmapDrawable);
        // The first code is kept so the wait below can tell when the set amount has replaced it.
        Drawable first = img.getDrawable().getCurrent();
        c.findViewById(R.id.set_money).performClick();
        Intent mi = shadowOf(c).getNextStartedActivity();
        MoneyActivity m = start(MoneyActivity.class, mi);
        ((EditText) m.findViewById(R.id.money)).setText("20");
        until(() -> text(m, R.id.integral).equals("获得2.00积分"));
        m.findViewById(R.id.ok).performClick();
        until(m::isFinishing);
        assertEquals(2, shadowOf(m).getResultCode());
        // The result is not routed back on its own, so MoneyActivity's result code 2 and intent
        // are handed to CashActivity with the recorded request intent.
        shadowOf(c).receiveResult(mi, 2, shadowOf(m).getResultIntent());
        until(() -> img.getDrawable().getCurrent() instanceof GlideBitmapDrawable && img.getDrawable().getCurrent() != first);
        login("user6", "123456");
        Intent i = shadowOf(scan(((GlideBitmapDrawable) img.getDrawable().getCurrent()).getBitmap())).getNextStartedActivity();
        TransferActivity t = start(TransferActivity.class, i);
        // A code carrying an amount hides the input row and fixes the amount at 20.
        assertEquals(View.GONE, t.findViewById(R.id.two).getVisibility());
        assertEquals("20", text(t, R.id.money));
        until(() -> text(t, R.id.integral).equals("获得2.00积分"));
    }

    @Test
    public void scrollAfterFailedRecordsLoad() {
        SPUtils.setPrefString(MyApplication.getContext(), "token", "ended"); // the records answer 请先登录
        CashListActivity c = start(CashListActivity.class, null);
        until(() -> ShadowToast.getLatestToast() != null);
        ListView l = c.findViewById(R.id.listview);
        // An idle scroll after the failed first load must return without throwing.
        shadowOf(l).getOnScrollListener().onScrollStateChanged(l, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    @Test
    public void codeWithoutStoreClosesTransfer() throws Exception {
        login("user6", "123456");
        // One payload has empty data, the other a store without an id; the second uses unquoted
        // keys and single quotes.
        for (String code : new String[]{"{\"data\":{}}", "{data:{store:{storename:'s',logo:'',is_setMoney:'0'}}}"}) {
            TransferActivity t = start(TransferActivity.class, shadowOf(scan(qr(code))).getNextStartedActivity());
            // Both codes must close the transfer screen and toast that the code type is not
            // supported.
            assertEquals(true + "该二维码类型不支持!", t.isFinishing() + toast());
        }
    }

    @Test
    public void amountsCodesAndFlash() throws Exception {
        login("user6", "123456");
        Intent ti = new Intent().putExtra("data", "{data:{store:{id:'7',storename:'s',logo:'',is_setMoney:'0'}}}");
        TransferActivity t = start(TransferActivity.class, ti);
        MoneyActivity m = start(MoneyActivity.class, null);
        // Both amount fields share the same input rules: a leading point is cleared, a leading
        // zero is cleared with the minimum-amount toast, and 1.234 is cut to two decimals, 1.23.
        for (EditText e : new EditText[]{t.findViewById(R.id.money_two), m.findViewById(R.id.money)}) {
            e.setText(".5");
            assertEquals("", e.getText().toString());
            e.setText("05");
            assertEquals("|最低金额1元", e.getText() + "|" + toast());
            e.setText("1.234");
            assertEquals("1.23", e.getText().toString());
        }
        // Plain text is unsupported, an http address opens WebActivity, and a blank 50 by 50
        // bitmap fails to decode, giving result_type 2.
        scan(qr("ABC-123"));
        assertEquals("该二维码类型不支持!", toast());
        assertEquals(WebActivity.class.getName(), shadowOf(scan(qr("http://shop.example/x"))).getNextStartedActivity().getComponent().getClassName());
        assertEquals(2, shadowOf(scan(Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888))).getResultIntent().getIntExtra("result_type", 0));
        QRCodeActivity q = start(QRCodeActivity.class, null);
        TextView light = q.findViewById(R.id.right);
        // Each click toggles the flash and swaps the button's label to the opposite action.
        light.performClick();
        assertEquals("关闭闪光灯" + true, light.getText().toString() + CodeUtils.isLightOn());
        light.performClick();
        assertEquals("打开闪光灯" + false, light.getText().toString() + CodeUtils.isLightOn());
    }
}
