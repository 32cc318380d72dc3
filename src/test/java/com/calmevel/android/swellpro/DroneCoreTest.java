/*
 * Tests the drone core without a real link or timer. The CommLink records every sent packet,
 * unpacked, in sent, and the TaskScheduler queues (due time, runnable) pairs in tasks. The clock
 * is the field now, which only advance moves, and every event the drone raises is appended to
 * events. Each test builds a Drone on these, feeds messages through MavLinkMsgHandler or calls the
 * parts directly, then checks the sent messages, events and state.
 */
package com.calmevel.android.swellpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.britevel.core.drone.DroneInterfaces.DroneEventsType.*;

import com.MAVLink.Messages.ApmModes;
import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.MAVLinkPacket;
import com.MAVLink.Messages.ardupilotmega.*;
import com.calmevel.android.swellpro.storage.AppStorage;

import org.britevel.core.MAVLink.MavlinkCallbacks;
import org.britevel.core.MAVLink.MavLinkMsgHandler;
import org.britevel.core.gcs.GCSHeartbeat;
import org.britevel.core.drone.Drone;
import org.britevel.core.drone.DroneInterfaces;
import org.britevel.core.parameters.Parameter;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Rules of the drone core, with a recording link, a manual clock and scheduler. */
@RunWith(RobolectricTestRunner.class)
public class DroneCoreTest {
    private final List<MAVLinkMessage> sent = new ArrayList<>();
    /**
     * Each entry is {Long due time, Runnable}, and removeCallbacks drops entries by runnable
     * identity.
     */
    private final List<Object[]> tasks = new ArrayList<>();
    private final List<DroneInterfaces.DroneEventsType> events = new ArrayList<>();
    private long now;

    private final MavlinkCallbacks.CommLink link = new MavlinkCallbacks.CommLink() {
        public void open() { }
        public boolean isConnected() { return true; }
        public void close() { }
        public void sendPacket(MAVLinkPacket pack) { sent.add(pack.unpack()); }
        public void sendText(String string) { }
    };

    private final DroneInterfaces.TaskScheduler scheduler = new DroneInterfaces.TaskScheduler() {
        public void removeCallbacks(Runnable r) { tasks.removeIf(t -> t[1] == r); }
        public void postDelayed(Runnable r, long delay) { tasks.add(new Object[] {now + delay, r}); }
    };

    private Drone newDrone() {
        // Storage is AppStorage on the Robolectric application, so parameters saved by one Drone
        // are read by a later one in the same test.
        Drone drone = new Drone(link, () -> now, scheduler, new AppStorage(RuntimeEnvironment.getApplication()));
        drone.events.addDroneListener((event, d) -> events.add(event));
        return drone;
    }

    /** Moves the clock on, running the tasks that fall due in time order. */
    private void advance(long millis) {
        long end = now + millis;
        Object[] next;
        // Each pass picks the earliest due task, so a task posted during a run that falls due
        // before end also runs in order. For example, the GCS heartbeat's reposts at 500 and 1000
        // ms both run within one advance.
        while ((next = tasks.stream().filter(t -> (long) t[0] <= end)
                .min((a, b) -> Long.compare((long) a[0], (long) b[0])).orElse(null)) != null) {
            tasks.remove(next);
            // now is set to the task's due time before it runs, so clock reads and reposts inside
            // the task use that time.
            now = (long) next[0];
            ((Runnable) next[1]).run();
        }
        now = end;
    }

    private static msg_heartbeat heartbeat(int baseMode, int systemStatus, int mode) {
        msg_heartbeat hb = new msg_heartbeat();
        hb.base_mode = (byte) baseMode;
        hb.system_status = (byte) systemStatus;
        hb.custom_mode = mode;
        return hb;
    }

    // State: heartbeat watch FIRST / TIMEOUT after 3 s / RESTORED, reset by DISCONNECTED; flying and armed bits.
    @Test
    public void heartbeatWatchAndFlightState() {
        Drone drone = newDrone();
        MavLinkMsgHandler dispatcher = new MavLinkMsgHandler(drone);
        // base_mode 1 lacks the armed bit, status 3 is not flying (only 4 is), and custom mode 5
        // maps to ROTOR_LOITER.
        dispatcher.receiveData(heartbeat(1, 3, 5));
        assertEquals(List.of(HEARTBEAT_FIRST, STATE), events);
        assertTrue(!drone.state.isFlying() && !drone.state.isArmed() && drone.state.getMode() == ApmModes.ROTOR_LOITER);
        advance(2000);
        // 129 = 128 + 1 sets the armed bit, and status 4 means flying.
        dispatcher.receiveData(heartbeat(129, 4, 19));
        assertTrue(drone.state.isFlying() && drone.state.isArmed() && drone.state.getMode() == ApmModes.ROTOR_HYBRID_19);
        events.clear();
        // The second heartbeat at 2000 ms moved the deadline to 5000. The queued watch runs at
        // 3000 and reposts for 2000 ms, so by 4999 no timeout has fired.
        advance(2999);
        assertEquals(List.of(), events);
        // The watch at 5000 finds no time left and raises HEARTBEAT_TIMEOUT once, without
        // reposting.
        advance(10000);
        assertEquals(List.of(HEARTBEAT_TIMEOUT), events);
        dispatcher.receiveData(heartbeat(1, 3, 5));
        assertEquals(List.of(HEARTBEAT_TIMEOUT, HEARTBEAT_RESTORED, STATE), events);
        // This removes the watch that the restoring heartbeat posted, so tasks ends empty.
        drone.events.notifyDroneEvent(DISCONNECTED);
        assertTrue(tasks.isEmpty());
        events.clear();
        dispatcher.receiveData(heartbeat(1, 3, 5));
        assertEquals(List.of(HEARTBEAT_FIRST, STATE), events);
    }

