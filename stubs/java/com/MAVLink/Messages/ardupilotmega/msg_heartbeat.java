// Replacement for the MAVLink library's message HEARTBEAT (0), v1 wire layout.
package com.MAVLink.Messages.ardupilotmega;

import com.MAVLink.Messages.*;

public class msg_heartbeat extends MAVLinkMessage {
    public static final int MAVLINK_MSG_ID_HEARTBEAT = 0;
    public static final int MAVLINK_MSG_LENGTH = 9;

    /**
     * The library holds these fields as long and short; as Java int and byte here, any uint8 value
     * above 127 reads back negative.
     */
    public int custom_mode;
    public byte type, autopilot, base_mode, system_status, mavlink_version = 3;

    public msg_heartbeat() { msgid = MAVLINK_MSG_ID_HEARTBEAT; }
    public msg_heartbeat(MAVLinkPacket p) { this(); from(p); }

    public MAVLinkPacket pack() {
        MAVLinkPacket p = packet(MAVLINK_MSG_LENGTH);
        p.payload.putInt(custom_mode).putByte(type).putByte(autopilot).putByte(base_mode).
                putByte(system_status).putByte(mavlink_version);
        return p;
    }

    public void unpack(MAVLinkPayload b) {
        custom_mode = b.getInt(); type = b.getByte(); autopilot = b.getByte();
        base_mode = b.getByte(); system_status = b.getByte(); mavlink_version = b.getByte();
    }
}
