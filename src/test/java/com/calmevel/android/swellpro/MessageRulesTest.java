/*
 * Feeds MAVLink messages straight into BriteVelApp.onMessageReceived and checks what each one
 * leaves behind: values in the TelemetryData singleton, the app's fields, the AppState pending
 * flags, broadcasts and telemetry-listener calls. sent() drains the recorded broadcasts, so each
 * check sees only what the messages since the previous check produced. The last test checks
 * CoordinateConverter's WGS-84 to GCJ-02 shift and its inverse.
 */
package com.calmevel.android.swellpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.ardupilotmega.*;
import com.calmevel.android.swellpro.activity.HomeActivity;
import com.calmevel.android.swellpro.listener.TelemetryListener;
import com.calmevel.android.swellpro.state.AppState;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** Rules: what BriteVelApp.onMessageReceived makes of each message; the GCJ-02 conversions. */
public class MessageRulesTest extends AppTestBase {
    /**
     * Same singleton the app writes into, so each read shows the latest value any message set.
     */
    private final TelemetryData t = TelemetryData.getInstance();

    private void in(MAVLinkMessage... msgs) {
        // Delivers the messages one by one, in order, through the app's own callback, skipping the
        // link.
        for (MAVLinkMessage m : msgs) app.onMessageReceived(m);
    }

