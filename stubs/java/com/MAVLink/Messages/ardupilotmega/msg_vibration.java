// Replacement for the MAVLink library's message VIBRATION, this drone's own (no public definition):
// vibration (time_usec uint64, vibration_x/y/z float, clipping_0/1/2 uint32); 240, not common 241.
package com.MAVLink.Messages.ardupilotmega;

import com.MAVLink.Messages.*;

public class msg_vibration extends MAVLinkMessage {
    public static final int MAVLINK_MSG_ID_VIBRATION = 240;
    public static final int MAVLINK_MSG_LENGTH = 32;

    public long time_usec;
    public float vibration_x, vibration_y, vibration_z;
    /**
     * The library holds the clipping counts as long; here any count above 2147483647 reads back
     * negative.
     */
    public int clipping_0, clipping_1, clipping_2;

    public msg_vibration() { msgid = MAVLINK_MSG_ID_VIBRATION; }
    public msg_vibration(MAVLinkPacket p) { this(); from(p); }

    public MAVLinkPacket pack() {
        MAVLinkPacket p = packet(MAVLINK_MSG_LENGTH);
        p.payload.putLong(time_usec).putFloat(vibration_x).putFloat(vibration_y).
                putFloat(vibration_z).putInt(clipping_0).putInt(clipping_1).putInt(clipping_2);
        return p;
    }

    public void unpack(MAVLinkPayload b) {
        time_usec = b.getLong(); vibration_x = b.getFloat(); vibration_y = b.getFloat();
        vibration_z = b.getFloat(); clipping_0 = b.getInt(); clipping_1 = b.getInt();
        clipping_2 = b.getInt();
    }
}
