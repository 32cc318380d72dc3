// Replacement for the MAVLink library's message ATTITUDE (30), v1 wire layout.
package com.MAVLink.Messages.ardupilotmega;

import com.MAVLink.Messages.*;

public class msg_attitude extends MAVLinkMessage {
    public static final int MAVLINK_MSG_ID_ATTITUDE = 30;
    public static final int MAVLINK_MSG_LENGTH = 28;

    public int time_boot_ms;
    public float roll, pitch, yaw, rollspeed, pitchspeed, yawspeed;

    public msg_attitude() { msgid = MAVLINK_MSG_ID_ATTITUDE; }
    public msg_attitude(MAVLinkPacket p) { this(); from(p); }

    public MAVLinkPacket pack() {
        MAVLinkPacket p = packet(MAVLINK_MSG_LENGTH);
        p.payload.putInt(time_boot_ms).putFloat(roll).putFloat(pitch).putFloat(yaw).
                putFloat(rollspeed).putFloat(pitchspeed).putFloat(yawspeed);
        return p;
    }

    public void unpack(MAVLinkPayload b) {
        time_boot_ms = b.getInt(); roll = b.getFloat(); pitch = b.getFloat(); yaw = b.getFloat();
        rollspeed = b.getFloat(); pitchspeed = b.getFloat(); yawspeed = b.getFloat();
    }
}
