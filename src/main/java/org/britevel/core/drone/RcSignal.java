/*
 * Keeps the RSSI byte of the latest RC_CHANNELS_RAW, and masking with 0xFF maps a signed -1 to
 * 255.
 */
package org.britevel.core.drone;

import com.MAVLink.Messages.ardupilotmega.msg_rc_channels_raw;

/** RC receiver signal strength, 0..255 (Drone.rcSignal). */
public class RcSignal {
    private int rssi;

    public void update(msg_rc_channels_raw msg) {
        rssi = msg.rssi & 0xFF;
    }

    public int getRssi() {
        return rssi;
    }
}
