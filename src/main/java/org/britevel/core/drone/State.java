/*
 * Tracks the drone's flight state from HEARTBEAT messages and watches for the heartbeats stopping.
 * onHeartbeat stores base mode, system status and mode, stamps the time from the given clock and,
 * if no watch is queued, posts heartbeatWatch on the given scheduler. The watch reposts itself for
 * the time still left, and once 3 s pass without a heartbeat it raises HEARTBEAT_TIMEOUT. The
 * constructor registers this object as a drone listener, so a DISCONNECTED event cancels the watch
 * and resets the state. Commands go out as COMMAND_LONG to system 1, component 1.
 */
package org.britevel.core.drone;

import com.MAVLink.Messages.ApmModes;
import com.MAVLink.Messages.ardupilotmega.msg_command_long;
import com.MAVLink.Messages.ardupilotmega.msg_heartbeat;

/** Flight state from HEARTBEAT, the heartbeat watch, and the mode and take-off commands. */
public class State extends DroneVariable implements DroneInterfaces.OnDroneListener {
    private static final long HEARTBEAT_TIMEOUT_MS = 3000;
    /**
     * The previous value of this state picks the event: NO_HEARTBEAT gives FIRST, HEARTBEAT_LOST
     * gives RESTORED.
     */
    private static final int NO_HEARTBEAT = 0, HEARTBEAT_OK = 1, HEARTBEAT_LOST = 2;

    private final DroneInterfaces.Clock clock;
    private final DroneInterfaces.TaskScheduler scheduler;
    private int heartbeatState = NO_HEARTBEAT;
    private long lastHeartbeat;
    /**
     * True while heartbeatWatch is queued, so a stream of heartbeats keeps a single copy posted.
     */
    private boolean watchPending;
    private byte baseMode;
    private byte systemStatus;
    private ApmModes mode = ApmModes.UNKNOWN;

    // Reposts itself until the last heartbeat is older than the timeout.
    private final Runnable heartbeatWatch = new Runnable() {
        @Override
        public void run() {
            watchPending = false;
            // Example: a heartbeat at 0 ms posts the watch for 3000, and another arrives at 2000.
            // At 3000, left = 3000 - (3000 - 2000) = 2000, so the watch reposts for 5000.
            long left = HEARTBEAT_TIMEOUT_MS - (clock.elapsedRealtime() - lastHeartbeat);
            if (left > 0) {
                watchPending = true;
                scheduler.postDelayed(this, left);
            } else if (heartbeatState == HEARTBEAT_OK) {
                heartbeatState = HEARTBEAT_LOST;
                drone.events.notifyDroneEvent(DroneInterfaces.DroneEventsType.HEARTBEAT_TIMEOUT);
            }
        }
    };

    public State(Drone drone, DroneInterfaces.Clock clock, DroneInterfaces.TaskScheduler scheduler) {
        super(drone);
        this.clock = clock;
        this.scheduler = scheduler;
        drone.events.addDroneListener(this);
    }

    public void onHeartbeat(msg_heartbeat msg) {
        baseMode = msg.base_mode;
        systemStatus = msg.system_status;
        mode = ApmModes.getMode(msg.custom_mode);
        lastHeartbeat = clock.elapsedRealtime();
        int previous = heartbeatState;
        heartbeatState = HEARTBEAT_OK;
        if (!watchPending) {
            watchPending = true;
            scheduler.postDelayed(heartbeatWatch, HEARTBEAT_TIMEOUT_MS);
        }
        // The check on previous tells a first heartbeat, after start or DISCONNECTED, from one
        // after a timeout; STATE is raised for every heartbeat.
        if (previous == NO_HEARTBEAT) {
            drone.events.notifyDroneEvent(DroneInterfaces.DroneEventsType.HEARTBEAT_FIRST);
        } else if (previous == HEARTBEAT_LOST) {
            drone.events.notifyDroneEvent(DroneInterfaces.DroneEventsType.HEARTBEAT_RESTORED);
        }
        drone.events.notifyDroneEvent(DroneInterfaces.DroneEventsType.STATE);
    }

    /** A closed link ends the watch; the next heartbeat counts as the first. */
    @Override
    public void onDroneEvent(DroneInterfaces.DroneEventsType event, Drone drone) {
        if (event == DroneInterfaces.DroneEventsType.DISCONNECTED) {
            scheduler.removeCallbacks(heartbeatWatch);
            watchPending = false;
            heartbeatState = NO_HEARTBEAT;
        }
    }

    public boolean isConnected() {
        return drone.linkControl.isConnected();
    }

    public boolean isSafeToEdit() {
        return isConnected() && !isArmed();
    }

    /** MAV_STATE_ACTIVE */
    public boolean isFlying() {
        return systemStatus == 4;
    }

    /** MAV_MODE_FLAG_SAFETY_ARMED */
    public boolean isArmed() {
        return (baseMode & 128) != 0;
    }

    public ApmModes getMode() {
        return mode;
    }

    /** MAV_CMD_DO_SET_MODE with the custom mode flag; the drone answers with COMMAND_ACK. */
    public void changeFlightMode(ApmModes newMode) {
        // param2 carries the mode's number, for example 6 for ROTOR_RTL, as the test checks.
        sendCommand(176, 1, newMode.getNumber(), 0);
    }

    /** MAV_CMD_NAV_TAKEOFF to alt metres. */
    public void doTakeoff(double alt) {
        sendCommand(22, 0, 0, (float) alt);
    }

    private void sendCommand(int command, float param1, float param2, float param7) {
        msg_command_long msg = new msg_command_long();
        msg.target_system = 1;
        msg.target_component = 1;
        msg.command = (short) command;
        msg.param1 = param1;
        msg.param2 = param2;
        msg.param7 = param7;
        msg.confirmation = 0;
        drone.commLink.sendPacket(msg.pack());
    }
}
