package org.britevel.core.MAVLink;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.ardupilotmega.msg_heartbeat;
import com.MAVLink.Messages.ardupilotmega.msg_param_value;
import com.MAVLink.Messages.ardupilotmega.msg_rc_channels_raw;
import com.MAVLink.Messages.ardupilotmega.msg_statustext;
import com.MAVLink.Messages.ardupilotmega.msg_vfr_hud;

import org.britevel.core.drone.Drone;
import org.britevel.core.drone.DroneInterfaces;

/** Hands each received message to the part of the drone that keeps it. */
public class MavLinkMsgHandler {
    private final Drone drone;

    public MavLinkMsgHandler(Drone drone) {
        this.drone = drone;
    }

    public void receiveData(MAVLinkMessage msg) {
        switch (msg.msgid) {
            case 0: // HEARTBEAT
                drone.state.onHeartbeat((msg_heartbeat) msg);
                break;
            case 22: // PARAM_VALUE
                drone.parameterManager.processMessage((msg_param_value) msg);
                break;
            case 35: // RC_CHANNELS_RAW
                drone.rcInput.update((msg_rc_channels_raw) msg);
                drone.rcSignal.update((msg_rc_channels_raw) msg);
                drone.events.notifyDroneEvent(DroneInterfaces.DroneEventsType.RC_IN);
                break;
            case 39: // MISSION_ITEM
            case 40: // MISSION_REQUEST
            case 42: // MISSION_CURRENT
            case 44: // MISSION_COUNT
            case 46: // MISSION_ITEM_REACHED
            case 47: // MISSION_ACK
            case 205: // RTL_LOCATION
                drone.waypointManager.processMessage(msg);
                break;
            case 74: // VFR_HUD
                drone.speed.update((msg_vfr_hud) msg);
                drone.events.notifyDroneEvent(DroneInterfaces.DroneEventsType.SPEED);
                break;
            case 253: // STATUSTEXT
                drone.calibration.processMessage(((msg_statustext) msg).getText());
                break;
            default:
                break;
        }
    }
}
