/*
 * Reads and writes drone parameters over MAVLink and keeps the values the drone reports.
 * requestParameter and sendParameter only send PARAM_REQUEST_READ and PARAM_SET to system 1,
 * component 1, and nothing changes locally until the drone's PARAM_VALUE reaches processMessage.
 * processMessage fills the in-memory map, saves to storage when one was given, calls the listener
 * if set and raises the PARAMETER event. getParameter reads the map first and then storage, so a
 * new instance on the same storage sees values saved earlier.
 */
package org.britevel.core.drone;

import com.MAVLink.Messages.ardupilotmega.msg_param_request_read;
import com.MAVLink.Messages.ardupilotmega.msg_param_set;
import com.MAVLink.Messages.ardupilotmega.msg_param_value;

import java.util.HashMap;
import java.util.Map;

import org.britevel.core.parameters.Parameter;

/** Reads and writes parameters by name; each PARAM_VALUE is cached, stored and reported. */
public class ParameterManager extends DroneVariable {
    public DroneInterfaces.OnParameterManagerListener listener;
    private final DroneInterfaces.Storage storage;
    private final Map<String, Parameter> parameters = new HashMap<>();

    public ParameterManager(Drone drone, DroneInterfaces.Storage storage) {
        super(drone);
        this.storage = storage;
    }

    public void requestParameter(String name) {
        msg_param_request_read msg = new msg_param_request_read();
        msg.target_system = 1;
        msg.target_component = 1;
        // An index of -1 makes the drone look the parameter up by its name instead of by index.
        msg.param_index = -1;
        msg.setParam_Id(name);
        drone.commLink.sendPacket(msg.pack());
    }

    public void sendParameter(Parameter parameter) {
        msg_param_set msg = new msg_param_set();
        msg.target_system = 1;
        msg.target_component = 1;
        msg.setParam_Id(parameter.name);
        msg.param_value = (float) parameter.value;
        msg.param_type = 9; // MAV_PARAM_TYPE_REAL32
        drone.commLink.sendPacket(msg.pack());
    }

    /** The last value received, else the stored one; null if neither. */
    public Parameter getParameter(String name) {
        Parameter parameter = parameters.get(name);
        if (parameter == null && storage != null) {
            parameter = storage.loadParameter(name);
        }
        return parameter;
    }

    public void processMessage(msg_param_value msg) {
        // Through the float's decimal text, so 0.1f reads back as 0.1.
        Parameter parameter = new Parameter(msg.getParam_Id(), Double.parseDouble(Float.toString(msg.param_value)));
        parameters.put(parameter.name, parameter);
        if (storage != null) {
            storage.saveParameter(parameter);
        }
        if (listener != null) {
            // Index and count arrive as signed 16-bit fields, and masking with 0xFFFF reads them
            // as unsigned, so a raw -1 becomes 65535.
            listener.onParameterReceived(parameter, msg.param_index & 0xFFFF, msg.param_count & 0xFFFF);
        }
        drone.events.notifyDroneEvent(DroneInterfaces.DroneEventsType.PARAMETER);
    }
}
