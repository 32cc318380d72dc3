// Replacement for the MAVLink Java library's MAVLinkMessage: base of the msg_* classes.
package com.MAVLink.Messages;

import java.nio.charset.StandardCharsets;

public abstract class MAVLinkMessage {
    public int sysid = 255, compid = 190, msgid;

    public abstract MAVLinkPacket pack();

    public abstract void unpack(MAVLinkPayload payload);

    protected MAVLinkPacket packet(int length) {
        MAVLinkPacket p = new MAVLinkPacket(length);
        p.sysid = sysid;
        p.compid = compid;
        p.msgid = msgid;
        return p;
    }

    protected void from(MAVLinkPacket p) {
        sysid = p.sysid;
        compid = p.compid;
        p.payload.resetIndex();
        unpack(p.payload);
    }

    /** A zero-terminated (or full) char array as a String. */
    protected static String text(byte[] a) {
        int n = 0;
        while (n < a.length && a[n] != 0) n++;
        return new String(a, 0, n, StandardCharsets.UTF_8);
    }

    protected static void text(byte[] a, String s) {
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < a.length; i++) a[i] = i < b.length ? b[i] : 0;
    }
}
