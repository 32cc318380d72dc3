package org.britevel.core.drone;

import com.MAVLink.Messages.ardupilotmega.msg_mission_ack;

public class MissionAckHandler extends DroneVariable {

    public MissionAckHandler(Drone drone) {
        super(drone);
    }

    /** MAV_MISSION_ACCEPTED means the whole mission is on the drone. */
    public void handleAck(msg_mission_ack ack) {
        if (ack.type == 0) {
            drone.events.notifyDroneEvent(DroneInterfaces.DroneEventsType.MISSION_SENT);
        }
    }
}
