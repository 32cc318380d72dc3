// Replacement for the MAVLink library's message COMMAND_LONG (76), v1 wire layout.
package com.MAVLink.Messages.ardupilotmega;

import com.MAVLink.Messages.*;

public class msg_command_long extends MAVLinkMessage {
    public static final int MAVLINK_MSG_ID_COMMAND_LONG = 76;
    public static final int MAVLINK_MSG_LENGTH = 33;

    public float param1, param2, param3, param4, param5, param6, param7;
    public short command, target_system, target_component, confirmation;

    public msg_command_long() { msgid = MAVLINK_MSG_ID_COMMAND_LONG; }
    public msg_command_long(MAVLinkPacket p) { this(); from(p); }

    public MAVLinkPacket pack() {
        MAVLinkPacket p = packet(MAVLINK_MSG_LENGTH);
        p.payload.putFloat(param1).putFloat(param2).putFloat(param3).putFloat(param4).
                putFloat(param5).putFloat(param6).putFloat(param7).putShort(command).
                putByte((byte) target_system).putByte((byte) target_component).
                putByte((byte) confirmation);
        return p;
    }

    public void unpack(MAVLinkPayload b) {
        param1 = b.getFloat(); param2 = b.getFloat(); param3 = b.getFloat(); param4 = b.getFloat();
        param5 = b.getFloat(); param6 = b.getFloat(); param7 = b.getFloat();
        command = b.getShort(); target_system = (short) (b.getByte() & 0xFF);
        target_component = (short) (b.getByte() & 0xFF);
        confirmation = (short) (b.getByte() & 0xFF);
    }
}
