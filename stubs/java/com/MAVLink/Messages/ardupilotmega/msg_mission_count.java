// Replacement for the MAVLink library's message MISSION_COUNT (44), v1 wire layout.
package com.MAVLink.Messages.ardupilotmega;

import com.MAVLink.Messages.*;

public class msg_mission_count extends MAVLinkMessage {
    public static final int MAVLINK_MSG_ID_MISSION_COUNT = 44;
    public static final int MAVLINK_MSG_LENGTH = 4;

    /**
     * The library holds count as an int and the targets as short; here values past the signed
     * range read back negative.
     */
    public short count;
    public byte target_system, target_component;

    public msg_mission_count() { msgid = MAVLINK_MSG_ID_MISSION_COUNT; }
    public msg_mission_count(MAVLinkPacket p) { this(); from(p); }

    public MAVLinkPacket pack() {
        MAVLinkPacket p = packet(MAVLINK_MSG_LENGTH);
        p.payload.putShort(count).putByte(target_system).putByte(target_component);
        return p;
    }

    public void unpack(MAVLinkPayload b) {
        count = b.getShort(); target_system = b.getByte(); target_component = b.getByte();
    }
}
