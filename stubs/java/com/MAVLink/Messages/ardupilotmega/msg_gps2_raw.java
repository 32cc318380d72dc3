// Replacement for the MAVLink library's message GPS2_RAW (124), v1 wire layout.
package com.MAVLink.Messages.ardupilotmega;

import com.MAVLink.Messages.*;

public class msg_gps2_raw extends MAVLinkMessage {
    public static final int MAVLINK_MSG_ID_GPS2_RAW = 124;
    public static final int MAVLINK_MSG_LENGTH = 35;

    public long time_usec;
    public int lat, lon, alt, dgps_age;
    public short eph, epv, vel, cog;
    public byte fix_type, satellites_visible, dgps_numch;

    public msg_gps2_raw() { msgid = MAVLINK_MSG_ID_GPS2_RAW; }
    public msg_gps2_raw(MAVLinkPacket p) { this(); from(p); }

    public MAVLinkPacket pack() {
        MAVLinkPacket p = packet(MAVLINK_MSG_LENGTH);
        p.payload.putLong(time_usec).putInt(lat).putInt(lon).putInt(alt).putInt(dgps_age).
                putShort(eph).putShort(epv).putShort(vel).putShort(cog).putByte(fix_type).
                putByte(satellites_visible).putByte(dgps_numch);
        return p;
    }

    public void unpack(MAVLinkPayload b) {
        time_usec = b.getLong(); lat = b.getInt(); lon = b.getInt(); alt = b.getInt();
        dgps_age = b.getInt(); eph = b.getShort(); epv = b.getShort(); vel = b.getShort();
        cog = b.getShort(); fix_type = b.getByte(); satellites_visible = b.getByte();
        dgps_numch = b.getByte();
    }
}
