// Replacement for the MAVLink library's message PARAM_SET (23), v1 wire layout.
package com.MAVLink.Messages.ardupilotmega;

import com.MAVLink.Messages.*;

public class msg_param_set extends MAVLinkMessage {
    public static final int MAVLINK_MSG_ID_PARAM_SET = 23;
    public static final int MAVLINK_MSG_LENGTH = 23;

    public float param_value;
    /**
     * The library holds these and param_type as short; as bytes here, values above 127 read back
     * negative.
     */
    public byte target_system, target_component;
    public byte[] param_id = new byte[16];
    public byte param_type;

    public msg_param_set() { msgid = MAVLINK_MSG_ID_PARAM_SET; }
    public msg_param_set(MAVLinkPacket p) { this(); from(p); }

    public MAVLinkPacket pack() {
        MAVLinkPacket p = packet(MAVLINK_MSG_LENGTH);
        p.payload.putFloat(param_value).putByte(target_system).putByte(target_component).
                putBytes(param_id, 16).putByte(param_type);
        return p;
    }

    public void unpack(MAVLinkPayload b) {
        param_value = b.getFloat(); target_system = b.getByte(); target_component = b.getByte();
        b.getBytes(param_id); param_type = b.getByte();
    }

    public String getParam_Id() { return text(param_id); }
    public void setParam_Id(String id) { text(param_id, id); }
}
