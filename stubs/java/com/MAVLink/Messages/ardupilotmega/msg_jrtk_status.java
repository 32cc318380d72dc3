// Replacement for the MAVLink library's message JRTK_STATUS, this drone's own (no public definition):
// jrtk_status (connected, account_set uint8, account_id uint8[20], account_status uint16).
package com.MAVLink.Messages.ardupilotmega;

import com.MAVLink.Messages.*;

public class msg_jrtk_status extends MAVLinkMessage {
    public static final int MAVLINK_MSG_ID_JRTK_STATUS = 203;
    public static final int MAVLINK_MSG_LENGTH = 24;

    public short account_status;
    public byte connected, account_set;
    public byte[] account_id = new byte[20];

    public msg_jrtk_status() { msgid = MAVLINK_MSG_ID_JRTK_STATUS; }
    public msg_jrtk_status(MAVLinkPacket p) { this(); from(p); }

    public MAVLinkPacket pack() {
        MAVLinkPacket p = packet(MAVLINK_MSG_LENGTH);
        p.payload.putShort(account_status).putByte(connected).putByte(account_set).
                putBytes(account_id, 20);
        return p;
    }

    public void unpack(MAVLinkPayload b) {
        account_status = b.getShort(); connected = b.getByte(); account_set = b.getByte();
        b.getBytes(account_id);
    }
}
