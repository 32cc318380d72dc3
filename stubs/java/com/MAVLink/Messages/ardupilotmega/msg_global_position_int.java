// Replacement for the MAVLink library's message GLOBAL_POSITION_INT (33), v1 wire layout.
package com.MAVLink.Messages.ardupilotmega;

import com.MAVLink.Messages.*;

public class msg_global_position_int extends MAVLinkMessage {
    public static final int MAVLINK_MSG_ID_GLOBAL_POSITION_INT = 33;
    public static final int MAVLINK_MSG_LENGTH = 28;

    public int time_boot_ms, lat, lon, alt, relative_alt;
    public short vx, vy, vz, hdg;

    public msg_global_position_int() { msgid = MAVLINK_MSG_ID_GLOBAL_POSITION_INT; }
    public msg_global_position_int(MAVLinkPacket p) { this(); from(p); }

    public MAVLinkPacket pack() {
        MAVLinkPacket p = packet(MAVLINK_MSG_LENGTH);
        p.payload.putInt(time_boot_ms).putInt(lat).putInt(lon).putInt(alt).putInt(relative_alt).
                putShort(vx).putShort(vy).putShort(vz).putShort(hdg);
        return p;
    }

    public void unpack(MAVLinkPayload b) {
        time_boot_ms = b.getInt(); lat = b.getInt(); lon = b.getInt(); alt = b.getInt();
        relative_alt = b.getInt(); vx = b.getShort(); vy = b.getShort(); vz = b.getShort();
        hdg = b.getShort();
    }
}
