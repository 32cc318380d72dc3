package org.britevel.core.drone;

import com.MAVLink.Messages.ardupilotmega.msg_rc_channels_raw;

/** Raw RC channel values in microseconds (Drone.e). */
public class RcInput {
    public int[] a = new int[8];

    public void update(msg_rc_channels_raw msg) {
        a[0] = msg.chan1_raw & 0xFFFF;
        a[1] = msg.chan2_raw & 0xFFFF;
        a[2] = msg.chan3_raw & 0xFFFF;
        a[3] = msg.chan4_raw & 0xFFFF;
        a[4] = msg.chan5_raw & 0xFFFF;
        a[5] = msg.chan6_raw & 0xFFFF;
        a[6] = msg.chan7_raw & 0xFFFF;
        a[7] = msg.chan8_raw & 0xFFFF;
    }
}
