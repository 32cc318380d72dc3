/*
 * Application object that receives each decoded MAVLink message and copies the fields it uses into
 * the shared TelemetryData holder. It also forwards some messages to the optional telemetry,
 * vibration and log listeners, and turns arm edges, status text and command acks into "data"
 * broadcasts. onCreate must run first: it publishes the static instance and builds the
 * CommunicationService, the Drone with its clock, scheduler and storage, and then the PointStore
 * and MavLinkMsgHandler that depend on the drone. After its own handling, onMessageReceived hands
 * each non-null message to the MavLinkMsgHandler. Position updates go through uiHandler, so the
 * coordinate conversion runs on that handler's thread, and the raw position is guarded by this
 * object's lock.
 */
package com.calmevel.android.swellpro;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.ardupilotmega.msg_attitude;
import com.MAVLink.Messages.ardupilotmega.msg_avoid_radar_status_t;
import com.MAVLink.Messages.ardupilotmega.msg_avoid_vision_status_t;
import com.MAVLink.Messages.ardupilotmega.msg_command_ack;
import com.MAVLink.Messages.ardupilotmega.msg_flowvelocity;
import com.MAVLink.Messages.ardupilotmega.msg_global_position_int;
import com.MAVLink.Messages.ardupilotmega.msg_gps2_raw;
import com.MAVLink.Messages.ardupilotmega.msg_gps_raw_int;
import com.MAVLink.Messages.ardupilotmega.msg_heartbeat;
import com.MAVLink.Messages.ardupilotmega.msg_hwstatus;
import com.MAVLink.Messages.ardupilotmega.msg_jrtk_status;
import com.MAVLink.Messages.ardupilotmega.msg_kbox_status;
import com.MAVLink.Messages.ardupilotmega.msg_log_data;
import com.MAVLink.Messages.ardupilotmega.msg_log_entry;
import com.MAVLink.Messages.ardupilotmega.msg_mission_ack;
import com.MAVLink.Messages.ardupilotmega.msg_rangefinder;
import com.MAVLink.Messages.ardupilotmega.msg_statustext;
import com.MAVLink.Messages.ardupilotmega.msg_sys_status;
import com.MAVLink.Messages.ardupilotmega.msg_vfr_hud;
import com.MAVLink.Messages.ardupilotmega.msg_vibration;
import com.calmevel.android.swellpro.activity.HomeActivity;
import com.calmevel.android.swellpro.state.AppState;
import com.calmevel.android.swellpro.communication.service.CommunicationService;
import com.calmevel.android.swellpro.storage.AppStorage;
import com.calmevel.android.swellpro.listener.LogListener;
import com.calmevel.android.swellpro.listener.TelemetryListener;
import com.calmevel.android.swellpro.listener.VibrationListener;
import com.calmevel.android.swellpro.store.PointStore;

import java.util.ArrayList;
import java.util.List;

import org.britevel.core.MAVLink.MavlinkCallbacks;
import org.britevel.core.MAVLink.MavLinkMsgHandler;
import org.britevel.core.MAVLink.MavLinkStreamRates;
import org.britevel.core.drone.Drone;
import org.britevel.core.drone.DroneInterfaces;

