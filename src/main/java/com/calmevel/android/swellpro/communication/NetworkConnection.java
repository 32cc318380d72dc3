/*
 * The reply address is learned from incoming traffic: each received datagram records its sender's
 * address and port, and sendBuffer uses the latest pair. openConnection binds the socket and must
 * run before reads or closing do anything.
 */
package com.calmevel.android.swellpro.communication;

import android.content.Context;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * UDP: listens on pref_udp_server_port (default 14550) on every local address and answers
 * whoever sent the last datagram. Nothing is sent before the drone has been heard.
 */
public class NetworkConnection extends Connection {

    private DatagramSocket socket;
    /**
     * volatile because the read thread writes these and the send thread reads them.
     */
    private volatile InetAddress hostAddress;
    private volatile int hostPort;

    public NetworkConnection(Context context) {
        super(context);
    }

    @Override
    public void openConnection() throws IOException {
        // The port preference may be stored as a string or an int; getIntPreference accepts both
        // and falls back to 14550.
        socket = new DatagramSocket(getIntPreference("pref_udp_server_port", 14550));
    }

    @Override
    public int readDataBlock(byte[] buffer) throws IOException {
        DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
        socket.receive(packet);
        hostAddress = packet.getAddress();
        hostPort = packet.getPort();
        // Only the datagram's length is returned; a datagram longer than the buffer is cut to the
        // buffer's size by DatagramSocket.
        return packet.getLength();
    }

    @Override
    public void sendBuffer(byte[] buffer) throws IOException {
        // Read once into a local so the null check and the send use the same address.
        InetAddress address = hostAddress;
        if (socket != null && address != null) {
            socket.send(new DatagramPacket(buffer, buffer.length, address, hostPort));
        }
    }

    @Override
    public void closeConnection() throws IOException {
        if (socket != null) {
            socket.close();
        }
    }
}
