/*
 * Runs mission exchanges with the vehicle as a state machine driven by the state field. It uploads
 * a list of items, reads back the last two items of the stored mission, and passes on a return
 * point. processMessage handles each incoming message for the current state, sends the next packet
 * and moves the state on. onTimeout runs from a task that reposts itself with a 1000 ms delay, and
 * either resends the pending packet or gives up. Progress and retries go to the optional event
 * listener. Acks and read-back coordinates go to the drone's mission listener.
 */
package org.britevel.core.MAVLink;

import android.util.Log;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.ardupilotmega.msg_mission_ack;
import com.MAVLink.Messages.ardupilotmega.msg_mission_count;
import com.MAVLink.Messages.ardupilotmega.msg_mission_current;
import com.MAVLink.Messages.ardupilotmega.msg_mission_item;
import com.MAVLink.Messages.ardupilotmega.msg_mission_item_reached;
import com.MAVLink.Messages.ardupilotmega.msg_mission_request;
import com.MAVLink.Messages.ardupilotmega.msg_rtl_location;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.britevel.core.callbacks.MissionStatusListener;
import org.britevel.core.callbacks.ReturnPointListener;
import org.britevel.core.drone.DroneInterfaces;
import org.britevel.core.drone.Drone;
import org.britevel.core.drone.DroneVariable;

public class WaypointManager extends DroneVariable {
    /**
     * Each run first adds one to timeoutCount, then reposts itself for as long as onTimeout
     * returns true.
     */
    private final Runnable timeoutTask;
    //超时尝试次数
    private final int maxRetries = 5;
    //本地保存的命令
    private List<msg_mission_item> waypoints;
    private DroneInterfaces.TaskScheduler taskScheduler;
    private DroneInterfaces.WaypointEventListener listener;
    private MissionStatusListener missionStatusListener;
    private ReturnPointListener rtlListener;
    public WaypointManager.WaypointStates state;
    private int currentSeq;
    /**
     * Retries within the current event, cleared by notifyEvent and finishEvent. A new timer does
     * not clear it, so it can keep rising across a whole upload while timeoutCount restarts at
     * each request.
     */
    private int retryCount;
    private int timeoutCount;
    private float lastX;
    private float lastY;
    private float secondLastX;
    private float secondLastY;
    /**
     * Item count the vehicle reports during a read. The last two items are at missionSize - 1 and
     * missionSize - 2.
     */
    private short missionSize;
    /**
     * Set as each of the last two items arrives, and both cleared once the pair is reported.
     */
    private boolean lastWaypointRead;
    private boolean secondLastWaypointRead;

    public WaypointManager(Drone drone, DroneInterfaces.TaskScheduler taskScheduler) {
        super(drone);
        this.state = WaypointManager.WaypointStates.IDLE;
        this.timeoutCount = 0;
        this.waypoints = new ArrayList();
        this.timeoutTask = new Runnable() {
            public void run() {
                if (WaypointManager.this.onTimeout(++WaypointManager.this.timeoutCount)) {
                    WaypointManager.this.taskScheduler.postDelayed(this, 1000L);
                }

            }
        };
        this.taskScheduler = taskScheduler;
        this.missionStatusListener = drone.mission;
    }

    /**
     * Removes any pending run before posting, so this method never leaves two copies queued, then
     * restarts the count from zero. With maxRetries at 5, a silent vehicle gets resends at ticks 1
     * to 4, and the exchange is dropped at tick 5.
     */
    private void startTimeoutTimer() {
        this.stopTimeoutTimer();
        this.timeoutCount = 0;
        this.taskScheduler.postDelayed(this.timeoutTask, 1000L);
    }

    private void stopTimeoutTimer() {
        this.taskScheduler.removeCallbacks(this.timeoutTask);
    }

