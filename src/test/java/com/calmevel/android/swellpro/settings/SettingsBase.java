/*
 * Shared helpers for the settings-page tests. They find a fragment by class through nested child
 * managers, click a tab and return the page that is not hidden, and read and fill a page's views.
 * They also press buttons and feed MAVLink messages to the app, draining the main looper after
 * each, and read the simulator's parameters and stream rates by reflection. Animations are frozen
 * before each test, and the default locale is put back after it, since tests change it.
 */
package com.calmevel.android.swellpro.settings;

import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.TextView;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.ardupilotmega.msg_statustext;
import com.calmevel.android.swellpro.AppTestBase;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import dronesim.DroneSimulator;

/** Helpers for the settings pages: find a page, read and fill its views, feed messages. */
abstract class SettingsBase extends AppTestBase {

    // A loading dialog's running spinner would make every idle run the fake clock on to its end.
    @Before
    public void stillSpinners() {
        ValueAnimator.setDurationScale(0);
    }

    /**
     * Captured when the test instance is made, before any test body runs, so spinAgain can restore
     * it after a test that sets another default.
     */
    private final Locale locale = Locale.getDefault();

    @After
    public void spinAgain() {
        // The scale is static, so it is put back to 1 for whatever runs after this test.
        ValueAnimator.setDurationScale(1);
        Locale.setDefault(locale);
    }

    @SuppressWarnings("unchecked")
    <T extends Fragment> T page(Class<T> c) {
        return (T) find(home.getSupportFragmentManager().getFragments(), c);
    }

    /**
     * Searches depth-first: a fragment of the class wins, otherwise an added fragment's children
     * are searched; the first match in list order is returned, and null if none.
     */
    private Fragment find(List<Fragment> fragments, Class<?> c) {
        for (Fragment f : fragments) {
            Fragment r = c.isInstance(f) ? f : f.isAdded() ? find(f.getChildFragmentManager().getFragments(), c) : null;
            if (r != null) return r;
        }
        return null;
    }

    /** Clicks a tab; returns the page shown in the shown tab set. */
    @SuppressWarnings("unchecked")
    <T extends Fragment> T tab(int id) {
        // Every top-level fragment is taken as a tab set; the first child that is not hidden,
        // inside a set that is not hidden, is returned as the page.
        click(id);
        for (Fragment set : home.getSupportFragmentManager().getFragments())
            for (Fragment p : set.getChildFragmentManager().getFragments())
                if (!set.isHidden() && !p.isHidden()) return (T) p;
        return null;
    }

    String text(Fragment f, int id) {
        return ((TextView) f.getView().findViewById(id)).getText().toString();
    }

    String texts(Fragment f, int... ids) {
        StringBuilder sb = new StringBuilder();
        for (int id : ids) sb.append(text(f, id)).append('|');
        return sb.toString();
    }

    void fill(Fragment f, int[] ids, String... values) {
        // Only as many fields as values given are filled, so fill(p, ids, "6.5", "30") leaves
        // later ids untouched and a lone name fills just the first field.
        for (int i = 0; i < values.length; i++) ((EditText) f.getView().findViewById(ids[i])).setText(values[i]);
    }

    void press(Fragment f, int id) {
        f.getView().findViewById(id).performClick();
        // Draining the main looper lets the click's posted work run before the test reads results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Runs the main looper on the fake clock only. */
    void later(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    void feed(MAVLinkMessage m) {
        // The message is delivered as a received one, then the looper is drained so the views show
        // it before feed returns.
        app.onMessageReceived(m);
        shadowOf(Looper.getMainLooper()).idle();
    }

    void say(String text) {
        msg_statustext s = new msg_statustext();
        // Wraps text as a STATUSTEXT message, the form the compass prompts take in the calibration
        // test.
        s.setText(text);
        feed(s);
    }

    static Object field(Class<?> c, Object o, String name, Object value) {
        try {
            Field f = c.getDeclaredField(name);
            f.setAccessible(true);
            // A null value only reads the field, so null can never be written; the field's current
            // value is returned, after the write if there was one.
            if (value != null) f.set(o, value);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            // Reflection failures become an AssertionError, so the test fails without every caller
            // declaring checked exceptions.
            throw new AssertionError(e);
        }
    }

    @SuppressWarnings("unchecked")
    float simParam(String name) {
        // Locks the simulator object while reading its map; a name missing from the map gives
        // null, and unboxing it to float throws NullPointerException.
        synchronized (sim) {
            return ((Map<String, Float>) field(DroneSimulator.class, sim, "params", null)).get(name);
        }
    }

    int simRate(int stream) {
        return ((int[]) field(DroneSimulator.class, sim, "streamRates", null))[stream];
    }
}
