// Replacement for the MAVLink library's message MISSION_REQUEST_LIST (43), v1 wire layout.
package com.MAVLink.Messages.ardupilotmega;

import com.MAVLink.Messages.*;

public class msg_mission_request_list extends MAVLinkMessage {
    public static final int MAVLINK_MSG_ID_MISSION_REQUEST_LIST = 43;
    public static final int MAVLINK_MSG_LENGTH = 2;

    /**
     * The library holds these as short; as bytes here, values above 127 read back negative.
     */
    public byte target_system, target_component;

    public msg_mission_request_list() { msgid = MAVLINK_MSG_ID_MISSION_REQUEST_LIST; }
    public msg_mission_request_list(MAVLinkPacket p) { this(); from(p); }

    public MAVLinkPacket pack() {
        MAVLinkPacket p = packet(MAVLINK_MSG_LENGTH);
        p.payload.putByte(target_system).putByte(target_component);
        return p;
    }

    public void unpack(MAVLinkPayload b) {
        target_system = b.getByte(); target_component = b.getByte();
    }
}
