/*
 * Asks the flight controller to start or stop its periodic data streams. setupStreamRates sends
 * one request per stream group in a fixed order, and setStreamRate builds and sends each request.
 */
package org.britevel.core.MAVLink;

import com.MAVLink.Messages.ardupilotmega.msg_request_data_stream;

/** REQUEST_DATA_STREAM to system 1, component 1; a rate of 0 stops the stream. */
public class MavLinkStreamRates {

    public static void setupStreamRates(MavlinkCallbacks.CommLink link, int extendedStatus, int extra1,
                                        int extra2, int extra3, int position, int rcChannels,
                                        int rawSensors, int rawController) {
        // MAV_DATA_STREAM ids
        setStreamRate(link, 2, extendedStatus);
        setStreamRate(link, 10, extra1);
        setStreamRate(link, 11, extra2);
        setStreamRate(link, 12, extra3);
        setStreamRate(link, 6, position);
        setStreamRate(link, 3, rcChannels);
        setStreamRate(link, 1, rawSensors);
        setStreamRate(link, 4, rawController);
    }

    /**
     * The stream id is cast to byte and the rate to short. For example, a rate of 5 starts the
     * stream at that rate, while 0 or any lower rate sets start_stop to 0 and stops it.
     */
    public static void setStreamRate(MavlinkCallbacks.CommLink link, int streamId, int rate) {
        msg_request_data_stream msg = new msg_request_data_stream();
        msg.target_system = 1;
        msg.target_component = 1;
        msg.req_stream_id = (byte) streamId;
        msg.req_message_rate = (short) rate;
        msg.start_stop = (byte) (rate > 0 ? 1 : 0);
        link.sendPacket(msg.pack());
    }
}
