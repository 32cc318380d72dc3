/*
 * Runs the app in Robolectric with a paused main looper, advanced in 50 ms steps that match real
 * sleeps, so timers and work from other threads both move on. The telemetry TextViews are read by
 * id, and the decor view is rendered into a bitmap.
 */
package com.calmevel.android.swellpro;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.calmevel.android.swellpro.activity.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start: Robolectric is the host. Builds the real HomeActivity (with BriteVelApp from the
 * manifest), keeps the main looper running in real time for -Dapp.seconds, prints the main
 * screen's telemetry texts once a second and writes target/screen.png at the end.
 * Run: mvn -q test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land")
@LooperMode(LooperMode.Mode.PAUSED)
public class AppLauncher {

    /**
     * TELEMETRY and LABELS are parallel arrays in which entry i of one names entry i of the other,
     * so both must change together.
     */
    private static final int[] TELEMETRY = {R.id.bt_fly_data, R.id.tv_battery, R.id.groundSpeedValue,
            R.id.climbRateValue, R.id.altitudeValue, R.id.satCounText, R.id.tvCali};
    private static final String[] LABELS = {"mode", "battery", "speed", "climb", "altitude",
            "satellites", "status"};

    @Test
    public void run() throws Exception {
        // The run defaults to 20 seconds, and a value that is not a number makes parseInt throw.
        int seconds = Integer.parseInt(System.getProperty("app.seconds", "20"));
        ActivityController<HomeActivity> controller =
                Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity activity = controller.get();
        long step = 50;
        for (long elapsed = 0; elapsed < seconds * 1000L; elapsed += step) {
            // Sleeping for the real time and then idling the looper for the same span keeps looper
            // time close to wall time. Work that arrives from other threads is therefore handled
            // at matching looper times.
            Thread.sleep(step);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
            // elapsed moves in steps of 50, and 1000 is a multiple of 50, so this matches once a
            // second, at 0, 1000 and 2000 ms and so on.
            if (elapsed % 1000 == 0) {
                StringBuilder line = new StringBuilder("[" + elapsed / 1000 + "s]");
                for (int i = 0; i < TELEMETRY.length; i++) {
                    TextView view = activity.findViewById(TELEMETRY[i]);
                    // A missing view prints "-" instead of failing.
                    line.append(' ').append(LABELS[i]).append('=')
                            .append(view == null ? "-" : view.getText());
                }
                System.out.println(line);
            }
        }
        View decor = activity.getWindow().getDecorView();
        // Width and height are at least 1 because createBitmap rejects zero sizes, which a view
        // that was never laid out would report.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1),
                Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File out = new File("target/screen.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("screen written to " + out.getAbsolutePath());
        // HomeActivity.onDestroy ends the process (System.exit), so the activity is left running.
    }
}
