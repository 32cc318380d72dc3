package org.britevel.core.drone;

import org.britevel.core.MAVLink.MavlinkCallbacks;
import org.britevel.core.MAVLink.WaypointManager;
import org.britevel.core.d.a_2;

public class Drone {
    public final MavlinkCallbacks.CommLink commLink;
    public final DroneInterfaces.TaskScheduler scheduler;
    public final DroneEvents events;
    public final State state;
    public final ParameterManager parameterManager;
    public final Calibration calibration;
    public final MissionAckHandler missionAckHandler;
    /** 航线 */
    public final a_2 j;
    /** 链路控制 */
    public final LinkControl w;
    /** 遥控器通道 */
    public final RcInput e;
    /** 速度 */
    public final Speed f;
    /** 遥控器信号 */
    public final RcSignal g;
    /** 指点飞行 */
    public final GuidedPoint q;
    // Built last: its constructor takes the mission j as its missionController.
    public final WaypointManager waypointManager;

    public Drone(MavlinkCallbacks.CommLink commLink, DroneInterfaces.a clock,
                 DroneInterfaces.TaskScheduler scheduler, DroneInterfaces.Storage storage) {
        this.commLink = commLink;
        this.scheduler = scheduler;
        this.events = new DroneEvents(this);
        this.state = new State(this, clock, scheduler);
        this.parameterManager = new ParameterManager(this, storage);
        this.calibration = new Calibration(this);
        this.missionAckHandler = new MissionAckHandler(this);
        this.w = new LinkControl(this);
        this.e = new RcInput();
        this.f = new Speed();
        this.g = new RcSignal();
        this.q = new GuidedPoint(this);
        this.j = new a_2(this);
        this.waypointManager = new WaypointManager(this, scheduler);
    }

    /** Altitude (m) of the last VFR_HUD. */
    public double a() {
        return f.altitude;
    }
}
