/*
 * Sends a fixed heartbeat over a drone's link. The message is filled and packed once when the
 * class loads, the same packet is reused for every call, and a null drone is ignored.
 */
package org.britevel.core.MAVLink;

import com.MAVLink.Messages.MAVLinkPacket;
import com.MAVLink.Messages.ardupilotmega.msg_heartbeat;

import org.britevel.core.drone.Drone;

public class HeartbeatSender {
	
	private static final msg_heartbeat heartbeatMessage = new msg_heartbeat();
	static {
		// ground control station, generic autopilot
		heartbeatMessage.type = 6;
		heartbeatMessage.autopilot = 0;
	}
	
	private static final MAVLinkPacket heartbeatPacket = heartbeatMessage.pack();

	public static void sendHeartbeat(Drone drone){
		if (drone != null)
			drone.commLink.sendPacket(heartbeatPacket);
	}
}
