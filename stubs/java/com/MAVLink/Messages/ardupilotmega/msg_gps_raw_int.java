// Replacement for the MAVLink library's message GPS_RAW_INT (24), v1 wire layout.
package com.MAVLink.Messages.ardupilotmega;

import com.MAVLink.Messages.*;

public class msg_gps_raw_int extends MAVLinkMessage {
    public static final int MAVLINK_MSG_ID_GPS_RAW_INT = 24;
    public static final int MAVLINK_MSG_LENGTH = 30;

    public long time_usec;
    public int lat, lon, alt;
    public short eph, epv, vel, cog;
    public byte fix_type, satellites_visible;

    public msg_gps_raw_int() { msgid = MAVLINK_MSG_ID_GPS_RAW_INT; }
    public msg_gps_raw_int(MAVLinkPacket p) { this(); from(p); }

    public MAVLinkPacket pack() {
        MAVLinkPacket p = packet(MAVLINK_MSG_LENGTH);
        p.payload.putLong(time_usec).putInt(lat).putInt(lon).putInt(alt).putShort(eph).
                putShort(epv).putShort(vel).putShort(cog).putByte(fix_type).
                putByte(satellites_visible);
        return p;
    }

    public void unpack(MAVLinkPayload b) {
        time_usec = b.getLong(); lat = b.getInt(); lon = b.getInt(); alt = b.getInt();
        eph = b.getShort(); epv = b.getShort(); vel = b.getShort(); cog = b.getShort();
        fix_type = b.getByte(); satellites_visible = b.getByte();
    }
}
