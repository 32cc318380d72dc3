// Replacement for the MAVLink library's message LOG_DATA (120), v1 wire layout.
package com.MAVLink.Messages.ardupilotmega;

import com.MAVLink.Messages.*;

public class msg_log_data extends MAVLinkMessage {
    public static final int MAVLINK_MSG_ID_LOG_DATA = 120;
    public static final int MAVLINK_MSG_LENGTH = 97;

    /**
     * The library uses long, int, short and short[] for these; in the narrower Java types here,
     * high unsigned values read back negative.
     */
    public int ofs;
    public short id;
    public byte count;
    public byte[] data = new byte[90];

    public msg_log_data() { msgid = MAVLINK_MSG_ID_LOG_DATA; }
    public msg_log_data(MAVLinkPacket p) { this(); from(p); }

    public MAVLinkPacket pack() {
        MAVLinkPacket p = packet(MAVLINK_MSG_LENGTH);
        p.payload.putInt(ofs).putShort(id).putByte(count).putBytes(data, 90);
        return p;
    }

    public void unpack(MAVLinkPayload b) {
        ofs = b.getInt(); id = b.getShort(); count = b.getByte(); b.getBytes(data);
    }
}
