/*
 * Tests the drone core's mission upload with no app or network. A link unpacks and records every
 * sent packet, a scheduler only collects posted runnables, and the clock is fixed at 0. Incoming
 * mission messages go through a MavLinkMsgHandler as received data, and timeouts fire only when
 * tick runs the collected runnables. Each test therefore steps the WaypointManager's states and
 * counts resends exactly. PointStore sits on top, setting the mission's items and starting the
 * upload.
 */
package com.calmevel.android.swellpro;

import static org.junit.Assert.*;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.MAVLinkPacket;
import com.MAVLink.Messages.ardupilotmega.msg_mission_ack;
import com.MAVLink.Messages.ardupilotmega.msg_mission_count;
import com.MAVLink.Messages.ardupilotmega.msg_mission_current;
import com.MAVLink.Messages.ardupilotmega.msg_mission_item;
import com.MAVLink.Messages.ardupilotmega.msg_mission_request;
import com.MAVLink.Messages.ardupilotmega.msg_rtl_location;
import com.calmevel.android.swellpro.store.PointStore;

import org.britevel.core.MAVLink.MavlinkCallbacks;
import org.britevel.core.MAVLink.WaypointManager.WaypointStates;
import org.britevel.core.MAVLink.MavLinkMsgHandler;
import org.britevel.core.helpers.coordinates.Coord3D;
import org.britevel.core.helpers.units.Altitude;
import org.britevel.core.mission.MissionItem;
import org.britevel.core.mission.waypoints.Waypoint;
import org.britevel.core.drone.Drone;
import org.britevel.core.drone.DroneInterfaces;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** WaypointManager upload and timeouts, PointStore: real Drone core, recording link, manual timer. */
@RunWith(RobolectricTestRunner.class)
public class WaypointManagerTest {
    /**
     * Every message the drone sends, in order; last and count read from it.
     */
    private final List<MAVLinkMessage> sent = new ArrayList<>();
    /**
     * Runnables posted and not yet removed or run; removeCallbacks drops them, so an empty list
     * means the manager's timer is stopped.
     */
    private final List<Runnable> timers = new ArrayList<>();
    private final List<DroneInterfaces.DroneEventsType> events = new ArrayList<>();
    private Drone drone;
    private PointStore store;

    @Before
    public void setUp() {
        MavlinkCallbacks.CommLink link = new MavlinkCallbacks.CommLink() {
            public void open() { }
            public boolean isConnected() { return true; }
            public void close() { }
            public void sendPacket(MAVLinkPacket p) { sent.add(p.unpack()); }
            public void sendText(String s) { }
        };
        drone = new Drone(link, () -> 0L, new DroneInterfaces.TaskScheduler() {
            public void removeCallbacks(Runnable r) { timers.remove(r); }
            public void postDelayed(Runnable r, long ms) { timers.add(r); }
        }, null);
        // Every drone event is recorded in order, so a test can check both what was emitted and
        // that nothing else was.
        drone.events.addDroneListener((event, d) -> events.add(event));
        store = new PointStore(drone.mission);
    }

    private MissionItem waypoint(double lat) {
        return new Waypoint(drone.mission, new Coord3D(lat, 113.95, new Altitude(10)), 0);
    }

    /**
     * The list is copied and cleared before running, so a runnable that posts itself again lands
     * in the next tick's batch instead of running twice now.
     */
    private void tick() {
        List<Runnable> due = new ArrayList<>(timers);
        timers.clear();
        due.forEach(Runnable::run);
    }

    private void request(int seq) {
        msg_mission_request r = new msg_mission_request();
        r.seq = (short) seq;
        // The request arrives by the same route a real incoming reply takes.
        new MavLinkMsgHandler(drone).receiveData(r);
    }

    private MAVLinkMessage last() {
        return sent.get(sent.size() - 1);
    }

    private long count(int msgid) {
        return sent.stream().filter(m -> m.msgid == msgid).count();
    }

    private WaypointStates state() {
        return drone.waypointManager.state;
    }

