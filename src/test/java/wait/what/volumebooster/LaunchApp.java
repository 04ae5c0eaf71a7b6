/*
 * Registers three ads with solid-colour icons, follows SplashActivity's intent into MainActivity,
 * lets one second of looper time run, then draws the window to a file twice, before and after
 * opening the drawer without animation.
 */
package wait.what.volumebooster;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;

import com.volumm.boost.R;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import promo.ads.AdManager;
import promo.ads.PromoAd;

/**
 * Starts the app as a user does: SplashActivity, then the MainActivity it opens, with three house
 * ads in the ad stand-in, and saves pictures of the screen to target/screen.png and, with the
 * drawer open, target/drawer.png.
 * Run it with: mvn -q test -Dtest=LaunchApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

    @Test
    public void start() throws Exception {
        // Each icon is a 32 by 32 square of one colour, so every ad row can be told apart in the
        // picture.
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE};
        for (int i = 0; i < colors.length; i++) {
            Bitmap icon = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
            icon.eraseColor(colors[i]);
            AdManager.ads.add(new PromoAd("House app " + (i + 1), "Tools", icon));
        }
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        save(main, "screen.png");
        ((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(Gravity.START, false);
        // Runs only what is already due; the drawer was opened without animation, so no time needs
        // to pass.
        shadowOf(Looper.getMainLooper()).idle();
        save(main, "drawer.png");
    }

    private static void save(MainActivity main, String name) throws Exception {
        View root = main.getWindow().getDecorView();
        // The decor view is measured and laid out at exactly 720 by 1280 so it fills the bitmap of
        // the same size drawn below.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap screen = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        // The target folder must already exist, as a Maven build creates it; FileOutputStream
        // fails otherwise.
        File file = new File("target", name).getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect.
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved to " + file);
    }
}
