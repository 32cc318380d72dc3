// Replacement for the MAVLink library's message COMMAND_ACK (77), v1 wire layout.
package com.MAVLink.Messages.ardupilotmega;

import com.MAVLink.Messages.*;

public class msg_command_ack extends MAVLinkMessage {
    public static final int MAVLINK_MSG_ID_COMMAND_ACK = 77;
    public static final int MAVLINK_MSG_LENGTH = 3;

    public short command, result;

    public msg_command_ack() { msgid = MAVLINK_MSG_ID_COMMAND_ACK; }
    public msg_command_ack(MAVLinkPacket p) { this(); from(p); }

    public MAVLinkPacket pack() {
        MAVLinkPacket p = packet(MAVLINK_MSG_LENGTH);
        p.payload.putShort(command).putByte((byte) result);
        return p;
    }

    public void unpack(MAVLinkPayload b) {
        command = b.getShort(); result = (short) (b.getByte() & 0xFF);
    }
}