    /**
     * Writes 0, 1, 2 and so on into each item's seq in list order, changing the caller's own
     * items.
     */
    private void assignSequenceNumbers(List<msg_mission_item> msgs) {
        short index = 0;

        for (Iterator iterator = msgs.iterator(); iterator.hasNext(); ++index) {
            msg_mission_item msg = (msg_mission_item) iterator.next();
            msg.seq = index;
        }

    }

    /**
     * Sends the item the request names and records its seq. When that is the last item, for
     * example seq 2 of 3, the state moves to WAITING_WRITE_ACK, so the next message acted on is
     * the ack.
     */
    private void sendWaypoint(msg_mission_request msg) {
        this.currentSeq = msg.seq;
        this.drone.commLink.sendPacket(this.waypoints.get(this.currentSeq).pack());
        this.missionStatusListener.onWaypointSent(this.currentSeq);
        if (this.currentSeq + 1 >= this.waypoints.size()) {
            this.state = WaypointManager.WaypointStates.WAITING_WRITE_ACK;
        }

    }

    /**
     * Starting an event clears retryCount, so retries are counted per event.
     */
    private void notifyEvent(WaypointManager.WaypointEvent_Type event) {
        this.retryCount = 0;
        if (this.listener != null) {
            this.listener.onWaypointEventStart(event);
        }

    }

    private void notifyEventWithProgress(WaypointManager.WaypointEvent_Type event, int progress, int maxProgress) {
        if (this.listener != null) {
            this.listener.onWaypointEventProgress(event, progress, maxProgress);
        }

    }

    /**
     * If the event needed retries, the listener first gets WP_CONTINUE with the retry count out of
     * maxRetries, then the end of the event.
     */
    private void finishEvent(WaypointManager.WaypointEvent_Type event) {
        if (this.retryCount > 0) {
            this.notifyEventWithProgress(WaypointManager.WaypointEvent_Type.WP_CONTINUE, this.retryCount, this.maxRetries);
        }

        this.retryCount = 0;
        if (this.listener != null) {
            this.listener.onWaypointEventEnd(event);
        }

    }

    private void onCurrentWaypoint(short seq) {
    }

    public void onItemReached(int seq) {
    }

    /**
     * Numbers the items and copies them into the local list, then sends only the count and waits
     * in WRITING_WP_COUNT. Items go out one at a time as the vehicle requests them.
     */
    public void uploadMission(List<msg_mission_item> msgs) {
        Log.d("eee", "kkkk2");
        if (this.waypoints != null) {
            Log.d("eee", "kkkk3");
            this.notifyEvent(WaypointManager.WaypointEvent_Type.WP_UPLOAD);
            this.assignSequenceNumbers(msgs);
            this.waypoints.clear();
            this.waypoints.addAll(msgs);
            this.currentSeq = 0;
            this.state = WaypointManager.WaypointStates.WRITING_WP_COUNT;
            MissionSender.sendMissionCount(this.drone, this.waypoints.size());
            this.startTimeoutTimer();
            Log.d("eee", "pppoo");
        }

    }

