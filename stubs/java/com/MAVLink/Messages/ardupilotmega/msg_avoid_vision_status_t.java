// Replacement for the MAVLink library's message AVOID_VISION_STATUS_T, this drone's own (no public definition):
// avoid_vision_status_t (connected uint8, distance float).
package com.MAVLink.Messages.ardupilotmega;

import com.MAVLink.Messages.*;

public class msg_avoid_vision_status_t extends MAVLinkMessage {
    public static final int MAVLINK_MSG_ID_AVOID_VISION_STATUS_T = 218;
    public static final int MAVLINK_MSG_LENGTH = 5;

    public float distance;
    public byte connected;

    public msg_avoid_vision_status_t() { msgid = MAVLINK_MSG_ID_AVOID_VISION_STATUS_T; }
    public msg_avoid_vision_status_t(MAVLinkPacket p) { this(); from(p); }

    public MAVLinkPacket pack() {
        MAVLinkPacket p = packet(MAVLINK_MSG_LENGTH);
        p.payload.putFloat(distance).putByte(connected);
        return p;
    }

    public void unpack(MAVLinkPayload b) {
        distance = b.getFloat(); connected = b.getByte();
    }
}
