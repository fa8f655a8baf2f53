/*
 * Walks the app from a cold launch to MainPage and records each step. start() has TestApp start
 * the server, grant permissions and launch the first activity, then loops over each activity
 * TestApp.next() returns: it adds the class name to a chain and passes the activity to shoot(),
 * which renders its window into a PNG. The loop taps past AppGuide and ends at MainPage or when no
 * further screen starts, and the closing assertion uses the chain as its failure message.
 */
package com.velrario.app.linggan;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: what the host does when the user taps the icon. Starts the server stand-in, launches
 * the launcher, follows every screen the app opens until the main page shows, prints the chain
 * and writes a PNG of each screen to target/screens/. Run: mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        TestApp.startServer();
        TestApp.grantAll();
        File dir = new File("target/screens");
        dir.mkdirs();
        Activity screen = TestApp.launch(null);
        StringBuilder chain = new StringBuilder();
        for (int n = 1; screen != null; n++) {
            // The sleep gives work on other threads time to finish, then idling the main looper
            // runs what was posted to it, so the screen is captured once it has settled.
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idle();
            String name = screen.getClass().getSimpleName();
            chain.append(chain.length() == 0 ? "" : " -> ").append(name);
            // The step count prefixes the file name so the PNGs list in launch order, e.g.
            // 1-<first activity>.png.
            shoot(screen, new File(dir, n + "-" + name + ".png"));
            if (screen instanceof MainPage) {
                break;
            }
            if (screen instanceof AppGuide) {
                screen.findViewById(R.id.jump_guide).performClick();
            }
            screen = TestApp.next();
        }
        System.out.println("Screens: " + chain);
        assertTrue(chain.toString(), screen instanceof MainPage);
    }

    static void shoot(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        int w = activity.getResources().getDisplayMetrics().widthPixels;
        int h = activity.getResources().getDisplayMetrics().heightPixels;
        // Measuring and laying out the decor view at exactly the display size gives it a size to
        // draw at; xhdpi is twice mdpi, so the configured 360dp by 640dp screen yields a 720 by
        // 1280 image.
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  " + file.getPath());
    }
}