    /**
     * Returns true when the current state consumed the message, or when it is a reached or
     * current-item report. A case that does not match breaks out to those shared checks, so they
     * run in every state, IDLE included.
     */
    public boolean processMessage(MAVLinkMessage message) {
        switch (this.state) {
            case WRITING_WP_COUNT:
                // Deliberate fall-through: the first request after the count both moves the state
                // on and is handled as a request. Any other message leaves the count to be resent.
                if (message.msgid != msg_mission_request.MAVLINK_MSG_ID_MISSION_REQUEST) {
                    break;
                }
                this.state = WaypointManager.WaypointStates.WRITING_WP;
            case WRITING_WP:
                // A mission request is answered with the item it names. Each request restarts the
                // timeout window.
                if (message.msgid == msg_mission_request.MAVLINK_MSG_ID_MISSION_REQUEST) {
                    this.startTimeoutTimer();
                    Log.d("eee", "zzzz");
                    this.sendWaypoint((msg_mission_request) message);
                    // Progress counts from 1: the request for seq 0 of 4 reports 1 of 4.
                    this.notifyEventWithProgress(WaypointManager.WaypointEvent_Type.WP_UPLOAD, this.currentSeq + 1, this.waypoints.size());
                    return true;
                }
                break;
            case WAITING_WRITE_ACK:
                // The mission ack ends the upload. It stops the timer and returns the state to
                // IDLE.
                if (message.msgid == msg_mission_ack.MAVLINK_MSG_ID_MISSION_ACK) {
                    Log.d("eee", "444");
                    msg_mission_ack ack = (msg_mission_ack) message;
                    this.missionStatusListener.onMissionAck(ack.type);
                    this.stopTimeoutTimer();
                    this.drone.missionAckHandler.handleAck(ack);
                    this.state = WaypointManager.WaypointStates.IDLE;
                    this.finishEvent(WaypointManager.WaypointEvent_Type.WP_UPLOAD);
                    return true;
                }
                break;
            case READ_REQUEST:
                if (message.msgid == msg_mission_count.MAVLINK_MSG_ID_MISSION_COUNT) {
                    // With one item or none there is no pair to read, so zeros are reported with
                    // the count and the read ends in IDLE.
                    this.missionSize = ((msg_mission_count) message).count;
                    Log.d("eee", "mission size=" + missionSize);
                    this.stopTimeoutTimer();
                    //执行巡航的规划路线数不够，不能执行巡航
                    if (missionSize <= 1) {
                        this.state = WaypointManager.WaypointStates.IDLE;
                        this.missionStatusListener.onLastWaypointsRead(0.0F, 0.0F, 0.0F, 0.0F, missionSize);
                    } else {
                        //读取倒数第一个点
                        MissionSender.requestMissionItem(drone, missionSize - 1);
                        this.state = WaypointManager.WaypointStates.READING_WP;
                        this.startTimeoutTimer();
                    }
                    return true;
                }
                break;
            case READING_SECOND_LAST_WP:
            case READING_WP:
                if (message.msgid == msg_mission_item.MAVLINK_MSG_ID_MISSION_ITEM) {
                    msg_mission_item item = (msg_mission_item) message;
                    // Set to IDLE first; the last item moves it to READING_SECOND_LAST_WP. After
                    // the second-to-last item arrives, the state stays IDLE.
                    this.state = WaypointManager.WaypointStates.IDLE;
                    Log.d("eee", item.seq + "kmkmmn");
                    // Example with missionSize 5: item 4 stores the last point and requests item
                    // 3. Item 3 stores the second-to-last point, both flags are then set, and the
                    // pair is reported. An item with any other seq leaves the state IDLE and
                    // reports nothing.
                    if (item.seq == missionSize - 1) {
                        lastWaypointRead = true;
                        lastX = item.x;
                        lastY = item.y;
                        MissionSender.requestMissionItem(drone, missionSize - 2);
                        state = WaypointManager.WaypointStates.READING_SECOND_LAST_WP;
                    }
                    if (item.seq == missionSize - 2) {
                        secondLastWaypointRead = true;
                        secondLastX = item.x;
                        secondLastY = item.y;
                    }
                    //最后两个点都读回来了
                    if (lastWaypointRead && secondLastWaypointRead) {
                        this.stopTimeoutTimer();
                        this.missionStatusListener.onLastWaypointsRead(lastX, lastY, secondLastX, secondLastY, missionSize);
                        lastWaypointRead = false;
                        secondLastWaypointRead = false;
                    }
                    return true;
                }
                break;
            case READ_RETURN_POINT:
                //遥控器即时返航点
                if (message.msgid == msg_rtl_location.MAVLINK_MSG_ID_RTL_LOCATION) {
                    // This case never returns true, so the message goes on to the shared checks
                    // and is reported as not handled.
                    byte type = ((msg_rtl_location) message).type;
                    int lat = ((msg_rtl_location) message).lat;
                    int lng = ((msg_rtl_location) message).lng;
                    if (rtlListener != null) {
                        rtlListener.onReturnPointReceived(type, lat, lng);
                    }
                }
        }

        // Reached and current-item reports are taken in any state, and both handler methods have
        // empty bodies.
        boolean handled = false;
        if (message.msgid == msg_mission_item_reached.MAVLINK_MSG_ID_MISSION_ITEM_REACHED) {
            this.onItemReached(((msg_mission_item_reached) message).seq);
            handled = true;
        } else if (message.msgid == msg_mission_current.MAVLINK_MSG_ID_MISSION_CURRENT) {
            this.onCurrentWaypoint(((msg_mission_current) message).seq);
            handled = true;
        }

        return handled;
    }

