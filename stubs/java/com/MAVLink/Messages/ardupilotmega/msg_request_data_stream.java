// Replacement for the MAVLink library's message REQUEST_DATA_STREAM (66), v1 wire layout.
package com.MAVLink.Messages.ardupilotmega;

import com.MAVLink.Messages.*;

public class msg_request_data_stream extends MAVLinkMessage {
    public static final int MAVLINK_MSG_ID_REQUEST_DATA_STREAM = 66;
    public static final int MAVLINK_MSG_LENGTH = 6;

    /**
     * The library holds the rate as an int and the other fields as short; here values past the
     * signed range read back negative.
     */
    public short req_message_rate;
    public byte target_system, target_component, req_stream_id, start_stop;

    public msg_request_data_stream() { msgid = MAVLINK_MSG_ID_REQUEST_DATA_STREAM; }
    public msg_request_data_stream(MAVLinkPacket p) { this(); from(p); }

    public MAVLinkPacket pack() {
        MAVLinkPacket p = packet(MAVLINK_MSG_LENGTH);
        p.payload.putShort(req_message_rate).putByte(target_system).putByte(target_component).
                putByte(req_stream_id).putByte(start_stop);
        return p;
    }

    public void unpack(MAVLinkPayload b) {
        req_message_rate = b.getShort(); target_system = b.getByte();
        target_component = b.getByte(); req_stream_id = b.getByte();
        start_stop = b.getByte();
    }
}
