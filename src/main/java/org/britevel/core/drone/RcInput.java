/*
 * Copies the eight raw channel fields of each RC_CHANNELS_RAW into channels, one index per
 * channel, replacing all eight on every update.
 */
package org.britevel.core.drone;

import com.MAVLink.Messages.ardupilotmega.msg_rc_channels_raw;

/** Raw RC channel values in microseconds (Drone.rcInput). */
public class RcInput {
    public int[] channels = new int[8];

    public void update(msg_rc_channels_raw msg) {
        // The fields are signed 16-bit, so the mask turns a raw -1 into 65535.
        channels[0] = msg.chan1_raw & 0xFFFF;
        channels[1] = msg.chan2_raw & 0xFFFF;
        channels[2] = msg.chan3_raw & 0xFFFF;
        channels[3] = msg.chan4_raw & 0xFFFF;
        channels[4] = msg.chan5_raw & 0xFFFF;
        channels[5] = msg.chan6_raw & 0xFFFF;
        channels[6] = msg.chan7_raw & 0xFFFF;
        channels[7] = msg.chan8_raw & 0xFFFF;
    }
}