    // Mode change = COMMAND_LONG 176 with the mode in param2; take-off = 22 with the altitude in param7; to system 1/1.
    @Test
    public void modeAndTakeoffCommands() {
        Drone drone = newDrone();
        drone.state.changeFlightMode(ApmModes.ROTOR_RTL);
        drone.state.doTakeoff(2.5);
        msg_command_long mode = (msg_command_long) sent.get(0), takeoff = (msg_command_long) sent.get(1);
        // ROTOR_RTL goes out as mode number 6 in param2, which prints as 6.0 because param2 is a
        // float.
        assertEquals("176 6.0 1 1", mode.command + " " + mode.param2 + " " + mode.target_system + " " + mode.target_component);
        assertEquals("22 2.5", takeoff.command + " " + takeoff.param7);
    }

    // Parameters: request by name; PARAM_VALUE -> cache, storage (kept for a new Drone), listener, PARAMETER event.
    @Test
    public void parameterRequestValueAndStorage() {
        Drone drone = newDrone();
        drone.parameterManager.requestParameter("RTL_ALT");
        msg_param_request_read request = (msg_param_request_read) sent.get(0);
        assertEquals("RTL_ALT -1", request.getParam_Id() + " " + request.param_index);
        List<String> received = new ArrayList<>();
        drone.parameterManager.listener = new DroneInterfaces.OnParameterManagerListener() {
            public void onParameterReceived(Parameter p, int index, int count) { received.add(p.name + "=" + p.value + " " + index + "/" + count); }
            public void onParametersReceived(List<Parameter> parameters) { }
        };
        msg_param_value value = new msg_param_value();
        value.setParam_Id("RTL_ALT");
        // 0.1f is not exactly 0.1, but processMessage's pass through Float.toString stores the
        // double 0.1, so the exact-equality asserts below hold.
        value.param_value = 0.1f;
        value.param_index = 1;
        value.param_count = 11;
        new MavLinkMsgHandler(drone).receiveData(value);
        assertEquals(List.of("RTL_ALT=0.1 1/11"), received);
        assertEquals(List.of(PARAMETER), events);
        assertEquals(0.1, drone.parameterManager.getParameter("RTL_ALT").value, 0);
        // A fresh Drone starts with an empty cache, so this value comes from AppStorage.
        Drone restarted = newDrone();
        assertEquals(0.1, restarted.parameterManager.getParameter("RTL_ALT").value, 0);
        assertNull(restarted.parameterManager.getParameter("AUTO_SPEED"));
    }

    // MISSION_ACK: only type 0 (accepted) means the mission was sent.
    @Test
    public void missionAckAcceptedOnly() {
        Drone drone = newDrone();
        msg_mission_ack ack = new msg_mission_ack();
        // Types 1 and 4 are not accepted results and raise nothing; only the final 0 raises
        // MISSION_SENT.
        for (int type : new int[] {1, 4, 0}) {
            ack.type = (byte) type;
            drone.missionAckHandler.handleAck(ack);
        }
        assertEquals(List.of(MISSION_SENT), events);
    }

    // GCS heartbeat: a(true) sends at once and every 1000/hz ms, once however often started; a(false) stops.
    @Test
    public void gcsHeartbeatRunsAndStops() {
        GCSHeartbeat beat = new GCSHeartbeat(newDrone(), 2);
        beat.setActive(true);
        // The second call is ignored because running is already set, so only one heartbeat goes
        // out at once.
        beat.setActive(true);
        assertEquals(1, sent.size());
        // Type 6 is MAV_TYPE_GCS.
        assertEquals(6, ((msg_heartbeat) sent.get(0)).type);
        advance(499);
        assertEquals(1, sent.size());
        // By 2000 ms, sends have fallen at 0, 500, 1000, 1500 and 2000, five in all.
        advance(1501);
        assertEquals(5, sent.size());
        beat.setActive(false);
        advance(5000);
        assertEquals(5, sent.size());
        // removeCallbacks dropped the repost that was queued for 2500.
        assertTrue(tasks.isEmpty());
    }
}
