// Replacement for the MAVLink library's message MISSION_ITEM (39), v1 wire layout.
package com.MAVLink.Messages.ardupilotmega;

import com.MAVLink.Messages.*;

public class msg_mission_item extends MAVLinkMessage {
    public static final int MAVLINK_MSG_ID_MISSION_ITEM = 39;
    public static final int MAVLINK_MSG_LENGTH = 37;

    public float param1, param2, param3, param4, x, y, z;
    /**
     * The library holds seq and command as int and the byte fields below as short; here values
     * past the signed range read back negative.
     */
    public short seq, command;
    public byte target_system, target_component, frame, current, autocontinue;

    public msg_mission_item() { msgid = MAVLINK_MSG_ID_MISSION_ITEM; }
    public msg_mission_item(MAVLinkPacket p) { this(); from(p); }

    public MAVLinkPacket pack() {
        MAVLinkPacket p = packet(MAVLINK_MSG_LENGTH);
        p.payload.putFloat(param1).putFloat(param2).putFloat(param3).putFloat(param4).putFloat(x).
                putFloat(y).putFloat(z).putShort(seq).putShort(command).putByte(target_system).
                putByte(target_component).putByte(frame).putByte(current).putByte(autocontinue);
        return p;
    }

    public void unpack(MAVLinkPayload b) {
        param1 = b.getFloat(); param2 = b.getFloat(); param3 = b.getFloat(); param4 = b.getFloat();
        x = b.getFloat(); y = b.getFloat(); z = b.getFloat(); seq = b.getShort();
        command = b.getShort(); target_system = b.getByte();
        target_component = b.getByte(); frame = b.getByte(); current = b.getByte();
        autocontinue = b.getByte();
    }
}
