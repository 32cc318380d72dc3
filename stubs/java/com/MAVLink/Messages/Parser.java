// Replacement for the MAVLink Java library's Parser: byte-wise MAVLink v1 frame reader.
package com.MAVLink.Messages;

import java.util.ArrayDeque;

public class Parser {
    private final ArrayDeque<Integer> pending = new ArrayDeque<>();
    private final int[] raw = new int[263];
    private int rawLen, state;
    private MAVLinkPacket m;
    private CRC crc;

    /** Feed one byte (0..255); returns a packet once a whole frame with a good CRC is in. */
    public MAVLinkPacket mavlink_parse_char(int c) {
        pending.add(c & 0xFF);
        while (!pending.isEmpty()) {
            MAVLinkPacket p = next(pending.poll());
            if (p != null) return p;
        }
        return null;
    }

    private MAVLinkPacket next(int c) {
        if (state == 0) { // anything before a start byte is skipped
            if (c != MAVLinkPacket.MAVLINK_STX) return null;
            crc = new CRC();
            m = new MAVLinkPacket();
            rawLen = 0;
        }
        raw[rawLen++] = c;
        switch (state) {
            case 0: state = 1; return null;
            case 1: m.len = c; state = 2; break;
            case 2: m.seq = c; state = 3; break;
            case 3: m.sysid = c; state = 4; break;
            case 4: m.compid = c; state = 5; break;
            case 5: m.msgid = c; state = m.len == 0 ? 7 : 6; break;
            case 6:
                m.payload.putByte((byte) c);
                if (m.payload.size() == m.len) state = 7;
                break;
            case 7: state = 8; return null;
            default:
                state = 0;
                crc.finish_checksum(m.msgid);
                if (CRC.crcExtra(m.msgid) >= 0 && raw[rawLen - 2] == crc.getLSB() && c == crc.getMSB()) return m;
                // A bad frame: look again for a start byte after its first byte.
                for (int i = rawLen - 1; i > 0; i--) pending.addFirst(raw[i]);
                return null;
        }
        crc.update_checksum(c);
        return null;
    }
}
