// Replacement for the MAVLink library's message VFR_HUD (74), v1 wire layout.
package com.MAVLink.Messages.ardupilotmega;

import com.MAVLink.Messages.*;

public class msg_vfr_hud extends MAVLinkMessage {
    public static final int MAVLINK_MSG_ID_VFR_HUD = 74;
    public static final int MAVLINK_MSG_LENGTH = 20;

    public float airspeed, groundspeed, alt, climb;
    /**
     * The library holds throttle as an int, while heading is a short there as well.
     */
    public short heading, throttle;

    public msg_vfr_hud() { msgid = MAVLINK_MSG_ID_VFR_HUD; }
    public msg_vfr_hud(MAVLinkPacket p) { this(); from(p); }

    public MAVLinkPacket pack() {
        MAVLinkPacket p = packet(MAVLINK_MSG_LENGTH);
        p.payload.putFloat(airspeed).putFloat(groundspeed).putFloat(alt).putFloat(climb).
                putShort(heading).putShort(throttle);
        return p;
    }

    public void unpack(MAVLinkPayload b) {
        airspeed = b.getFloat(); groundspeed = b.getFloat(); alt = b.getFloat();
        climb = b.getFloat(); heading = b.getShort(); throttle = b.getShort();
    }
}
