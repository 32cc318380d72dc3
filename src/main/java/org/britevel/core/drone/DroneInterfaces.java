/*
 * Groups the event types and the callback and service interfaces that connect the drone core to
 * the app. The app supplies the clock, scheduler and storage, and registers the listeners.
 */
package org.britevel.core.drone;

import java.util.List;

import org.britevel.core.MAVLink.WaypointManager;
import org.britevel.core.parameters.Parameter;

public class DroneInterfaces {

    /**
     * Event kinds passed to OnDroneListener; each listener receives every kind and has to filter
     * the ones it wants.
     */
    public enum DroneEventsType {
        CONNECTED, DISCONNECTED, HEARTBEAT_FIRST, HEARTBEAT_RESTORED, HEARTBEAT_TIMEOUT, STATE,
        SPEED, RC_IN, PARAMETER, MISSION_UPDATE, MISSION_SENT, CALIBRATION_IMU
    }

    public interface OnDroneListener {
        void onDroneEvent(DroneEventsType event, Drone drone);
    }

    /** Runs tasks later on the caller's thread (the app uses a main-thread Handler). */
    public interface TaskScheduler {
        void removeCallbacks(Runnable runnable);

        void postDelayed(Runnable runnable, long delayMillis);
    }

    /** The clock: monotonic milliseconds. */
    public interface Clock {
        long elapsedRealtime();
    }

    /** Keeps the last value of each parameter across restarts. */
    public interface Storage {
        void saveParameter(Parameter parameter);

        Parameter loadParameter(String name);
    }

    /**
     * A waypoint transfer reports its start, its progress as a value out of maxProgress, and its
     * end, each tagged with the transfer's event type.
     */
    public interface WaypointEventListener {
        void onWaypointEventStart(WaypointManager.WaypointEvent_Type event);

        void onWaypointEventProgress(WaypointManager.WaypointEvent_Type event, int progress, int maxProgress);

        void onWaypointEventEnd(WaypointManager.WaypointEvent_Type event);
    }

    public interface OnParameterManagerListener {
        /**
         * Delivers one parameter with its index and count; onParametersReceived delivers a whole
         * list at once.
         */
        void onParameterReceived(Parameter parameter, int index, int count);

        void onParametersReceived(List<Parameter> parameters);
    }
}
