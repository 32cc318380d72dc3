package org.britevel.core.drone;

import com.MAVLink.Messages.ardupilotmega.msg_vfr_hud;

/** Ground speed, climb rate and altitude from VFR_HUD (Drone.speed). */
public class Speed {
    private double groundSpeed;
    private double climbRate;
    double altitude;

    public void update(msg_vfr_hud msg) {
        groundSpeed = msg.groundspeed;
        climbRate = msg.climb;
        altitude = msg.alt;
    }

    /** m/s */
    public double getGroundSpeed() {
        return groundSpeed;
    }

    /** m/s */
    public double getClimbRate() {
        return climbRate;
    }
}
