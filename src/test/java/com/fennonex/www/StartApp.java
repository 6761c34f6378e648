/*
 * Builds MainActivity under Robolectric with native graphics and waits until the home goods grid
 * has an adapter and both text views show text. It then keeps laying out the window and running
 * the main looper for about four seconds. Finally it draws the window into a 1080×1920 bitmap and
 * writes it as a PNG to the start.png system property's path.
 */
package com.fennonex.www;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.fennonex.www.widget.GridViewWithHeaderAndFooter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/** The start command (mvn -q test -Dtest=StartApp): opens MainActivity against the stand-in server and writes a screenshot of the home tab to -Dstart.png. */
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends ShopTest {
    @Test
    public void start() throws Exception {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        GridViewWithHeaderAndFooter goods = a.findViewById(R.id.home_return_grid);
        TextView block = a.findViewById(R.id.find_title1), marquee = a.findViewById(R.id.home_tv);
        until(() -> goods.getOriginalAdapter() != null && block.length() > 0 && marquee.length() > 0);
        View d = a.getWindow().getDecorView();
        // Each call of the next lambda measures, lays out and advances the main looper by 50 ms of
        // fake time, and it returns true only once 4000 ms of real time have passed from here.
        long end = System.currentTimeMillis() + 4000;
        until(() -> {
            // Exact sizes of 1080 by 1920 px match the config qualifiers: 360dp and 640dp times
            // xxhdpi's factor of 3.
            d.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            d.layout(0, 0, 1080, 1920);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return System.currentTimeMillis() > end;
        });
        Bitmap b = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        d.draw(new Canvas(b));
        // Without -Dstart.png the path is null, and opening the stream throws before anything is
        // written.
        try (FileOutputStream o = new FileOutputStream(System.getProperty("start.png"))) {
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
    }
}
