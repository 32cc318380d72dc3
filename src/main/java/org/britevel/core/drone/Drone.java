/*
 * Central object of the core. It builds every drone component around one link, clock, scheduler
 * and storage, and exposes them as public final fields. The message handler writes into these
 * fields and screens read them. Each component that takes this drone in its constructor can reach
 * the others later through it.
 */
package org.britevel.core.drone;

import org.britevel.core.MAVLink.MavlinkCallbacks;
import org.britevel.core.MAVLink.WaypointManager;
import org.britevel.core.mission.Mission;

public class Drone {
    public final MavlinkCallbacks.CommLink commLink;
    public final DroneInterfaces.TaskScheduler scheduler;
    public final DroneEvents events;
    public final State state;
    public final ParameterManager parameterManager;
    public final Calibration calibration;
    public final MissionAckHandler missionAckHandler;
    /** 航线 */
    public final Mission mission;
    /** 链路控制 */
    public final LinkControl linkControl;
    /** 遥控器通道 */
    public final RcInput rcInput;
    /** 速度 */
    public final Speed speed;
    /** 遥控器信号 */
    public final RcSignal rcSignal;
    /** 指点飞行 */
    public final GuidedPoint guidedPoint;
    // Built last: its constructor takes the mission as its missionStatusListener.
    public final WaypointManager waypointManager;

    /**
     * Components receive this drone while it is still being built, so a component's constructor
     * sees null for any field assigned after its own line; events comes first, so every later
     * component can use it.
     */
    public Drone(MavlinkCallbacks.CommLink commLink, DroneInterfaces.Clock clock,
                 DroneInterfaces.TaskScheduler scheduler, DroneInterfaces.Storage storage) {
        this.commLink = commLink;
        this.scheduler = scheduler;
        this.events = new DroneEvents(this);
        this.state = new State(this, clock, scheduler);
        this.parameterManager = new ParameterManager(this, storage);
        this.calibration = new Calibration(this);
        this.missionAckHandler = new MissionAckHandler(this);
        this.linkControl = new LinkControl(this);
        this.rcInput = new RcInput();
        this.speed = new Speed();
        this.rcSignal = new RcSignal();
        this.guidedPoint = new GuidedPoint(this);
        this.mission = new Mission(this);
        this.waypointManager = new WaypointManager(this, scheduler);
    }

    /** Altitude (m) of the last VFR_HUD. */
    public double getAltitude() {
        return speed.altitude;
    }
}
