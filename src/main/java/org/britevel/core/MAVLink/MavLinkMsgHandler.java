/*
 * Routes each incoming MAVLink message, by its id, to the drone component that keeps that data.
 * Some branches raise a drone event after storing the data, so listeners read fresh values. The
 * handler keeps no state beyond the drone it writes into, and ids with no case are dropped.
 */
package org.britevel.core.MAVLink;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.ardupilotmega.msg_heartbeat;
import com.MAVLink.Messages.ardupilotmega.msg_mission_ack;
import com.MAVLink.Messages.ardupilotmega.msg_mission_count;
import com.MAVLink.Messages.ardupilotmega.msg_mission_current;
import com.MAVLink.Messages.ardupilotmega.msg_mission_item;
import com.MAVLink.Messages.ardupilotmega.msg_mission_item_reached;
import com.MAVLink.Messages.ardupilotmega.msg_mission_request;
import com.MAVLink.Messages.ardupilotmega.msg_param_value;
import com.MAVLink.Messages.ardupilotmega.msg_rc_channels_raw;
import com.MAVLink.Messages.ardupilotmega.msg_rtl_location;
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
            case msg_heartbeat.MAVLINK_MSG_ID_HEARTBEAT:
                // Heartbeats go only to state; no event is raised here.
                drone.state.onHeartbeat((msg_heartbeat) msg);
                break;
            case msg_param_value.MAVLINK_MSG_ID_PARAM_VALUE:
                // Parameter replies go to the parameter manager, which owns the single listener
                // that parameter screens claim.
                drone.parameterManager.processMessage((msg_param_value) msg);
                break;
            case msg_rc_channels_raw.MAVLINK_MSG_ID_RC_CHANNELS_RAW:
                drone.rcInput.update((msg_rc_channels_raw) msg);
                // Both RC views are updated before RC_IN is raised, so a listener reading rcInput
                // and rcSignal sees data from the same message.
                drone.rcSignal.update((msg_rc_channels_raw) msg);
                drone.events.notifyDroneEvent(DroneInterfaces.DroneEventsType.RC_IN);
                break;
            case msg_mission_item.MAVLINK_MSG_ID_MISSION_ITEM:
            case msg_mission_request.MAVLINK_MSG_ID_MISSION_REQUEST:
            case msg_mission_current.MAVLINK_MSG_ID_MISSION_CURRENT:
            case msg_mission_count.MAVLINK_MSG_ID_MISSION_COUNT:
            case msg_mission_item_reached.MAVLINK_MSG_ID_MISSION_ITEM_REACHED:
            case msg_mission_ack.MAVLINK_MSG_ID_MISSION_ACK:
            case msg_rtl_location.MAVLINK_MSG_ID_RTL_LOCATION:
                // Every mission-handshake message and RTL_LOCATION goes to the waypoint manager
                // uncast, as a plain MAVLinkMessage.
                drone.waypointManager.processMessage(msg);
                break;
            case msg_vfr_hud.MAVLINK_MSG_ID_VFR_HUD:
                drone.speed.update((msg_vfr_hud) msg);
                // SPEED is raised only after the update, so a listener reading drone.getAltitude
                // gets the new value.
                drone.events.notifyDroneEvent(DroneInterfaces.DroneEventsType.SPEED);
                break;
            case msg_statustext.MAVLINK_MSG_ID_STATUSTEXT:
                // Only the text is passed on. Calibration ignores it unless a calibration is
                // running, and its boolean result is not used here.
                drone.calibration.processMessage(((msg_statustext) msg).getText());
                break;
            default:
                break;
        }
    }
}
