// Replacement for the MAVLink library's message MISSION_REQUEST (40), v1 wire layout.
package com.MAVLink.Messages.ardupilotmega;

import com.MAVLink.Messages.*;

public class msg_mission_request extends MAVLinkMessage {
    public static final int MAVLINK_MSG_ID_MISSION_REQUEST = 40;
    public static final int MAVLINK_MSG_LENGTH = 4;

    /**
     * The library holds seq as an int and the targets as short; here values past the signed range
     * read back negative.
     */
    public short seq;
    public byte target_system, target_component;

    public msg_mission_request() { msgid = MAVLINK_MSG_ID_MISSION_REQUEST; }
    public msg_mission_request(MAVLinkPacket p) { this(); from(p); }

    public MAVLinkPacket pack() {
        MAVLinkPacket p = packet(MAVLINK_MSG_LENGTH);
        p.payload.putShort(seq).putByte(target_system).putByte(target_component);
        return p;
    }

    public void unpack(MAVLinkPayload b) {
        seq = b.getShort(); target_system = b.getByte(); target_component = b.getByte();
    }
}
