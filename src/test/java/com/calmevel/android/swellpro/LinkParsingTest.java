/*
 * Runs CommunicationService over real loopback UDP with a recording listener, checking both its
 * MAVLink parser and where its replies go. Datagrams from two sockets carry leading junk, a frame
 * with a broken checksum and a frame split across two datagrams. The listener's log must show only
 * the valid frames, in order. Replies sent through sendPacket must reach whichever socket sent
 * last, and close() must end with a disconnect callback.
 */
package com.calmevel.android.swellpro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.ardupilotmega.msg_attitude;
import com.MAVLink.Messages.ardupilotmega.msg_heartbeat;
import com.MAVLink.Messages.ardupilotmega.msg_param_value;
import com.MAVLink.Messages.ardupilotmega.msg_vfr_hud;
import com.calmevel.android.swellpro.communication.service.CommunicationService;

import org.britevel.core.MAVLink.MavlinkCallbacks;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The link over real UDP: byte-wise MAVLink parsing, CRC check, answers to the last sender. */
public class LinkParsingTest extends AppTestBase {
    /**
     * Shared by the listener callbacks: message ids go in as Integers, and connect and disconnect
     * go in as strings, so one list keeps their order relative to each other.
     */
    private final List<Object> got = new ArrayList<>();

    /**
     * All parts go out as a single datagram, so only the parser separates the frames inside it.
     */
    private void send(DatagramSocket from, byte[]... parts) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            out.write(part);
        }
        from.send(new DatagramPacket(out.toByteArray(), out.size(), InetAddress.getLoopbackAddress(), appPort));
    }

    private byte[] receive(DatagramSocket socket) throws Exception {
        // 512 bytes is more than a MAVLink v1 frame can hold (at most 263); copyOf trims the
        // buffer to the bytes actually received.
        DatagramPacket packet = new DatagramPacket(new byte[512], 512);
        socket.receive(packet);
        return Arrays.copyOf(packet.getData(), packet.getLength());
    }

    // Garbage, a bad-CRC frame and a frame split over two datagrams; replies go to whoever sent last.
    @Test
    public void parsesFramesDropsBadCrcAndAnswersLastSender() throws Exception {
        CommunicationService link = new CommunicationService(app, new MavlinkCallbacks.MessageListener() {
            public void onMessageReceived(MAVLinkMessage msg) { got.add(msg.msgid); }
            public void onConnect() { got.add("connect"); }
            public void onDisconnect() { got.add("disconnect"); }
        });
        link.open();
        // Datagrams are sent only after onConnect, so "connect" always leads the log.
        waitFor(() -> got.contains("connect"));
        try (DatagramSocket a = new DatagramSocket(); DatagramSocket b = new DatagramSocket()) {
            // The timeouts make receive throw instead of blocking forever if a reply goes to the
            // other socket.
            a.setSoTimeout(3000);
            b.setSoTimeout(3000);
            byte[] heartbeat = new msg_heartbeat().pack().encodePacket();
            byte[] badCrc = new msg_vfr_hud().pack().encodePacket();
            // Flipping bits in the last byte corrupts the checksum, so this VFR_HUD frame (id 74)
            // must be dropped while the PARAM_VALUE frame behind it in the same datagram still
            // parses.
            badCrc[badCrc.length - 1] ^= 0x55;
            byte[] attitude = new msg_attitude().pack().encodePacket();
            send(a, new byte[] {0x00, 0x55, 0x13, 0x37}, heartbeat);
            // Only the first 10 bytes of the attitude frame go here and the rest follows in the
            // next datagram, so the parser must keep a partial frame between datagrams.
            send(a, badCrc, new msg_param_value().pack().encodePacket(), Arrays.copyOf(attitude, 10));
            send(a, Arrays.copyOfRange(attitude, 10, attitude.length));
            waitFor(() -> got.size() >= 4);
            // The extra wait shows that no fifth message arrives late.
            idle(200);
            // 0, 22 and 30 are the MAVLink ids of HEARTBEAT, PARAM_VALUE and ATTITUDE; 74 never
            // appears.
            assertEquals(List.of("connect", 0, 22, 30), got);

            byte[] reply = new msg_heartbeat().pack().encodePacket();
            link.sendPacket(new msg_heartbeat().pack());
            assertArrayEquals(reply, receive(a));
            // A heartbeat from b makes b the last sender, so the next reply must go to b and not
            // to a.
            send(b, heartbeat);
            waitFor(() -> got.size() == 5);
            link.sendPacket(new msg_heartbeat().pack());
            assertArrayEquals(reply, receive(b));
        }
        link.close();
        idle(100);
        // After close() the short wait gives the disconnect callback time to land before these
        // checks.
        assertFalse(link.isConnected());
        assertEquals("disconnect", got.get(got.size() - 1));
    }
}
