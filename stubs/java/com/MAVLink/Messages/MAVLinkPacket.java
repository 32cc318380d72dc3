// Replacement for the MAVLink Java library's MAVLinkPacket: one MAVLink v1 frame.
package com.MAVLink.Messages;

import com.MAVLink.Messages.ardupilotmega.*;

public class MAVLinkPacket {
    public static final int MAVLINK_STX = 0xFE;
    public int len, seq, sysid, compid, msgid;
    public MAVLinkPayload payload = new MAVLinkPayload();

    public MAVLinkPacket() {
    }

    public MAVLinkPacket(int payloadLength) {
        len = payloadLength;
    }

    /** 0xFE len seq sysid compid msgid payload crc16 (X.25 over len..payload, then CRC_EXTRA). */
    public byte[] encodePacket() {
        len = payload.size();
        byte[] b = new byte[len + 8];
        b[0] = (byte) MAVLINK_STX;
        b[1] = (byte) len;
        b[2] = (byte) seq;
        b[3] = (byte) sysid;
        b[4] = (byte) compid;
        b[5] = (byte) msgid;
        System.arraycopy(payload.data, 0, b, 6, len);
        CRC crc = new CRC();
        for (int i = 1; i < len + 6; i++) crc.update_checksum(b[i]);
        // An id with no CRC_EXTRA in this stub folds in -1, which is 0xFF after masking, while the
        // library has an entry for every message.
        crc.finish_checksum(msgid);
        b[len + 6] = (byte) crc.getLSB();
        b[len + 7] = (byte) crc.getMSB();
        return b;
    }

    /** The typed message for msgid, or null if it is not one of the known messages. */
    public MAVLinkMessage unpack() {
        // Only these ids decode. Any other id, such as 2, gives null in this stub, while the
        // library returns a message for each id of its dialect.
        switch (msgid) {
            case 0: return new msg_heartbeat(this);
            case 1: return new msg_sys_status(this);
            case 11: return new msg_set_mode(this);
            case 20: return new msg_param_request_read(this);
            case 22: return new msg_param_value(this);
            case 23: return new msg_param_set(this);
            case 24: return new msg_gps_raw_int(this);
            case 30: return new msg_attitude(this);
            case 33: return new msg_global_position_int(this);
            case 35: return new msg_rc_channels_raw(this);
            case 39: return new msg_mission_item(this);
            case 40: return new msg_mission_request(this);
            case 42: return new msg_mission_current(this);
            case 43: return new msg_mission_request_list(this);
            case 44: return new msg_mission_count(this);
            case 46: return new msg_mission_item_reached(this);
            case 47: return new msg_mission_ack(this);
            case 66: return new msg_request_data_stream(this);
            case 74: return new msg_vfr_hud(this);
            case 76: return new msg_command_long(this);
            case 77: return new msg_command_ack(this);
            case 118: return new msg_log_entry(this);
            case 120: return new msg_log_data(this);
            case 124: return new msg_gps2_raw(this);
            case 159: return new msg_flowvelocity(this);
            case 165: return new msg_hwstatus(this);
            case 173: return new msg_rangefinder(this);
            case 202: return new msg_kbox_status(this);
            case 203: return new msg_jrtk_status(this);
            case 205: return new msg_rtl_location(this);
            case 217: return new msg_avoid_radar_status_t(this);
            case 218: return new msg_avoid_vision_status_t(this);
            case 240: return new msg_vibration(this);
            case 253: return new msg_statustext(this);
            default: return null;
        }
    }
}
