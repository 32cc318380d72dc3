/*
 * Builds single MAVLink command messages and sends them at once over the drone's link. One is an
 * acknowledgement for a given command. The other two are command_long requests with the same
 * command number, addressed to system 1, component 1. Each method needs a non-null drone.
 */
package org.britevel.core.MAVLink;

import com.MAVLink.Messages.ardupilotmega.msg_command_ack;
import com.MAVLink.Messages.ardupilotmega.msg_command_long;

import org.britevel.core.drone.Drone;

public class MavCommands {

	
	
	/** 命令响应*/
	public static void sendCommandAck(int command, Drone drone){
		 msg_command_ack msg = new msg_command_ack();
		 msg.command = (short) command;
		 // The command number is narrowed to a short, and the result sent is always 1.
		 msg.result = (short) 1;
		 drone.commLink.sendPacket(msg.pack());
		 
	}
	
	/** 发送加速度校准指令*/
	public static void sendAccelCalibration(Drone drone){
		msg_command_long msg = new msg_command_long();
		msg.target_system = (short) 1;
        msg.target_component = (short) 1;
        msg.command = (short) 241;
        msg.param1 = (float) 0;
        msg.param2 = (float) 0;
        msg.param3 = (float) 0;
        msg.param4 = (float) 0;
        msg.param5 = (float) 1;
        msg.param6 = (float) 0;
        msg.param7 = (float) 0;
        msg.confirmation = (short) 0;
	    drone.commLink.sendPacket(msg.pack());
	}
	
	
	/** 发送磁罗盘校准指令*/
	public static void sendMagCalibration(Drone drone){
		msg_command_long msg = new msg_command_long();
		msg.target_system = (short) 1;
        msg.target_component = (short) 1;
        msg.command = (short) 241;
        msg.param1 = (float) 0;
        // Differs from the accelerometer request only in which parameter is set to 1: param2 here,
        // param5 there.
        msg.param2 = (float) 1;
        msg.param3 = (float) 0;
        msg.param4 = (float) 0;
        msg.param5 = (float) 0;
        msg.param6 = (float) 0;
        msg.param7 = (float) 0;
        msg.confirmation = (short) 0;
	    drone.commLink.sendPacket(msg.pack());
	}

    
}