public class BriteVelApp extends ErrorReportApp implements
        MavlinkCallbacks.MessageListener, DroneInterfaces.OnDroneListener {

    /**
     * Copies of the last SYS_STATUS link and error counters, pushed into TelemetryData on each
     * SYS_STATUS. dropRateComm and errorsCount4 start at -1 and the others at 0 until the first
     * SYS_STATUS arrives.
     */
    private short dropRateComm = -1;
    private short errorsCount1;
    private short errorsCount2;
    private short errorsCount3;
    private short errorsCount4 = -1;
    protected byte batteryRemaining;
    private int load;
    /**
     * Each sensor bitmask from SYS_STATUS, written as eight uppercase hex digits.
     */
    private String sensorsPresentHex;
    private String sensorsEnabledHex;
    private String sensorsHealthHex;
    private TelemetryData telemetry;
    /**
     * Set in onCreate, so getInstance returns null before that.
     */
    private static BriteVelApp instance;
    /**
     * Stays -1 until the first SYS_STATUS arrives; while it is negative, every heartbeat triggers
     * the setupStreamRates call below.
     */
    public  double batteryVoltage = -1;
    public  long armTime;
    public  long disarmTime;
    private Context appContext;

    private TelemetryListener telemetryListener;
    private LogListener logListener;
    public  Drone drone;
    public CommunicationService communicationService;
    private VibrationListener vibrationListener;
    /**
     * Activities registered through addActivity, without duplicates, so that finishActivities can
     * finish them together.
     */
    private List<Activity> activities = new ArrayList<>();
    private MavLinkMsgHandler mavLinkHandler;
    public PointStore pointStore;
    /**
     * Fix type and visible satellite count of each receiver. They are kept so that GPS_RAW_INT and
     * GPS2_RAW can compare both receivers whenever either message arrives.
     */
    private byte gpsFixType;
    private byte gps2FixType;
    private byte gpsSatellites;
    private byte gps2Satellites;
    /**
     * 当前位置
     */
    private double latitude = 0;
    /**
     * Together with latitude, the raw WGS-84 degrees from the last GLOBAL_POSITION_INT. Both are
     * written and read only while holding this object's lock.
     */
    private double longitude = 0;

    /**
     * Returns the object stored by onCreate, or null if onCreate has not run yet.
     */
    public static BriteVelApp getInstance() {
        return instance;
    }

    /**
     * 更新位置
     */
    private synchronized void updatePosition() {
        // Runs under the same lock as the writes in onMessageReceived, so latitude and longitude
        // always come from the same message. If the conversion throws, the telemetry gets the
        // unconverted WGS-84 pair, so the position still updates.
        try {
            double[] gcj02 = CoordinateConverter.wgs84ToGcj02(latitude, longitude);
            telemetry.setLatitude(gcj02[0]);
            telemetry.setLongitude(gcj02[1]);
        } catch (Exception e) {
            Log.d("XXX", "异常:" + e.getMessage());
            telemetry.setLatitude(latitude);
            telemetry.setLongitude(longitude);
        }
    }

    /**
     * A negative value here turns the stream-rate request on each heartbeat back on.
     */
    public void setBatteryVoltage(double batteryVoltage) {
        this.batteryVoltage = batteryVoltage;
    }

    /**
     * 添加Activity
     */
    public void addActivity(Activity activity) {
        // contains uses equals, so adding an Activity that is already registered does nothing.
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    /**
     * handler
     */
    @SuppressLint("HandlerLeak")
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Any message updates the position, whatever its what code. onMessageReceived posts
            // what=2 after each GLOBAL_POSITION_INT.
            updatePosition();
        }
    };


    /**
     * Each message is tested against every id in turn, with no else-if or switch, so both
     * MISSION_ACK blocks run for the same message. A null message is ignored completely, and the
     * MavLinkMsgHandler does not see it either.
     */
    @Override
    public void onMessageReceived(MAVLinkMessage msg) {
        if(msg!=null){
            if (msg.msgid == msg_hwstatus.MAVLINK_MSG_ID_HWSTATUS) {
                msg_hwstatus pack = ((msg_hwstatus) msg);
                byte i2cError = pack.I2Cerr;
            }

            /**
             * KBOX状态
             */
            if (msg.msgid == msg_kbox_status.MAVLINK_MSG_ID_KBOX_STATUS) {
                // The KBOX fields are only passed on unchanged, and only when a telemetry listener
                // is set; nothing is stored.
                msg_kbox_status pack = ((msg_kbox_status) msg);
                byte connected = pack.connected;
                int  version = pack.version;
                byte[]  sim_id = pack.sim_id;
                byte signal = pack.signal;
                byte internet = pack.internet;
                byte sim_atived = pack.sim_atived;

                if (telemetryListener != null) {
                    telemetryListener.onKboxStatus(connected,version,sim_id,signal,internet,sim_atived );
                }
            }


            /**
             * 账户设定返回
             */
            if (msg.msgid == msg_jrtk_status.MAVLINK_MSG_ID_JRTK_STATUS) {
                // JRTK account fields are forwarded the same way as KBOX, and only when a
                // telemetry listener is set.
                msg_jrtk_status pack = ((msg_jrtk_status) msg);
                byte connected = pack.connected;
                byte account_set = pack.account_set;
                byte[] accountId = pack.account_id;
                short account_status = pack.account_status;

                if (telemetryListener != null) {
                    telemetryListener.onJrtkStatus(connected,account_set,accountId,account_status);
                }
            }


            if (msg.msgid == msg_vibration.MAVLINK_MSG_ID_VIBRATION) {
                // Per-axis vibration levels and clipping counts go only to the vibration listener,
                // if one is set.
                msg_vibration pack = ((msg_vibration) msg);
                float vibration_x = pack.vibration_x;
                float vibration_y = pack.vibration_y;
                float vibration_z = pack.vibration_z;
                int  clipping_0 = pack.clipping_0;
                int clipping_1 = pack.clipping_1;
                int  clipping_2 = pack.clipping_2;

                if (vibrationListener != null) {
                    vibrationListener.onSensorUpdate(vibration_x, vibration_y, vibration_z, clipping_0, clipping_1, clipping_2);
                }
            }




            if (msg.msgid == msg_log_data.MAVLINK_MSG_ID_LOG_DATA) {
               // Each log chunk goes to the log listener with its byte offset and its count, which
               // under MAVLink is the number of valid bytes in data.
               msg_log_data pack = ((msg_log_data) msg);
                int offset = pack.ofs;
                byte[] data = pack.data;
                byte count = pack.count;
                if (logListener != null) {
                    logListener.onLogData(offset, data, count);
                }
            }

            if (msg.msgid == msg_log_entry.MAVLINK_MSG_ID_LOG_ENTRY) {
                // The listener receives id first and time_utc second, which is not the order the
                // fields are read here.
                msg_log_entry pack = ((msg_log_entry) msg);
                int time_utc = pack.time_utc;
                short id = pack.id;
                int size = pack.size;
                short num_logs = pack.num_logs;
                if (logListener != null) {
                    logListener.onLogEntry(id, time_utc, size, num_logs);
                }
            }

            /**
             * 姿态
             */
            if (msg.msgid == msg_attitude.MAVLINK_MSG_ID_ATTITUDE) {
                msg_attitude pack = ((msg_attitude) msg);
                // Radians to degrees, e.g. pi/2 rad gives 90.0; west of north (-pi..0) wraps to 180..360.
                double yaw = pack.yaw * 180.0 / Math.PI;
                if (yaw < 0) {
                    telemetry.setYaw(360 + yaw);
                } else {
                    telemetry.setYaw(yaw);
                }
                // Roll and pitch are converted to degrees but, unlike yaw, keep their sign. For
                // example, -0.1 rad gives about -5.73.
                telemetry.setRoll(pack.roll * 180.0 / Math.PI);
                telemetry.setPitch(pack.pitch * 180.0 / Math.PI);
            }

            /**
             * 心跳
             */
            if (msg.msgid == msg_heartbeat.MAVLINK_MSG_ID_HEARTBEAT) {
                msg_heartbeat pack = ((msg_heartbeat) msg);
                byte baseMode = pack.base_mode;
                byte system_status = pack.system_status;
                telemetry.setSystemStatus(system_status);
                // previousBaseMode is the last heartbeat's base_mode. Comparing bit 128, MAVLink's
                // armed flag, in both the old and new value detects the arm and disarm edges.
                int previousBaseMode = HomeActivity.lastBaseMode;

                if (((baseMode & 128) == 128)) {
                    if ((previousBaseMode & 128) != 128) {
                        // Arm time is stored in whole seconds since the epoch. The broadcast asks
                        // receivers of the "data" action to clear their polyline.
                        armTime = System.currentTimeMillis() / 1000;
                        Intent intent = new Intent("data");
                        intent.putExtra("data", "clear polyline");
                        sendBroadcast(intent);
                    }
                }

                if (((baseMode & 128) != 128)) {
                    if ((previousBaseMode & 128) == 128) {
                        // Disarm time uses the same seconds unit; no broadcast is sent on this
                        // edge.
                        disarmTime = System.currentTimeMillis() / 1000;
                    }
                }

                // The new mode is saved only after both checks, so the next heartbeat compares
                // against this one. As a result, each edge fires once per transition and not on
                // every heartbeat.
                HomeActivity.lastBaseMode = baseMode;


                // The stream-rate request repeats on every heartbeat until a SYS_STATUS sets
                // batteryVoltage to a non-negative value.
                if (batteryVoltage < 0) {
                    MavLinkStreamRates.setupStreamRates(communicationService, 2, 0, 2, 2, 05, 0, 01, 01);
                }
            }

            /**
             * 状态文本
             */
            if (msg.msgid == msg_statustext.MAVLINK_MSG_ID_STATUSTEXT) {
                // Every status text is logged and rebroadcast under the "data" action, along with
                // the fixed strings broadcast elsewhere in this method.
                msg_statustext pack = ((msg_statustext) msg);
                String text = pack.getText();
                Log.d("mmm", text);
                Intent intent = new Intent("data");
                intent.putExtra("data", text);
                sendBroadcast(intent);

                // The waypoint number is taken from index 17 to the end of the text; for example,
                // "Reached Command #3" yields 3. That tail must be a plain integer for parseInt to
                // succeed.
                if (text.contains("Reached Command")) {
                    int index = Integer.parseInt(text.substring(17, text.length()));
                    Log.d("XXX", "当前飞过的航点  = " + index);
                    telemetry.setReachedWaypoint(index);
                    Log.d("eee","index2="+(index));
                }
            }

            if (msg.msgid == msg_sys_status.MAVLINK_MSG_ID_SYS_STATUS) {

                msg_sys_status pack = (msg_sys_status) msg;
                dropRateComm = pack.drop_rate_comm;
                errorsCount1 = pack.errors_count1;
                errorsCount2 = pack.errors_count2;
                errorsCount3 = pack.errors_count3;
                errorsCount4 = pack.errors_count4;
                batteryRemaining = pack.battery_remaining;
                load = pack.load;
                // Each 32-bit sensor mask becomes eight hex digits; for example, 0x0000FFFF gives
                // "0000FFFF". The three masks are joined, in present, enabled, health order, into
                // one 24-character status text.
                sensorsPresentHex = String.format("%08X", pack.onboard_control_sensors_present);
                sensorsEnabledHex = String.format("%08X", pack.onboard_control_sensors_enabled);
                sensorsHealthHex = String.format("%08X", pack.onboard_control_sensors_health);
                telemetry.setStatusText(sensorsPresentHex + sensorsEnabledHex + sensorsHealthHex);

                // The mask reads the millivolt value as an unsigned 16-bit number, so 12600
                // becomes 12.6 V. Storing this value also stops the stream-rate request made on
                // heartbeats.
                int voltage = pack.voltage_battery & 0xFFFF;
                batteryVoltage = (double) voltage / 1000;
                telemetry.setBatteryVoltage(batteryVoltage);
                telemetry.setCommErrors(pack.errors_comm);
                telemetry.setDropRate(dropRateComm);
                telemetry.setErrorsCount1(errorsCount1);
                telemetry.setErrorsCount3(errorsCount3);
                telemetry.setErrorsCount4(errorsCount4);
                telemetry.setErrorsCount2(errorsCount2);
                telemetry.setBatteryRemaining(batteryRemaining);

            }

            /**
             * mission_ack
             */
            if (msg.msgid == msg_mission_ack.MAVLINK_MSG_ID_MISSION_ACK) {
                // Stores the result type of every MISSION_ACK. The second MISSION_ACK block near
                // the end of the method also broadcasts when the type is 0.
                msg_mission_ack pack = ((msg_mission_ack) msg);
                byte type = pack.type;
                telemetry.setMissionAckType(type);
            }

            /**
             * COMMAND_ACK
             */
            if (msg.msgid == msg_command_ack.MAVLINK_MSG_ID_COMMAND_ACK) {
                // In MAVLink's MAV_RESULT, 0 means accepted and 4 means failed; any other result
                // leaves the pending flags set. Acks for commands 241 and 208 never touch the
                // flags. Any other ack settles every pending up, back and calibration flag at
                // once, because the ack's command is not matched to a particular flag.
                int result;
                int command;
                msg_command_ack pack = (msg_command_ack) msg;
                result = pack.result;
                command = pack.command;
                switch (result) {
                    case 4:
                        // On failure, the up flag is cleared without a broadcast, while back and
                        // calibration failures are announced.
                        if (command != 241 && command != 208) {
                            if (AppState.upPending) {
                                AppState.upPending = false;

                            }
                            if (AppState.backPending) {
                                String back = "back fail";
                                Intent intent = new Intent("data");
                                intent.putExtra("data", back);
                                sendBroadcast(intent);
                                AppState.backPending = false;
                            }
                            if (AppState.calPending) {
                                String cal = "cal fail";
                                Intent intent = new Intent("data");
                                intent.putExtra("data", cal);
                                sendBroadcast(intent);
                                AppState.calPending = false;
                            }
                        }
                        break;
                    case 0:
                        // On acceptance, each pending flag sends its own success broadcast and is
                        // then cleared.
                        if (command != 241 && command != 208) {
                            if (AppState.upPending) {
                                String up = "up success";
                                Intent intent = new Intent("data");
                                intent.putExtra("data", up);
                                sendBroadcast(intent);
                                AppState.upPending = false;
                            }
                            if (AppState.backPending) {
                                String back = "back success";
                                Intent intent = new Intent("data");
                                intent.putExtra("data", back);
                                sendBroadcast(intent);
                                AppState.backPending = false;
                            }
                            if (AppState.calPending) {
                                String cal = "cal success";
                                Intent intent = new Intent("data");
                                intent.putExtra("data", cal);
                                sendBroadcast(intent);
                                AppState.calPending = false;

                            }
                        }
                        break;
                }
            }

            if (msg.msgid == msg_vfr_hud.MAVLINK_MSG_ID_VFR_HUD) {
                // Ground speed, climb rate and altitude are stored as sent, with no unit
                // conversion.
                msg_vfr_hud pack = ((msg_vfr_hud) msg);
                float groundSpeed = pack.groundspeed;
                float climb = pack.climb;
                float alt = pack.alt;
                telemetry.setGroundSpeed(groundSpeed);
                telemetry.setClimbRate(climb);
                telemetry.setAltitude(alt);
            }

            if (msg.msgid == msg_flowvelocity.MAVLINK_MSG_ID_FLOWVELOCITY) {
                msg_flowvelocity pack = ((msg_flowvelocity) msg);
                float velocity1 = pack.flowvelocity1;
                float velocity2 = pack.flowvelocity2;
                short flowVelocity3 = pack.flowvelocity3;
                telemetry.setFlowVelocity1(velocity1);
                telemetry.setFlowVelocity2(velocity2);
                telemetry.setFlowVelocity3(flowVelocity3);
            }

            if (msg.msgid == msg_gps2_raw.MAVLINK_MSG_ID_GPS2_RAW) {
                // The satellite count comes from whichever receiver reports the higher fix type,
                // and a tie goes to the first receiver. For example, GPS fix 3 with GPS2 fix 5
                // selects GPS2's count.
                msg_gps2_raw pack = ((msg_gps2_raw) msg);
                gps2FixType = pack.fix_type;
                gps2Satellites = pack.satellites_visible;
                if (gpsFixType >= gps2FixType) {
                    telemetry.setSatellites(gpsSatellites);
                } else {
                    telemetry.setSatellites(gps2Satellites);
                }
            }

            if (msg.msgid == msg_gps_raw_int.MAVLINK_MSG_ID_GPS_RAW_INT) {
                msg_gps_raw_int pack = ((msg_gps_raw_int) msg);
                // Same choice as for GPS2_RAW, made against the stored GPS2 values. Until a
                // GPS2_RAW arrives those values are 0, so the first receiver's count is used.
                gpsFixType = pack.fix_type;
                gpsSatellites = pack.satellites_visible;
                if (gpsFixType >= gps2FixType) {
                    telemetry.setSatellites(gpsSatellites);
                } else {
                    telemetry.setSatellites(gps2Satellites);
                }
            }

            if (msg.msgid == msg_global_position_int.MAVLINK_MSG_ID_GLOBAL_POSITION_INT) {
                msg_global_position_int pack = ((msg_global_position_int) msg);
                synchronized (this) {
                    // Converts the 1e7-scaled integers to degrees; for example, 225431234 gives
                    // 22.5431234.
                    latitude = pack.lat / 1E7;
                    longitude = pack.lon / 1E7;
                }

                // The conversion to map coordinates and the telemetry update happen in
                // updatePosition, on uiHandler's thread.
                uiHandler.sendEmptyMessage(2);

            }

            if (msg.msgid == msg_rangefinder.MAVLINK_MSG_ID_RANGEFINDER) {
                // The distance is both stored in telemetry and passed to the listener.
                msg_rangefinder pack = ((msg_rangefinder) msg);
                float distance = pack.distance;
                telemetry.setRangefinderDistance(distance);

                if (telemetryListener != null) {
                    telemetryListener.onRangefinderDistance(distance);
                }
            }

            if (msg.msgid == msg_avoid_radar_status_t.MAVLINK_MSG_ID_AVOID_RADAR_STATUS_T) {
                // For both radar and vision, the listener gets the distance before the connected
                // flag.
                msg_avoid_radar_status_t pack = ((msg_avoid_radar_status_t) msg);
                byte connected = pack.connected;
                float distance = pack.distance;

                if (telemetryListener != null) {
                    telemetryListener.onRadarStatus(distance, connected);
                }
            }

            if (msg.msgid == msg_avoid_vision_status_t.MAVLINK_MSG_ID_AVOID_VISION_STATUS_T) {
                msg_avoid_vision_status_t pack = ((msg_avoid_vision_status_t) msg);
                byte connected = pack.connected;
                float distance = pack.distance;

                if (telemetryListener != null) {
                    telemetryListener.onVisionStatus(distance, connected);
                }
            }

            if (msg.msgid == msg_mission_ack.MAVLINK_MSG_ID_MISSION_ACK) {
                // MAVLink's MAV_MISSION_ACCEPTED is 0, so only an accepted mission sends this
                // broadcast. It runs in addition to the earlier MISSION_ACK block.
                msg_mission_ack message = (msg_mission_ack) msg;
                if (message.type == 0) {
                    sendBroadcast(new Intent("com.calmevel.android.ACTION_MISSION_ACK"));
                }
            }
        }

        if(msg!= null){
            // Every non-null message also reaches the MavLinkMsgHandler, after the app-level
            // handling above.
            mavLinkHandler.receiveData(msg);
        }

    }

    /**
     * Only one listener of each kind is held. Setting a new one replaces the old one, and null
     * stops the forwarding.
     */
    public void setVibrationListener(VibrationListener vibrationListener) {
        this.vibrationListener = vibrationListener;
    }

    public void setTelemetryListener(TelemetryListener listener) {
        telemetryListener = listener;
    }


    /**
     * Logs every drone event, including the CONNECTED and DISCONNECTED events this object raises
     * itself, because onCreate registers it as a drone listener. No event has a case of its own.
     */
    @Override
    public void onDroneEvent(DroneInterfaces.DroneEventsType event, Drone drone) {
        Log.d("XXX", "onDroneEvent " + event + " drone altitude" + drone.getAltitude());
        switch (event) {
            default:
                break;
        }
    }

    @Override
    public void onConnect() {
        Log.d("XXX", "notifyConnected");
        // Turns the connection callback into a CONNECTED event for every listener on the drone's
        // events.
        this.drone.events.notifyDroneEvent(DroneInterfaces.DroneEventsType.CONNECTED);
    }

    /**
     * 移除Activity
     */
    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    @Override
    public void onDisconnect() {
        Log.d("XXX", "notifyDisconnected");
        // Turns the disconnection callback into a DISCONNECTED event for the same listeners.
        this.drone.events.notifyDroneEvent(DroneInterfaces.DroneEventsType.DISCONNECTED);
    }

    /**
     * 结束activity
     */
    public void finishActivities() {
        // Finishes each registered activity but does not empty the list; entries leave it only
        // through removeActivity.
        for (Activity activity : activities) {
            activity.finish();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // From this point on, getInstance returns this object.
        instance = this;
        appContext = getApplicationContext();
        telemetry = TelemetryData.getInstance();
        communicationService = new CommunicationService(this, this);

        // Gives the drone time from SystemClock.elapsedRealtime: milliseconds since boot that keep
        // counting in deep sleep and do not change when the wall clock is changed.
        DroneInterfaces.Clock timeProvider = new DroneInterfaces.Clock() {
            @Override
            public long elapsedRealtime() {
                return SystemClock.elapsedRealtime();
            }
        };

        DroneInterfaces.TaskScheduler scheduler = new DroneInterfaces.TaskScheduler() {
            // Created during onCreate, so delayed posts run on the main thread. The
            // removeCallbacks cancels pending posts of that Runnable.
            Handler handler = new Handler();

            @Override
            public void removeCallbacks(Runnable runnable) {
                handler.removeCallbacks(runnable);
            }

            @Override
            public void postDelayed(Runnable runnable, long delayMillis) {
                handler.postDelayed(runnable, delayMillis);
            }
        };
        AppStorage storage = new AppStorage(getApplicationContext());
        // The drone needs all four collaborators. pointStore and mavLinkHandler are built from it,
        // so they must follow this line.
        drone = new Drone(communicationService, timeProvider, scheduler, storage);
        // Because of this registration, the events raised by this object's own onConnect and
        // onDisconnect come back through onDroneEvent.
        this.drone.events.addDroneListener(this);
        pointStore = new PointStore(drone.mission);
        mavLinkHandler = new MavLinkMsgHandler(drone);

    }

}
