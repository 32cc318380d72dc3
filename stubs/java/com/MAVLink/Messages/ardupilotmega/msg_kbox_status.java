// Replacement for the MAVLink library's message KBOX_STATUS, this drone's own (no public definition):
// kbox_status (connected, signal, internet, sim_atived uint8, version uint32, sim_id uint8[20]).
package com.MAVLink.Messages.ardupilotmega;

import com.MAVLink.Messages.*;

public class msg_kbox_status extends MAVLinkMessage {
    public static final int MAVLINK_MSG_ID_KBOX_STATUS = 202;
    public static final int MAVLINK_MSG_LENGTH = 28;

    public int version;
    public byte connected, signal, internet, sim_atived;
    public byte[] sim_id = new byte[20];

    public msg_kbox_status() { msgid = MAVLINK_MSG_ID_KBOX_STATUS; }
    public msg_kbox_status(MAVLinkPacket p) { this(); from(p); }

    public MAVLinkPacket pack() {
        MAVLinkPacket p = packet(MAVLINK_MSG_LENGTH);
        p.payload.putInt(version).putByte(connected).putByte(signal).putByte(internet).
                putByte(sim_atived).putBytes(sim_id, 20);
        return p;
    }

    public void unpack(MAVLinkPayload b) {
        version = b.getInt(); connected = b.getByte(); signal = b.getByte();
        internet = b.getByte(); sim_atived = b.getByte(); b.getBytes(sim_id);
    }
}