    // Upload: count -> an item per request (numbered in list order) -> ack: IDLE, timer stopped, MISSION_SENT; removeItem drops one.
    @Test
    public void uploadHandshake() {
        MissionItem first = waypoint(22.1), second = waypoint(22.2), third = waypoint(22.3);
        // The extra point added first shows that sendMission replaces the mission's items instead
        // of appending, as the next assertion checks.
        store.addPoint(waypoint(9));
        store.sendMission(Arrays.asList(first, second, third));
        assertEquals(Arrays.asList(first, second, third), drone.mission.getItems());
        assertEquals(3, ((msg_mission_count) last()).count);
        assertEquals(WaypointStates.WRITING_WP_COUNT, state());
        for (int seq = 0; seq < 3; seq++) {
            request(seq);
            msg_mission_item item = (msg_mission_item) last();
            assertEquals(seq, item.seq);
            // Latitude goes out as x, so seq 1 must carry 22.2, within 1e-5.
            assertEquals(22.1 + seq * 0.1, item.x, 1e-5);
            // The state is WRITING_WP while items remain and WAITING_WRITE_ACK once the last of
            // the three, seq 2, is out.
            assertEquals(seq < 2 ? WaypointStates.WRITING_WP : WaypointStates.WAITING_WRITE_ACK, state());
        }
        // An ack with default fields is enough to finish the upload here.
        new MavLinkMsgHandler(drone).receiveData(new msg_mission_ack());
        assertEquals(WaypointStates.IDLE, state());
        assertTrue(timers.isEmpty());
        assertTrue(events.contains(DroneInterfaces.DroneEventsType.MISSION_SENT));
        events.clear();
        store.removeItem(second);
        assertEquals(Arrays.asList(first, third), drone.mission.getItems());
        // Removing one item emits MISSION_UPDATE alone, with no MISSION_SENT after it.
        assertEquals(Arrays.asList(DroneInterfaces.DroneEventsType.MISSION_UPDATE), events);
    }

    // Timeouts: 4 resends of the count (a lost count stays lost past other mission messages), the 5th gives up (IDLE, timer stopped); a reply restarts the window; the ack wait resends the last item.
    @Test
    public void timeouts() {
        store.sendMission(Arrays.asList(waypoint(22.1), waypoint(22.2)));
        // A mission_current arriving in WRITING_WP_COUNT does not count as the reply, so the
        // timeout window keeps running.
        new MavLinkMsgHandler(drone).receiveData(new msg_mission_current());
        for (int i = 0; i < 4; i++) tick();
        // Message id 44 is MISSION_COUNT: one first send plus one resend per tick makes 5 after
        // four ticks.
        assertEquals(5, count(44));
        assertEquals(WaypointStates.WRITING_WP_COUNT, state());
        // The fifth tick gives up instead of resending, so the count of 44 stays at 5.
        tick();
        assertEquals(WaypointStates.IDLE, state());
        assertTrue(timers.isEmpty());
        assertEquals(5, count(44));

        store.sendMission(Arrays.asList(waypoint(22.1), waypoint(22.2)));
        for (int i = 0; i < 3; i++) tick();
        // The request after three ticks moves the state to WRITING_WP and restarts the window, so
        // item 0 (id 39) goes out five times: once for the request and four resends, before the
        // fifth tick gives up.
        request(0);
        for (int i = 0; i < 4; i++) tick();
        assertEquals(WaypointStates.WRITING_WP, state());
        assertEquals(5, count(39));
        tick();
        assertEquals(WaypointStates.IDLE, state());

        store.sendMission(Arrays.asList(waypoint(22.1), waypoint(22.2)));
        request(0);
        request(1);
        // Clearing sent leaves only what the tick sends, so last() is the resend.
        sent.clear();
        tick();
        // While the ack is awaited, a timeout resends the last item, seq 1, and keeps the state.
        assertEquals(1, ((msg_mission_item) last()).seq);
        assertEquals(WaypointStates.WAITING_WRITE_ACK, state());
    }

    // A return point awaited with no listener set is taken without a crash.
    @Test
    public void returnPointWithoutListener() {
        // The state that awaits a return point is set directly; the test passes if receiveData
        // throws nothing and the state is left as it was.
        drone.waypointManager.state = WaypointStates.READ_RETURN_POINT;
        new MavLinkMsgHandler(drone).receiveData(new msg_rtl_location());
        assertEquals(WaypointStates.READ_RETURN_POINT, state());
    }
}
