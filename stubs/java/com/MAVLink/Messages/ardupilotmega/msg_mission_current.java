// Replacement for the MAVLink library's message MISSION_CURRENT (42), v1 wire layout.
package com.MAVLink.Messages.ardupilotmega;

import com.MAVLink.Messages.*;

public class msg_mission_current extends MAVLinkMessage {
    public static final int MAVLINK_MSG_ID_MISSION_CURRENT = 42;
    public static final int MAVLINK_MSG_LENGTH = 2;

    /**
     * The library holds seq as an int; in a short here, a seq above 32767 reads back negative.
     */
    public short seq;

    public msg_mission_current() { msgid = MAVLINK_MSG_ID_MISSION_CURRENT; }
    public msg_mission_current(MAVLinkPacket p) { this(); from(p); }

    public MAVLinkPacket pack() {
        MAVLinkPacket p = packet(MAVLINK_MSG_LENGTH);
        p.payload.putShort(seq);
        return p;
    }

    public void unpack(MAVLinkPayload b) {
        seq = b.getShort();
    }
}
