/*
 * Builds the three mission-protocol requests the app starts: announcing a mission size, asking for
 * one item by sequence number, and asking for the item list. Each request is packed and sent at
 * once over the drone's link.
 */
package org.britevel.core.MAVLink;

import com.MAVLink.Messages.ardupilotmega.msg_mission_count;
import com.MAVLink.Messages.ardupilotmega.msg_mission_request;
import com.MAVLink.Messages.ardupilotmega.msg_mission_request_list;

import org.britevel.core.drone.Drone;

/** Mission handshake messages to system 1, component 1. */
public class MissionSender {

    public static void sendMissionCount(Drone drone, int count) {
        msg_mission_count msg = new msg_mission_count();
        msg.target_system = 1;
        msg.target_component = 1;
        // The count goes out as a 16-bit value, so counts above 32767 wrap to negative numbers.
        msg.count = (short) count;
        drone.commLink.sendPacket(msg.pack());
    }

    public static void requestMissionItem(Drone drone, int seq) {
        msg_mission_request msg = new msg_mission_request();
        msg.target_system = 1;
        msg.target_component = 1;
        // The sequence number is cast to short in the same way as the count.
        msg.seq = (short) seq;
        drone.commLink.sendPacket(msg.pack());
    }

    public static void requestMissionList(Drone drone) {
        msg_mission_request_list msg = new msg_mission_request_list();
        msg.target_system = 1;
        msg.target_component = 1;
        drone.commLink.sendPacket(msg.pack());
    }
}
