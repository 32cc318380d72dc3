// Replacement for the MAVLink library's message FLOWVELOCITY, this drone's own (no public definition):
// flowvelocity (time_boot_ms uint32, flowvelocity1 float, flowvelocity2 float, flowvelocity3 uint16).
package com.MAVLink.Messages.ardupilotmega;

import com.MAVLink.Messages.*;

public class msg_flowvelocity extends MAVLinkMessage {
    public static final int MAVLINK_MSG_ID_FLOWVELOCITY = 159;
    public static final int MAVLINK_MSG_LENGTH = 14;

    public int time_boot_ms;
    public float flowvelocity1, flowvelocity2;
    public short flowvelocity3;

    public msg_flowvelocity() { msgid = MAVLINK_MSG_ID_FLOWVELOCITY; }
    public msg_flowvelocity(MAVLinkPacket p) { this(); from(p); }

    public MAVLinkPacket pack() {
        MAVLinkPacket p = packet(MAVLINK_MSG_LENGTH);
        p.payload.putInt(time_boot_ms).putFloat(flowvelocity1).putFloat(flowvelocity2).
                putShort(flowvelocity3);
        return p;
    }

    public void unpack(MAVLinkPayload b) {
        time_boot_ms = b.getInt(); flowvelocity1 = b.getFloat(); flowvelocity2 = b.getFloat();
        flowvelocity3 = b.getShort();
    }
}
