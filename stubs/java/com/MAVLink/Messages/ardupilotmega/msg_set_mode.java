// Replacement for the MAVLink library's message SET_MODE (11), v1 wire layout.
package com.MAVLink.Messages.ardupilotmega;

import com.MAVLink.Messages.*;

public class msg_set_mode extends MAVLinkMessage {
    public static final int MAVLINK_MSG_ID_SET_MODE = 11;
    public static final int MAVLINK_MSG_LENGTH = 6;

    /**
     * The library holds custom_mode as a long and the other two as short; here values past the
     * signed range read back negative.
     */
    public int custom_mode;
    public byte target_system, base_mode;

    public msg_set_mode() { msgid = MAVLINK_MSG_ID_SET_MODE; }
    public msg_set_mode(MAVLinkPacket p) { this(); from(p); }

    public MAVLinkPacket pack() {
        MAVLinkPacket p = packet(MAVLINK_MSG_LENGTH);
        p.payload.putInt(custom_mode).putByte(target_system).putByte(base_mode);
        return p;
    }

    public void unpack(MAVLinkPayload b) {
        custom_mode = b.getInt(); target_system = b.getByte(); base_mode = b.getByte();
    }
}
