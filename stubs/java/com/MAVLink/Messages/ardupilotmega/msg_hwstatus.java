// Replacement for the MAVLink library's message HWSTATUS (165), v1 wire layout.
package com.MAVLink.Messages.ardupilotmega;

import com.MAVLink.Messages.*;

public class msg_hwstatus extends MAVLinkMessage {
    public static final int MAVLINK_MSG_ID_HWSTATUS = 165;
    public static final int MAVLINK_MSG_LENGTH = 3;

    /**
     * The library holds Vcc as an int; a short here turns values above 32767 negative.
     */
    public short Vcc;
    public byte I2Cerr;

    public msg_hwstatus() { msgid = MAVLINK_MSG_ID_HWSTATUS; }
    public msg_hwstatus(MAVLinkPacket p) { this(); from(p); }

    public MAVLinkPacket pack() {
        MAVLinkPacket p = packet(MAVLINK_MSG_LENGTH);
        p.payload.putShort(Vcc).putByte(I2Cerr);
        return p;
    }

    public void unpack(MAVLinkPayload b) {
        Vcc = b.getShort(); I2Cerr = b.getByte();
    }
}
