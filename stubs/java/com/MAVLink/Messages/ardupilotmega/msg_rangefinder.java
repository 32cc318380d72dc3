// Replacement for the MAVLink library's message RANGEFINDER (173), v1 wire layout.
package com.MAVLink.Messages.ardupilotmega;

import com.MAVLink.Messages.*;

public class msg_rangefinder extends MAVLinkMessage {
    public static final int MAVLINK_MSG_ID_RANGEFINDER = 173;
    public static final int MAVLINK_MSG_LENGTH = 8;

    public float distance, voltage;

    public msg_rangefinder() { msgid = MAVLINK_MSG_ID_RANGEFINDER; }
    public msg_rangefinder(MAVLinkPacket p) { this(); from(p); }

    public MAVLinkPacket pack() {
        MAVLinkPacket p = packet(MAVLINK_MSG_LENGTH);
        p.payload.putFloat(distance).putFloat(voltage);
        return p;
    }

    public void unpack(MAVLinkPayload b) {
        distance = b.getFloat(); voltage = b.getFloat();
    }
}
