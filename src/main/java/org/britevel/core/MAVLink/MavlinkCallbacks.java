package org.britevel.core.MAVLink;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.MAVLinkPacket;

public class MavlinkCallbacks {
    /**
     * Receives MAVLink messages and connection events.
     */
    public interface MessageListener {
        /**
         * Report that a message was received.
         */
        void onMessageReceived(MAVLinkMessage msg);

        /**
         * Notified that the link is connected
         */
        void onConnect();

        /**
         * Notified that the link is disconnected
         */
        void onDisconnect();
    }

    /**
     * Link used to send MAVLink packets and text.
     */
    public interface CommLink {

        /**
         * Connection lifecycle of the link; isConnected reports whether it is open.
         */
        void open();

        boolean isConnected();

        void close();

        /**
         * MavCommands, HeartbeatSender and WaypointManager all send through this method on the
         * drone's commLink.
         */
        void sendPacket(MAVLinkPacket packet);

        void sendText(String text);
    }
}
