// Replacement for the MAVLink library's message RTL_LOCATION, this drone's own (no public definition):
// rtl_location (type uint8, lat int32, lng int32).
package com.MAVLink.Messages.ardupilotmega;

import com.MAVLink.Messages.*;

public class msg_rtl_location extends MAVLinkMessage {
    public static final int MAVLINK_MSG_ID_RTL_LOCATION = 205;
    public static final int MAVLINK_MSG_LENGTH = 9;

    public int lat, lng;
    public byte type;

    public msg_rtl_location() { msgid = MAVLINK_MSG_ID_RTL_LOCATION; }
    public msg_rtl_location(MAVLinkPacket p) { this(); from(p); }

    public MAVLinkPacket pack() {
        MAVLinkPacket p = packet(MAVLINK_MSG_LENGTH);
        p.payload.putInt(lat).putInt(lng).putByte(type);
        return p;
    }

    public void unpack(MAVLinkPayload b) {
        lat = b.getInt(); lng = b.getInt(); type = b.getByte();
    }
}
