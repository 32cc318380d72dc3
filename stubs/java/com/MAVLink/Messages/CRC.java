// Replacement for the MAVLink Java library's CRC: X.25 (MCRF4XX) checksum with the CRC_EXTRA byte.
package com.MAVLink.Messages;

import java.util.Arrays;

public class CRC {
    private static final int[] EXTRA = new int[256];

    static {
        Arrays.fill(EXTRA, -1);
        // Published common/ardupilotmega values.
        int[] t = {0, 50, 1, 124, 11, 89, 20, 214, 22, 220, 23, 168, 24, 24, 30, 39, 33, 104, 35, 244,
                39, 254, 40, 230, 42, 28, 43, 132, 44, 221, 46, 11, 47, 153, 66, 148, 74, 20, 76, 152,
                77, 143, 118, 56, 120, 134, 124, 87, 165, 21, 173, 83, 253, 83,
                // This drone's own messages, computed with MAVLink's rule (crc of "NAME ", then each
                // wire-ordered field's "type name " and array length; low byte ^ high byte):
                // FLOWVELOCITY 56, KBOX_STATUS 32, JRTK_STATUS 240, RTL_LOCATION 72,
                // AVOID_RADAR_STATUS_T 174, AVOID_VISION_STATUS_T 72, VIBRATION 90.
                159, 56, 202, 32, 203, 240, 205, 72, 217, 174, 218, 72, 240, 90};
        for (int i = 0; i < t.length; i += 2) EXTRA[t[i]] = t[i + 1];
    }

    private int crc = 0xFFFF;

    /** CRC_EXTRA of a message id, -1 if the id is not known here. */
    public static int crcExtra(int msgid) { return EXTRA[msgid & 0xFF]; }

    public void update_checksum(int b) {
        int t = (b ^ crc) & 0xFF;
        t ^= (t << 4) & 0xFF;
        crc = ((crc >> 8) ^ (t << 8) ^ (t << 3) ^ (t >> 4)) & 0xFFFF;
    }

    public void finish_checksum(int msgid) { update_checksum(crcExtra(msgid)); }

    public int getMSB() { return crc >> 8; }

    public int getLSB() { return crc & 0xFF; }
}
