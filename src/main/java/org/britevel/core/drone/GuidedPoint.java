package org.britevel.core.drone;

import com.MAVLink.Messages.ApmModes;
import com.MAVLink.Messages.ardupilotmega.msg_mission_item;

import org.britevel.core.helpers.coordinates.Coord2D;

/** The GUIDED target (Drone.guidedPoint), flown at the current altitude. */
public class GuidedPoint extends DroneVariable {
    private Coord2D coord;

    public GuidedPoint(Drone drone) {
        super(drone);
    }

    /** True while no target is set or the drone has left GUIDED. */
    public boolean isIdle() {
        return coord == null || drone.state.getMode() != ApmModes.ROTOR_GUIDED;
    }

    /** Sets the target and switches to GUIDED. */
    public void newGuidedCoord(Coord2D coord) {
        this.coord = coord;
        drone.state.changeFlightMode(ApmModes.ROTOR_GUIDED);
        send();
    }

    /** Moves the existing target. */
    public void changeGuidedCoord(Coord2D coord) {
        if (isIdle()) {
            throw new IllegalStateException("No guided point");
        }
        this.coord = coord;
        send();
    }

    // A mission item with current = 2 is ArduPilot's guided-mode target.
    private void send() {
        msg_mission_item msg = new msg_mission_item();
        msg.target_system = 1;
        msg.target_component = 1;
        msg.current = 2;
        msg.frame = 3;
        msg.command = 16;
        msg.autocontinue = 1;
        msg.x = (float) coord.getX();
        msg.y = (float) coord.getY();
        msg.z = (float) drone.getAltitude();
        drone.commLink.sendPacket(msg.pack());
    }
}