    // broadcasts since the last call: the "data" extra, else the action
    private List<String> sent() {
        List<String> out = new ArrayList<>();
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            // "data" broadcasts carry their content in the extra of the same name; other
            // broadcasts are identified by their action alone.
            out.add(i.getAction().equals("data") ? i.getStringExtra("data") : i.getAction());
        }
        shadowOf(app).clearBroadcastIntents();
        return out;
    }

    private msg_heartbeat beat(int baseMode) {
        // system_status 4 is MAVLink's active state; base_mode 129 is 128 (the safety-armed flag)
        // plus 1, so 1 alone means disarmed.
        return new msg_heartbeat() {{ base_mode = (byte) baseMode; system_status = 4; }};
    }

    private msg_command_ack ack(int cmd, int res) {
        return new msg_command_ack() {{ command = (short) cmd; result = (short) res; }};
    }

    private msg_statustext text(String s) {
        msg_statustext m = new msg_statustext();
        m.setText(s);
        return m;
    }

    // Heartbeat arm edge: clear the track once, stamp armTime; disarm edge: disarmTime.
    // Attitude radians to degrees; status texts rebroadcast, "Reached Command #N" gives N.
    @Test
    public void heartbeatAttitudeAndStatusText() {
        long now = System.currentTimeMillis() / 1000;
        // Disarmed then armed is one arm edge, giving one track-clearing broadcast and an armTime
        // in epoch seconds, like now.
        in(beat(1), beat(129));
        assertEquals(List.of("clear polyline"), sent());
        assertTrue(app.armTime >= now && app.disarmTime == 0);
        // A repeated armed heartbeat is no edge, so nothing is broadcast.
        in(beat(129));
        assertEquals(List.of(), sent());
        in(beat(1));
        assertTrue(app.disarmTime >= now && HomeActivity.lastBaseMode == 1 && t.getSystemStatus() == 4);

        // π/2 radians comes out as 90 degrees.
        in(new msg_attitude() {{ yaw = (float) (Math.PI / 2); }});
        assertEquals(90, t.getYaw(), 1e-4);

        // Status texts are rebroadcast word for word and in order; the number after "Reached
        // Command #", here 12, becomes the reached waypoint.
        in(text("Reached Command #12"), text("Calibration successful"));
        assertEquals(List.of("Reached Command #12", "Calibration successful"), sent());
        assertEquals(12, t.getReachedWaypoint());
    }

    // SYS_STATUS: unsigned millivolts and status codes; COMMAND_ACK 0/4 answers the pending flags.
    @Test
    public void sysStatusAndCommandAcks() {
        in(new msg_sys_status() {{
            // 50000 does not fit a signed short and is stored as -15536; read as unsigned
            // millivolts it is 50.0 V, which both the telemetry and app.batteryVoltage must show.
            voltage_battery = (short) 50000; errors_count1 = 4; errors_count2 = 2; errors_count3 = 3;
            errors_count4 = 1; errors_comm = 0; drop_rate_comm = 3; battery_remaining = 80;
            onboard_control_sensors_present = 0x0020002F;
        }});
        assertEquals(50.0 + " " + 50.0, t.getBatteryVoltage() + " " + app.batteryVoltage);
        assertEquals("4 2 3 1 0 3 80", t.getErrorsCount1() + " " + t.getErrorsCount2() + " " + t.getErrorsCount3() + " "
                + t.getErrorsCount4() + " " + t.getCommErrors() + " " + t.getDropRate() + " " + t.getBatteryRemaining());
        // The expected text starts with the present-sensors mask 0x0020002F as eight hex digits,
        // followed by zeros.
        assertEquals("0020002F0000000000000000", t.getStatusText());

        AppState.upPending = AppState.backPending = AppState.calPending = true;
        // Acks for commands 241, 208 and 22 with these results change no flag and send nothing, so
        // only command 176 answers the pending flags.
        in(ack(241, 0), ack(208, 4), ack(22, 3));
        assertEquals(List.of(), sent());
        assertTrue(AppState.upPending && AppState.backPending && AppState.calPending);
        // Result 0 (MAVLink accepted) for 176 clears all three flags and sends one success
        // broadcast for each, in up, back, cal order.
        in(ack(176, 0));
        assertEquals(List.of("up success", "back success", "cal success"), sent());
        AppState.upPending = AppState.backPending = AppState.calPending = true;
        // Result 4 (MAVLink failed) also clears all three, but sends failures only for back and
        // cal; no up failure is broadcast.
        in(ack(176, 4));
        assertEquals(List.of("back fail", "cal fail"), sent());
        assertTrue(!AppState.upPending && !AppState.backPending && !AppState.calPending);
    }

    // Satellites come from the receiver with the better fix, the first GPS on a tie.
    @Test
    public void satellitesFromTheBetterFix() {
        // Trace: GPS1 fix 3 with 10 satellites gives 10; GPS2 fix 5 beats it, giving 20; GPS1 fix
        // 5 ties and the first GPS wins, giving 10; GPS2 fix 2 is worse, so 10 stays.
        in(new msg_gps_raw_int() {{ fix_type = 3; satellites_visible = 10; }});
        assertEquals(10, t.getSatellites());
        in(new msg_gps2_raw() {{ fix_type = 5; satellites_visible = 20; }});
        assertEquals(20, t.getSatellites());
        in(new msg_gps_raw_int() {{ fix_type = 5; satellites_visible = 10; }});
        assertEquals(10, t.getSatellites());
        in(new msg_gps2_raw() {{ fix_type = 2; satellites_visible = 7; }});
        assertEquals(10, t.getSatellites());
    }

    // Position (GCJ-02, on the main thread), VFR_HUD, flow; devices to the listener; MISSION_ACK 0 broadcast.
    @Test
    public void positionHudFlowDevicesAndMissionAck() throws Exception {
        // lat and lon are degrees times 10^7, so 225431234 is 22.5431234°; the update is handled
        // on the main thread, which is why the idle comes before the read.
        in(new msg_global_position_int() {{ lat = 225431234; lon = 1139525000; }});
        idle(20);
        double[] gcj = CoordinateConverter.wgs84ToGcj02(22.5431234, 113.9525);
        assertEquals(gcj[0] + " " + gcj[1], t.getLatitude() + " " + t.getLongitude());
        in(new msg_vfr_hud() {{ alt = 12.5f; }},
                new msg_flowvelocity() {{ flowvelocity1 = 1.5f; flowvelocity2 = 8.25f; flowvelocity3 = 1; }});
        assertEquals("12.5 1.5 8.25 1", t.getAltitude() + " " + t.getFlowVelocity1() + " " + t.getFlowVelocity2() + " " + t.getFlowVelocity3());

        List<String> heard = new ArrayList<>();
        app.setTelemetryListener(new TelemetryListener() {
            // Each callback joins its arguments with no separator, so "kbox 179411" is connected
            // 1, version 7, sim_id[0] 9, signal 4, internet 1, sim_atived 1.
            public void onKboxStatus(byte c, int v, byte[] id, byte s, byte i, byte a) { heard.add("kbox " + c + v + id[0] + s + i + a); }
            public void onJrtkStatus(byte c, byte set, byte[] id, short s) { heard.add("rtk " + c + set + id[0] + s); }
            public void onRangefinderDistance(float d) { heard.add("range " + d); }
            public void onRadarStatus(float d, byte c) { heard.add("radar " + d + c); }
            public void onVisionStatus(float d, byte c) { heard.add("vision " + d + c); }
        });
        in(new msg_rangefinder() {{ distance = 3.5f; }},
                new msg_avoid_radar_status_t() {{ distance = 6.5f; connected = 1; }},
                new msg_avoid_vision_status_t() {{ distance = 2.5f; }},
                new msg_kbox_status() {{ connected = 1; version = 7; sim_id[0] = 9; signal = 4; internet = 1; sim_atived = 1; }},
                new msg_jrtk_status() {{ connected = 1; account_set = 1; account_id[0] = 5; account_status = 2; }});
        // "radar 6.51" is distance 6.5 then connected 1; "vision 2.50" is 2.5 then the unset
        // connected field, 0; "rtk 1152" is 1, 1, 5, 2.
        assertEquals(List.of("range 3.5", "radar 6.51", "vision 2.50", "kbox 179411", "rtk 1152"), heard);

        // Type 4 is stored but not broadcast; only type 0 sends the mission-ack action.
        in(new msg_mission_ack() {{ type = 4; }});
        assertEquals(List.of(), sent());
        assertEquals(4, t.getMissionAckType());
        in(new msg_mission_ack() {{ type = 0; }});
        assertEquals(List.of("com.calmevel.android.ACTION_MISSION_ACK"), sent());
    }

    // GCJ-02: Beijing shifts a few hundred metres north-east, the inverse undoes it; outside China stays.
    @Test
    public void gcj02Conversions() {
        double[] g = CoordinateConverter.wgs84ToGcj02(39.9042, 116.4074);
        // For Beijing the shift must be 0.0005 to 0.003 degrees north and 0.004 to 0.008 degrees
        // east.
        assertTrue(g[0] - 39.9042 > 0.0005 && g[0] - 39.9042 < 0.003 && g[1] - 116.4074 > 0.004 && g[1] - 116.4074 < 0.008);
        double[] w = CoordinateConverter.gcj02ToWgs84(g[0], g[1]);
        // The inverse must come back within 1e-7 degrees, about a centimetre, of the start.
        assertEquals(39.9042, w[0], 1e-7);
        assertEquals(116.4074, w[1], 1e-7);
        double[] paris = CoordinateConverter.wgs84ToGcj02(48.8566, 2.3522);
        // Points outside China pass through unchanged, exact to the printed digits.
        assertEquals("48.8566 2.3522", paris[0] + " " + paris[1]);
    }
}
