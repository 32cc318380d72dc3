package com.calmevel.android.swellpro;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import com.calmevel.android.swellpro.activity.HomeActivity;
import com.calmevel.android.swellpro.state.AppState;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.lang.reflect.Field;
import java.net.DatagramSocket;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import dronesim.DroneSimulator;

/**
 * Runs the real app (BriteVelApp from the manifest, HomeActivity) against the drone stand-in over
 * UDP on this machine, each test on its own free port.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w800dp-h480dp-land")
public abstract class AppTestBase {
    protected BriteVelApp app;
    protected HomeActivity home;
    protected DroneSimulator sim;
    protected int appPort;

    @Before
    public void setUpApp() throws Exception {
        app = (BriteVelApp) RuntimeEnvironment.getApplication();
        TelemetryData.getInstance().reset();
        AppState.upPending = AppState.backPending = AppState.calPending = AppState.returnHomeRequested = false;
        HomeActivity.lastBaseMode = 0;
        try (DatagramSocket probe = new DatagramSocket(0)) {
            appPort = probe.getLocalPort();
        }
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("pref_udp_server_port", String.valueOf(appPort)).commit();
    }

    @After
    public void tearDownApp() throws Exception {
        if (app.communicationService != null) {
            app.communicationService.close();
        }
        stopDrone();
        idle(100);
    }

    /** Starts the drone stand-in, which sends to the app's UDP port. */
    protected void startDrone() throws Exception {
        sim = new DroneSimulator("127.0.0.1", appPort, 0);
        sim.start();
    }

    protected void stopDrone() throws Exception {
        if (sim != null) {
            sim.stop();
            sim = null;
        }
    }

    /** Starts the drone and the main screen, and waits for the first heartbeat to be handled. */
    protected HomeActivity startHome() throws Exception {
        startDrone();
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitFor(() -> app.drone.state.isConnected() && TelemetryData.getInstance().getSatellites() > 0);
        return home;
    }

    /** Runs the main looper in real time for the given milliseconds. */
    protected void idle(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 20) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** Runs the main looper in real time until the condition holds; fails after 15 s. */
    protected void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 750; i++) {
            if (condition.getAsBoolean()) {
                return;
            }
            idle(20);
        }
        throw new AssertionError("condition not reached in 15 s");
    }

    @SuppressWarnings("unchecked")
    /** A private field of the app's own objects, read as the screen holds it. */
    protected static <T> T field(Object o, String name) {
        try {
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return (T) f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
    protected <T extends View> T view(int id) {
        return home.findViewById(id);
    }

    protected void click(int id) {
        view(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
