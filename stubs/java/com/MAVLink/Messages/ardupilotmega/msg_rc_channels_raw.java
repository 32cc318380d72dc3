// Replacement for the MAVLink library's message RC_CHANNELS_RAW (35), v1 wire layout.
package com.MAVLink.Messages.ardupilotmega;

import com.MAVLink.Messages.*;

public class msg_rc_channels_raw extends MAVLinkMessage {
    public static final int MAVLINK_MSG_ID_RC_CHANNELS_RAW = 35;
    public static final int MAVLINK_MSG_LENGTH = 22;

    /**
     * The library uses long, int and short for these fields; here values past the signed range
     * read back negative, so an rssi of 255 comes out as -1.
     */
    public int time_boot_ms;
    public short chan1_raw, chan2_raw, chan3_raw, chan4_raw, chan5_raw, chan6_raw, chan7_raw,
            chan8_raw;
    public byte port, rssi;

    public msg_rc_channels_raw() { msgid = MAVLINK_MSG_ID_RC_CHANNELS_RAW; }
    public msg_rc_channels_raw(MAVLinkPacket p) { this(); from(p); }

    public MAVLinkPacket pack() {
        MAVLinkPacket p = packet(MAVLINK_MSG_LENGTH);
        p.payload.putInt(time_boot_ms).putShort(chan1_raw).putShort(chan2_raw).putShort(chan3_raw).
                putShort(chan4_raw).putShort(chan5_raw).putShort(chan6_raw).putShort(chan7_raw).
                putShort(chan8_raw).putByte(port).putByte(rssi);
        return p;
    }

    public void unpack(MAVLinkPayload b) {
        time_boot_ms = b.getInt(); chan1_raw = b.getShort(); chan2_raw = b.getShort();
        chan3_raw = b.getShort(); chan4_raw = b.getShort(); chan5_raw = b.getShort();
        chan6_raw = b.getShort(); chan7_raw = b.getShort(); chan8_raw = b.getShort();
        port = b.getByte(); rssi = b.getByte();
    }
}
