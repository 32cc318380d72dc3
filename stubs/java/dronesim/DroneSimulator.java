// Stand-in for the aircraft: a plain MAVLink v1 drone over UDP on this machine, no physics beyond
// moving toward its target. Run: java dronesim.DroneSimulator [gcsHost [gcsPort [listenPort]]].
package dronesim;

import com.MAVLink.Messages.*;
import com.MAVLink.Messages.ardupilotmega.*;

import java.io.IOException;
import java.net.*;
import java.util.*;

/** Simulated drone: telemetry, parameters, missions, commands and calibration prompts over UDP. */
public class DroneSimulator {
    static final double HOME_LAT = 22.5431, HOME_LON = 113.9525, M_PER_DEG = 111320, DT = 0.25;
    private static final String[] ACCEL_POSES = {"level", "on its LEFT side", "on its RIGHT side",
            "nose DOWN", "nose UP", "on its BACK"};

    private final DatagramSocket socket;
    private final Parser parser = new Parser();
    private final Map<String, Float> params = new LinkedHashMap<>();
    private final int[] streamRates = new int[13];
    private final Random random = new Random();
    private volatile SocketAddress gcs;
    private volatile boolean running;
    private Thread receiver, ticker;

    private int seq, tick, mode = 5, missionSeq, accelStep = -1, compassTick = -1;
    private boolean armed, flying;
    private double time, holdUntil, lat = HOME_LAT, lon = HOME_LON, alt, tLat = lat, tLon = lon, tAlt;
    private double speed, climb, heading, battery = 50.4, tank = 10;
    private List<msg_mission_item> mission = new ArrayList<>();
    private msg_mission_item[] upload;
    private int uploaded;

    /** Sends to gcsHost:gcsPort until someone sends to it, then answers the last sender. */
    public DroneSimulator(String gcsHost, int gcsPort, int listenPort) throws SocketException {
        InetSocketAddress target = new InetSocketAddress(gcsHost, gcsPort);
        InetAddress bind = target.getAddress().isLoopbackAddress() ? InetAddress.getLoopbackAddress() : null;
        socket = new DatagramSocket(new InetSocketAddress(bind, listenPort));
        gcs = target;
        String[] names = {"WPNAV_LOIT_SPEED", "RTL_ALT", "ABPOINT_DIS", "ABPOINT_SPEED", "WPNAV_ENABLE_U",
                "AUTO_SPEED", "AGRI_DISTANCE", "FWVERSION", "FLIGHT_TIME", "REG_ENABLE", "COMPASS_CAL_TYPE"};
        float[] values = {500, 1500, 500, 500, 1, 500, 350, 1021, 0, 1, 0};
        for (int i = 0; i < names.length; i++) params.put(names[i], values[i]);
    }

    public int getLocalPort() { return socket.getLocalPort(); }

    public void start() {
        running = true;
        receiver = new Thread(this::receive, "drone-rx");
        ticker = new Thread(this::loop, "drone-tick");
        receiver.setDaemon(true);
        ticker.setDaemon(true);
        receiver.start();
        ticker.start();
    }

    public void stop() throws InterruptedException {
        running = false;
        socket.close();
        if (ticker == null) return;
        ticker.interrupt();
        receiver.join();
        ticker.join();
    }

    private void receive() {
        byte[] buf = new byte[2048];
        while (running) {
            DatagramPacket dp = new DatagramPacket(buf, buf.length);
            try {
                socket.receive(dp);
            } catch (IOException e) {
                continue;
            }
            gcs = dp.getSocketAddress();
            for (int i = 0; i < dp.getLength(); i++) {
                MAVLinkPacket p = parser.mavlink_parse_char(buf[i] & 0xFF);
                MAVLinkMessage m = p == null ? null : p.unpack();
                if (m != null) synchronized (this) { handle(m); }
            }
        }
    }