    /**
     * At tick 5 the state drops to IDLE, WP_TIMED_OUT is reported, and false stops the task.
     * Before that, retryCount rises, WP_RETRY is reported, the pending packet is resent, and true
     * keeps the task running.
     */
    public boolean onTimeout(int count) {
        Log.d("eee", "mTimeOutCount" + count);

        if (count >= this.maxRetries) {
            this.state = WaypointManager.WaypointStates.IDLE;
            this.notifyEventWithProgress(WaypointManager.WaypointEvent_Type.WP_TIMED_OUT, this.retryCount, this.maxRetries);
            return false;
        } else {
            ++this.retryCount;
            this.notifyEventWithProgress(WaypointManager.WaypointEvent_Type.WP_RETRY, this.retryCount, this.maxRetries);
            // IDLE and READ_RETURN_POINT resend nothing, yet true is still returned, so ticks
            // continue until the fifth.
            switch (this.state) {
                case READ_REQUEST:
                    MissionSender.requestMissionList(drone);
                    break;
                //读取倒数第一个航点
                case READING_WP:
                    Log.d("eee", "jjjjj");
                    MissionSender.requestMissionItem(drone, missionSize - 1);
                    this.state = WaypointManager.WaypointStates.READING_WP;
                    break;
                case WRITING_WP_COUNT:
                    Log.d("eee", "ppp");
                    MissionSender.sendMissionCount(this.drone, this.waypoints.size());
                    this.state = WaypointManager.WaypointStates.WRITING_WP_COUNT;
                    break;
                case WRITING_WP:
                    Log.d("eee", "qqqq");
                    if (this.currentSeq < this.waypoints.size()) {
                        this.drone.commLink.sendPacket(this.waypoints.get(this.currentSeq).pack());
                    }
                    break;
                case WAITING_WRITE_ACK:
                    Log.d("eee", "www");
                    this.drone.commLink.sendPacket(this.waypoints.get(this.waypoints.size() - 1).pack());
                    break;
                //读取倒数第二个航点
                case READING_SECOND_LAST_WP:
                    Log.d("eee", "jjjjj");
                    MissionSender.requestMissionItem(drone, missionSize - 2);
                    // The state becomes READING_WP, and the reply is still handled because both
                    // read states share one case. A further timeout then requests the last item
                    // again, and its arrival asks for the second-to-last item once more.
                    this.state = WaypointManager.WaypointStates.READING_WP;
            }

            return true;
        }
    }

    /**
     * Event kinds given to the listener. WP_UPLOAD brackets an upload, WP_RETRY and WP_TIMED_OUT
     * come from onTimeout, and WP_CONTINUE comes from finishEvent after retries.
     */
    public static enum WaypointEvent_Type {
        WP_UPLOAD,
        WP_DOWNLOAD,
        WP_RETRY,
        WP_CONTINUE,
        WP_TIMED_OUT;

        private WaypointEvent_Type() {
        }
    }

    /**
     * processMessage and onTimeout both switch on this state, and IDLE matches no case in either.
     */
    public static enum WaypointStates {
        IDLE,
        READ_REQUEST,
        READING_WP,
        WRITING_WP_COUNT,
        WRITING_WP,
        WAITING_WRITE_ACK,
        //正在读取倒数第二个点
        READING_SECOND_LAST_WP,
        READ_RETURN_POINT;

        private WaypointStates() {
        }
    }
}
