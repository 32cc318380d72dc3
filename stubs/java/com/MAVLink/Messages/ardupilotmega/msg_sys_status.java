// Replacement for the MAVLink library's message SYS_STATUS (1), v1 wire layout.
package com.MAVLink.Messages.ardupilotmega;

import com.MAVLink.Messages.*;

public class msg_sys_status extends MAVLinkMessage {
    public static final int MAVLINK_MSG_ID_SYS_STATUS = 1;
    public static final int MAVLINK_MSG_LENGTH = 31;

    /**
     * The library holds these sensor masks as long; here a mask with its top bit set reads back
     * negative.
     */
    public int onboard_control_sensors_present, onboard_control_sensors_enabled,
            onboard_control_sensors_health;
    /**
     * The library uses int for all of these except current_battery; here a voltage_battery above
     * 32767 reads back negative.
     */
    public short load, voltage_battery, current_battery, drop_rate_comm, errors_comm,
            errors_count1, errors_count2, errors_count3, errors_count4;
    public byte battery_remaining;

    public msg_sys_status() { msgid = MAVLINK_MSG_ID_SYS_STATUS; }
    public msg_sys_status(MAVLinkPacket p) { this(); from(p); }

    public MAVLinkPacket pack() {
        MAVLinkPacket p = packet(MAVLINK_MSG_LENGTH);
        p.payload.putInt(onboard_control_sensors_present).putInt(onboard_control_sensors_enabled).
                putInt(onboard_control_sensors_health).putShort(load).putShort(voltage_battery).
                putShort(current_battery).putShort(drop_rate_comm).putShort(errors_comm).
                putShort(errors_count1).putShort(errors_count2).putShort(errors_count3).
                putShort(errors_count4).putByte(battery_remaining);
        return p;
    }

    public void unpack(MAVLinkPayload b) {
        onboard_control_sensors_present = b.getInt(); onboard_control_sensors_enabled = b.getInt();
        onboard_control_sensors_health = b.getInt(); load = b.getShort();
        voltage_battery = b.getShort(); current_battery = b.getShort();
        drop_rate_comm = b.getShort(); errors_comm = b.getShort();
        errors_count1 = b.getShort(); errors_count2 = b.getShort();
        errors_count3 = b.getShort(); errors_count4 = b.getShort();
        battery_remaining = b.getByte();
    }
}
