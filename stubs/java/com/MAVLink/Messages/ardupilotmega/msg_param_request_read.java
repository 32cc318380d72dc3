// Replacement for the MAVLink library's message PARAM_REQUEST_READ (20), v1 wire layout.
package com.MAVLink.Messages.ardupilotmega;

import com.MAVLink.Messages.*;

public class msg_param_request_read extends MAVLinkMessage {
    public static final int MAVLINK_MSG_ID_PARAM_REQUEST_READ = 20;
    public static final int MAVLINK_MSG_LENGTH = 20;

    /**
     * Starts at -1, which asks for the parameter by param_id, while the library's field starts at
     * 0.
     */
    public short param_index = -1;
    public byte target_system, target_component;
    public byte[] param_id = new byte[16];

    public msg_param_request_read() { msgid = MAVLINK_MSG_ID_PARAM_REQUEST_READ; }
    public msg_param_request_read(MAVLinkPacket p) { this(); from(p); }

    public MAVLinkPacket pack() {
        MAVLinkPacket p = packet(MAVLINK_MSG_LENGTH);
        p.payload.putShort(param_index).putByte(target_system).putByte(target_component).
                putBytes(param_id, 16);
        return p;
    }

    public void unpack(MAVLinkPayload b) {
        param_index = b.getShort(); target_system = b.getByte(); target_component = b.getByte();
        b.getBytes(param_id);
    }

    public String getParam_Id() { return text(param_id); }
    public void setParam_Id(String id) { text(param_id, id); }
}
