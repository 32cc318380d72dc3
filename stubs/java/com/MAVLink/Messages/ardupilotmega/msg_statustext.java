// Replacement for the MAVLink library's message STATUSTEXT (253), v1 wire layout.
package com.MAVLink.Messages.ardupilotmega;

import com.MAVLink.Messages.*;

public class msg_statustext extends MAVLinkMessage {
    public static final int MAVLINK_MSG_ID_STATUSTEXT = 253;
    public static final int MAVLINK_MSG_LENGTH = 51;

    /**
     * The library holds severity as a short; as a byte here, any value above 127 reads back
     * negative.
     */
    public byte severity;
    public byte[] text = new byte[50];

    public msg_statustext() { msgid = MAVLINK_MSG_ID_STATUSTEXT; }
    public msg_statustext(MAVLinkPacket p) { this(); from(p); }

    public MAVLinkPacket pack() {
        MAVLinkPacket p = packet(MAVLINK_MSG_LENGTH);
        p.payload.putByte(severity).putBytes(text, 50);
        return p;
    }

    public void unpack(MAVLinkPayload b) {
        severity = b.getByte(); b.getBytes(text);
    }

    public String getText() { return text(text); }
    public void setText(String s) { text(text, s); }
}
