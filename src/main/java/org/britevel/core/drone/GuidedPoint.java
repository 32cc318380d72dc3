package org.britevel.core.drone;

import com.MAVLink.Messages.ApmModes;
import com.MAVLink.Messages.ardupilotmega.msg_mission_item;

import org.britevel.core.b.a.a;

/** The GUIDED target (Drone.q), flown at the current altitude. */
public class GuidedPoint extends DroneVariable {
    private a coord;

    public GuidedPoint(Drone drone) {
        super(drone);
    }

    /** True while no target is set or the drone has left GUIDED. */
    public boolean a() {
        return coord == null || drone.state.getMode() != ApmModes.ROTOR_GUIDED;
    }

    /** Sets the target and switches to GUIDED. */
    public void a(a coord) {
        this.coord = coord;
        drone.state.changeFlightMode(ApmModes.ROTOR_GUIDED);
        send();
    }

    /** Moves the existing target. */
    public void b(a coord) {
        if (a()) {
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
        msg.x = (float) coord.a();
        msg.y = (float) coord.b();
        msg.z = (float) drone.a();
        drone.commLink.sendPacket(msg.pack());
    }
}
