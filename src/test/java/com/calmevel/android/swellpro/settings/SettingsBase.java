package com.calmevel.android.swellpro.settings;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.ardupilotmega.msg_statustext;
import com.calmevel.android.swellpro.AppTestBase;

import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import dronesim.DroneSimulator;

/** Helpers for the settings panel's pages: find a page, read and fill its views, feed messages. */
abstract class SettingsBase extends AppTestBase {

    @SuppressWarnings("unchecked")
    <T extends Fragment> T page(Class<T> c) {
        return (T) find(home.getSupportFragmentManager().getFragments(), c);
    }

    private Fragment find(List<Fragment> fragments, Class<?> c) {
        for (Fragment f : fragments) {
            Fragment r = c.isInstance(f) ? f : f.isAdded() ? find(f.getChildFragmentManager().getFragments(), c) : null;
            if (r != null) return r;
        }
        return null;
    }

    /** Clicks a tab (or any control of the main screen) and returns the page of that class. */
    <T extends Fragment> T tab(int id, Class<T> c) {
        click(id);
        T page = page(c);
        if (!page.isVisible()) throw new AssertionError(c.getSimpleName() + " not shown");
        return page;
    }

    String text(Fragment f, int id) {
        return ((TextView) f.getView().findViewById(id)).getText().toString();
    }

    void fill(Fragment f, int id, String s) {
        ((EditText) f.getView().findViewById(id)).setText(s);
    }

    void press(Fragment f, int id) {
        f.getView().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Runs the main looper on the fake clock only (no real wait). */
    void later(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    void feed(MAVLinkMessage m) {
        app.onMessageReceived(m);
        shadowOf(Looper.getMainLooper()).idle();
    }

    void say(String text) {
        msg_statustext s = new msg_statustext();
        s.setText(text);
        feed(s);
    }

    static void setField(Object o, String name, Object value) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        f.set(o, value);
    }

    /** The drone stand-in's stored parameter value. */
    @SuppressWarnings("unchecked")
    float simParam(String name) throws Exception {
        Field f = DroneSimulator.class.getDeclaredField("params");
        f.setAccessible(true);
        synchronized (sim) {
            return ((Map<String, Float>) f.get(sim)).get(name);
        }
    }

    /** The rate the drone stand-in was last asked for on a data stream. */
    int simRate(int stream) throws Exception {
        Field f = DroneSimulator.class.getDeclaredField("streamRates");
        f.setAccessible(true);
        synchronized (sim) {
            return ((int[]) f.get(sim))[stream];
        }
    }

    boolean visible(int id) {
        return view(id).getVisibility() == View.VISIBLE;
    }
}
