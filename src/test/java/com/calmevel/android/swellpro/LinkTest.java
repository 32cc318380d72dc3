/*
 * Follows the link's life on the main screen. After the drone stops, 3000 ms of main-looper time
 * triggers the heartbeat timeout, which resets the status text, icons and battery and shows a
 * toast. A drone started again on the same port restores everything without user action. The
 * ivMain toggle then closes the link, clears the satellites and stops the GCS heartbeat.
 */
package com.calmevel.android.swellpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Heartbeat timeout, restore on a new drone at the same port, disconnect by the toggle. */
public class LinkTest extends ScreenTestBase {

    @Test
    public void linkLostRestoredAndClosed() throws Exception {
        startHome();
        waitFor(() -> "可正常飞行(GPS)".equals(text(R.id.tvCali)) && "111111".equals(icons()));
        stopDrone();
        idle(100);
        // The timeout runs on main-looper time, so idleFor is what makes the 3000 ms pass.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals("请连接设备", text(R.id.tvCali));
        assertEquals("000000", icons());
        assertEquals("连接超时，请检查WiFi连接", ShadowToast.getTextOfLatestToast());
        assertEquals(-1.0, app.batteryVoltage, 0);

        startDrone();
        waitFor(() -> "111111".equals(icons()) && "可正常飞行(GPS)".equals(text(R.id.tvCali)));
        assertEquals("50.4", text(R.id.tv_battery));

        click(R.id.ivMain);
        idle(200);
        assertFalse(app.communicationService.isConnected());
        // With no link the status text resets, the battery shows -1.0 and every icon is off.
        assertEquals("请连接设备 -1.0 000000", text(R.id.tvCali) + " " + text(R.id.tv_battery) + " " + icons());
        assertEquals(0, TelemetryData.getInstance().getSatellites());
        assertFalse(field(field(home, "gcsHeartbeat"), "running"));
    }
}
