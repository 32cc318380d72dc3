// Replacement for the MAVLink library's message LOG_ENTRY (118), v1 wire layout.
package com.MAVLink.Messages.ardupilotmega;

import com.MAVLink.Messages.*;

public class msg_log_entry extends MAVLinkMessage {
    public static final int MAVLINK_MSG_ID_LOG_ENTRY = 118;
    public static final int MAVLINK_MSG_LENGTH = 14;

    /**
     * The library holds these as long and int; here values past the signed range read back
     * negative.
     */
    public int time_utc, size;
    public short id, num_logs, last_log_num;

    public msg_log_entry() { msgid = MAVLINK_MSG_ID_LOG_ENTRY; }
    public msg_log_entry(MAVLinkPacket p) { this(); from(p); }

    public MAVLinkPacket pack() {
        MAVLinkPacket p = packet(MAVLINK_MSG_LENGTH);
        p.payload.putInt(time_utc).putInt(size).putShort(id).putShort(num_logs).
                putShort(last_log_num);
        return p;
    }

    public void unpack(MAVLinkPayload b) {
        time_utc = b.getInt(); size = b.getInt(); id = b.getShort(); num_logs = b.getShort();
        last_log_num = b.getShort();
    }
}