    private void loop() {
        while (running) {
            synchronized (this) {
                step();
                telemetry();
            }
            try {
                Thread.sleep((long) (DT * 1000));
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private void send(MAVLinkMessage m) {
        m.sysid = 1;
        m.compid = 1;
        MAVLinkPacket p = m.pack();
        p.seq = seq++ & 0xFF;
        byte[] b = p.encodePacket();
        try {
            socket.send(new DatagramPacket(b, b.length, gcs));
        } catch (IOException ignored) {
        }
    }

    private void handle(MAVLinkMessage m) {
        switch (m.msgid) {
            case msg_param_request_read.MAVLINK_MSG_ID_PARAM_REQUEST_READ: {
                msg_param_request_read r = (msg_param_request_read) m;
                String name = r.getParam_Id();
                List<String> names = new ArrayList<>(params.keySet());
                if (name.isEmpty() && r.param_index >= 0 && r.param_index < names.size()) name = names.get(r.param_index);
                sendParam(name);
                break;
            }
            case msg_param_set.MAVLINK_MSG_ID_PARAM_SET: {
                msg_param_set s = (msg_param_set) m;
                if (params.containsKey(s.getParam_Id())) params.put(s.getParam_Id(), s.param_value);
                sendParam(s.getParam_Id());
                break;
            }
            case msg_mission_count.MAVLINK_MSG_ID_MISSION_COUNT:
                upload = new msg_mission_item[((msg_mission_count) m).count & 0xFFFF];
                uploaded = 0;
                nextUploadItem();
                break;
            case msg_mission_item.MAVLINK_MSG_ID_MISSION_ITEM:
                missionItem((msg_mission_item) m);
                break;
            case msg_mission_request_list.MAVLINK_MSG_ID_MISSION_REQUEST_LIST: {
                msg_mission_count c = new msg_mission_count();
                c.count = (short) mission.size();
                send(c);
                break;
            }
            case msg_mission_request.MAVLINK_MSG_ID_MISSION_REQUEST: {
                int s = ((msg_mission_request) m).seq & 0xFFFF;
                if (s < mission.size()) send(mission.get(s));
                break;
            }
            case msg_command_long.MAVLINK_MSG_ID_COMMAND_LONG:
                command((msg_command_long) m);
                break;
            case msg_command_ack.MAVLINK_MSG_ID_COMMAND_ACK:
                // The app's "next step" during an accelerometer calibration.
                if (accelStep >= 0 && ++accelStep < ACCEL_POSES.length) {
                    say("Place vehicle " + ACCEL_POSES[accelStep] + " and press any key");
                } else if (accelStep >= 0) {
                    accelStep = -1;
                    say("Calibration successful");
                }
                break;
            case msg_set_mode.MAVLINK_MSG_ID_SET_MODE:
                ack(msg_set_mode.MAVLINK_MSG_ID_SET_MODE, setMode(((msg_set_mode) m).custom_mode) ? 0 : 4);
                break;
            case msg_request_data_stream.MAVLINK_MSG_ID_REQUEST_DATA_STREAM: {
                msg_request_data_stream r = (msg_request_data_stream) m;
                int rate = r.start_stop == 0 ? 0 : r.req_message_rate & 0xFFFF, id = r.req_stream_id & 0xFF;
                if (id == 0) Arrays.fill(streamRates, rate);
                else if (id < streamRates.length) streamRates[id] = rate;
                break;
            }
            // Every other message, PARAM_REQUEST_LIST among them, gets no reply here, whereas a
            // MAVLink autopilot answers a list request by sending every parameter in turn;
            // PARAM_REQUEST_READ by index still reaches each of the eleven.
            default:
        }
    }

    private void missionItem(msg_mission_item it) {
        if (it.current == 2) { // guided "fly to here"
            if (flying && setMode(ApmModes.ROTOR_GUIDED.getNumber())) {
                tLat = it.x;
                tLon = it.y;
                tAlt = it.z > 0 ? it.z : alt;
            }
            missionAck(flying ? 0 : 1);
        } else if (upload != null && it.seq == uploaded) {
            upload[uploaded++] = it;
            nextUploadItem();
        } else if (upload != null) {
            nextUploadItem();
        } else if (it.seq == mission.size() - 1) {
            missionAck(0); // a resent last item: the ack was lost
        }
    }

    private void nextUploadItem() {
        if (uploaded < upload.length) {
            msg_mission_request r = new msg_mission_request();
            r.seq = (short) uploaded;
            send(r);
        } else {
            mission = new ArrayList<>(Arrays.asList(upload));
            upload = null;
            missionSeq = 0;
            holdUntil = 0;
            missionAck(0);
        }
    }

    private void missionAck(int type) {
        msg_mission_ack a = new msg_mission_ack();
        a.type = (byte) type;
        send(a);
    }

    private void command(msg_command_long c) {
        int result = 0;
        switch (c.command & 0xFFFF) {
            // Takeoff arms the drone by itself, and no arm or disarm command is handled (they fall
            // to result 3), while ArduPilot refuses a takeoff until the vehicle has been armed.
            case 22: // takeoff to param7 metres, in GUIDED
                if (c.param7 <= 0) {
                    result = 4;
                    break;
                }
                setMode(ApmModes.ROTOR_GUIDED.getNumber());
                armed = flying = true;
                tAlt = c.param7;
                break;
            case 176: // do set mode: param1 base mode, param2 custom mode
                result = setMode((int) c.param2) ? 0 : 4;
                break;
            case 241: // preflight calibration: param5 accelerometer, param2 compass
                if (armed) result = 4;
                else if (c.param5 == 1) accelStep = 0;
                else if (c.param2 == 1) compassTick = 0;
                else result = 3;
                break;
            default:
                result = 3;
        }
        ack(c.command, result);
        if (c.command == 241 && result == 0 && c.param5 == 1) say("Place vehicle level and press any key");
    }

    private void ack(int command, int result) {
        msg_command_ack a = new msg_command_ack();
        a.command = (short) command;
        a.result = (short) result;
        send(a);
    }

    /** RTL needs a flying drone and AUTO a stored mission; entering a mode holds the current spot. */
    private boolean setMode(int m) {
        if (ApmModes.getMode(m) == ApmModes.UNKNOWN || (m == 3 && mission.isEmpty()) || (m == 6 && !flying)) {
            return false;
        }
        if (m != mode) {
            tLat = lat;
            tLon = lon;
            tAlt = alt;
            holdUntil = 0;
            if (m == 3 && missionSeq >= mission.size()) missionSeq = 0;
        }
        mode = m;
        return true;
    }

    private void say(String text) {
        msg_statustext s = new msg_statustext();
        s.severity = 6;
        s.setText(text);
        send(s);
    }

    private float param(String name) { return params.get(name); }

    private void sendParam(String name) {
        if (!params.containsKey(name)) return;
        msg_param_value v = new msg_param_value();
        v.setParam_Id(name);
        v.param_value = param(name);
        v.param_count = (short) params.size();
        v.param_index = (short) new ArrayList<>(params.keySet()).indexOf(name);
        v.param_type = 9; // MAV_PARAM_TYPE_REAL32
        send(v);
    }

    private double distanceTo(double la, double lo) {
        return Math.hypot((la - lat) * M_PER_DEG, (lo - lon) * M_PER_DEG * Math.cos(Math.toRadians(lat)));
    }

    private void step() {
        time += DT;
        if (compassTick >= 0) {
            compassTick++;
            if (compassTick == 4) say("compass-doing-xy");
            if (compassTick == 16) say("compass-doing-z");
            if (compassTick == 28) {
                say("compass-done-good");
                compassTick = -1;
            }
        }
        speed = climb = 0;
        if (!flying) return;
        params.put("FLIGHT_TIME", param("FLIGHT_TIME") + (float) DT);
        battery -= 0.002;
        double v = param("WPNAV_LOIT_SPEED") / 100;
        if (mode == 3) v = flyMission();
        if (mode == 6) { // RTL: climb to RTL_ALT, fly home, land
            tLat = HOME_LAT;
            tLon = HOME_LON;
            tAlt = distanceTo(HOME_LAT, HOME_LON) > 0.5 ? Math.max(tAlt, param("RTL_ALT") / 100) : -1;
        }
        if (mode == 9) tAlt = -1;
        double d = distanceTo(tLat, tLon), h = mode == 6 && alt < tAlt - 0.5 ? 0 : Math.min(d, v * DT);
        if (d > 0.01) {
            double north = (tLat - lat) * M_PER_DEG, east = (tLon - lon) * M_PER_DEG * Math.cos(Math.toRadians(lat));
            heading = (Math.toDegrees(Math.atan2(east, north)) + 360) % 360;
            lat += north / d * h / M_PER_DEG;
            lon += east / d * h / (M_PER_DEG * Math.cos(Math.toRadians(lat)));
        }
        speed = h / DT;
        double rate = tAlt > alt ? 2.0 : 1.0, dz = Math.max(-rate * DT, Math.min(rate * DT, tAlt - alt));
        alt += dz;
        climb = dz / DT;
        if (alt <= 0 && tAlt < 0) { // landed
            alt = 0;
            armed = flying = false;
            speed = climb = 0;
        }
    }

    /** AUTO: go to the current item, say "Reached Command #N" there, wait param1 seconds, go on. */
    private double flyMission() {
        if (missionSeq < mission.size()) {
            // Each item is flown as a plain waypoint: its command and frame are never read, only
            // x, y, z and param1 count, and item 0 is flown like the rest, whereas ArduPilot runs
            // each item's command and keeps item 0 as home.
            msg_mission_item it = mission.get(missionSeq);
            tLat = it.x;
            tLon = it.y;
            if (it.z > 0) tAlt = it.z;
            if (holdUntil > 0) {
                if (time >= holdUntil) {
                    holdUntil = 0;
                    missionSeq++;
                }
            } else if (distanceTo(tLat, tLon) < 1 && Math.abs(alt - tAlt) < 0.5) {
                say("Reached Command #" + missionSeq);
                msg_mission_item_reached r = new msg_mission_item_reached();
                r.seq = (short) missionSeq;
                send(r);
                if (it.param1 > 0) holdUntil = time + it.param1;
                else missionSeq++;
            }
        }
        return param("AUTO_SPEED") / 100;
    }

    private void telemetry() {
        int ms = (int) (time * 1000);
        boolean spraying = flying && mode == 3;
        if (spraying) tank = Math.max(0, tank - 1.5 / 60 * DT);
        // Telemetry goes out on fixed ticks whatever REQUEST_DATA_STREAM asked for: of the stored
        // rates only the one tested at the end switches anything, and only on or off, while
        // ArduPilot paces each stream at its requested rate.
        msg_global_position_int g = new msg_global_position_int();
        g.time_boot_ms = ms;
        g.lat = (int) Math.round(lat * 1e7);
        g.lon = (int) Math.round(lon * 1e7);
        g.alt = (int) ((20 + alt) * 1000);
        g.relative_alt = (int) (alt * 1000);
        g.vx = (short) (speed * Math.cos(Math.toRadians(heading)) * 100);
        g.vy = (short) (speed * Math.sin(Math.toRadians(heading)) * 100);
        g.vz = (short) (-climb * 100);
        g.hdg = (short) (heading * 100);
        send(g);
        msg_attitude a = new msg_attitude();
        a.time_boot_ms = ms;
        a.pitch = (float) (-speed * 0.02);
        a.yaw = (float) Math.toRadians(heading > 180 ? heading - 360 : heading);
        send(a);
        msg_vfr_hud hud = new msg_vfr_hud();
        hud.airspeed = hud.groundspeed = (float) speed;
        hud.alt = (float) alt;
        hud.climb = (float) climb;
        hud.heading = (short) heading;
        hud.throttle = (short) (flying ? 55 : 0);
        send(hud);
        // The rest goes out every second tick, so every 0.5 s with DT at 0.25, which makes the
        // heartbeat 2 Hz where ArduPilot sends it once a second.
        if (tick++ % 2 != 0) return;

        msg_heartbeat hb = new msg_heartbeat();
        hb.type = 2; // quadrotor, ArduPilot
        hb.autopilot = 3;
        hb.base_mode = (byte) (1 | (armed ? 128 : 0));
        hb.custom_mode = mode;
        hb.system_status = (byte) (flying ? 4 : 3);
        send(hb);
        msg_sys_status st = new msg_sys_status();
        st.onboard_control_sensors_present = st.onboard_control_sensors_enabled = 0x0020FC2F;
        st.onboard_control_sensors_health = 0x0020FC2F;
        st.voltage_battery = (short) (battery * 1000);
        st.battery_remaining = (byte) Math.max(0, Math.min(100, (battery - 44) / 6.4 * 100));
        st.load = 300;
        // Status codes the app reads (voltage, compass, GPS, sensors, remote, link): all good.
        st.errors_count1 = 4;
        st.errors_count2 = st.errors_count3 = st.errors_count4 = st.errors_comm = st.drop_rate_comm = 1;
        send(st);
        msg_gps_raw_int gps = new msg_gps_raw_int();
        gps.time_usec = ms * 1000L;
        gps.lat = g.lat;
        gps.lon = g.lon;
        gps.alt = g.alt;
        gps.vel = (short) (speed * 100);
        gps.cog = g.hdg;
        gps.fix_type = 3;
        gps.satellites_visible = 16;
        send(gps);
        msg_rc_channels_raw rc = new msg_rc_channels_raw();
        rc.time_boot_ms = ms;
        rc.chan1_raw = rc.chan2_raw = rc.chan4_raw = 1500;
        rc.chan3_raw = (short) (flying ? 1500 : 1000);
        rc.chan5_raw = rc.chan6_raw = rc.chan8_raw = 1000;
        rc.chan7_raw = 1050;
        rc.rssi = (byte) 230;
        send(rc);
        msg_flowvelocity f = new msg_flowvelocity();
        f.time_boot_ms = ms;
        f.flowvelocity1 = spraying && tank > 0 ? 1.5f : 0; // L/min
        f.flowvelocity2 = (float) tank; // L left
        f.flowvelocity3 = (short) (tank > 0 ? 1 : 0);
        send(f);
        msg_rangefinder r = new msg_rangefinder();
        r.distance = (float) alt;
        send(r);
        if (streamRates[10] > 0) {
            msg_vibration vib = new msg_vibration();
            vib.time_usec = ms * 1000L;
            double level = flying ? 12 : 0.3;
            vib.vibration_x = (float) (level * (0.8 + 0.4 * random.nextDouble()));
            vib.vibration_y = (float) (level * (0.8 + 0.4 * random.nextDouble()));
            vib.vibration_z = (float) (level * (1.0 + 0.4 * random.nextDouble()));
            send(vib);
        }
    }

    public static void main(String[] args) throws Exception {
        String host = args.length > 0 ? args[0] : "127.0.0.1";
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 14550;
        int listen = args.length > 2 ? Integer.parseInt(args[2]) : 14551;
        DroneSimulator sim = new DroneSimulator(host, port, listen);
        sim.start();
        System.out.println("Drone stand-in on UDP " + sim.getLocalPort() + ", sending to " + host + ":" + port);
        sim.ticker.join();
    }
}
