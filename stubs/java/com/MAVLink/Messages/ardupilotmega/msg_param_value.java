// Replacement for the MAVLink library's message PARAM_VALUE (22), v1 wire layout.
package com.MAVLink.Messages.ardupilotmega;

import com.MAVLink.Messages.*;

public class msg_param_value extends MAVLinkMessage {
    public static final int MAVLINK_MSG_ID_PARAM_VALUE = 22;
    public static final int MAVLINK_MSG_LENGTH = 25;

    public float param_value;
    /**
     * The library holds these as int and param_type as short; here values past the signed range
     * read back negative.
     */
    public short param_count, param_index;
    public byte[] param_id = new byte[16];
    public byte param_type;

    public msg_param_value() { msgid = MAVLINK_MSG_ID_PARAM_VALUE; }
    public msg_param_value(MAVLinkPacket p) { this(); from(p); }

    public MAVLinkPacket pack() {
        MAVLinkPacket p = packet(MAVLINK_MSG_LENGTH);
        p.payload.putFloat(param_value).putShort(param_count).putShort(param_index).
                putBytes(param_id, 16).putByte(param_type);
        return p;
    }

    public void unpack(MAVLinkPayload b) {
        param_value = b.getFloat(); param_count = b.getShort(); param_index = b.getShort();
        b.getBytes(param_id); param_type = b.getByte();
    }

    public String getParam_Id() { return text(param_id); }
    public void setParam_Id(String id) { text(param_id, id); }
}
