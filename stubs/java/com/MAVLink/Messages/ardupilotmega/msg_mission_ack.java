// Replacement for the MAVLink library's message MISSION_ACK (47), v1 wire layout.
package com.MAVLink.Messages.ardupilotmega;

import com.MAVLink.Messages.*;

public class msg_mission_ack extends MAVLinkMessage {
    public static final int MAVLINK_MSG_ID_MISSION_ACK = 47;
    public static final int MAVLINK_MSG_LENGTH = 3;

    /**
     * The library holds these as short; as bytes here, values above 127 read back negative.
     */
    public byte target_system, target_component, type;

    public msg_mission_ack() { msgid = MAVLINK_MSG_ID_MISSION_ACK; }
    public msg_mission_ack(MAVLinkPacket p) { this(); from(p); }

    public MAVLinkPacket pack() {
        MAVLinkPacket p = packet(MAVLINK_MSG_LENGTH);
        p.payload.putByte(target_system).putByte(target_component).putByte(type);
        return p;
    }

    public void unpack(MAVLinkPayload b) {
        target_system = b.getByte(); target_component = b.getByte(); type = b.getByte();
    }
}
