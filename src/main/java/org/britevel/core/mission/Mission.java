/*
 * Holds the mission's items in order and uploads them: sendMissionToAPM packs each item into a
 * MISSION_ITEM and hands the list to the drone's WaypointManager. Editing the list raises no
 * event, so callers call notifyMissionUpdate to send MISSION_UPDATE. The MissionStatusListener
 * callbacks do nothing.
 */
package org.britevel.core.mission;

import com.MAVLink.Messages.ardupilotmega.msg_mission_item;

import java.util.ArrayList;
import java.util.List;

import org.britevel.core.callbacks.MissionStatusListener;
import org.britevel.core.drone.Drone;
import org.britevel.core.drone.DroneInterfaces;
import org.britevel.core.drone.DroneVariable;

/** The mission: its items, and their upload through the drone's WaypointManager. */
public class Mission extends DroneVariable implements MissionStatusListener {
    private final List<MissionItem> items = new ArrayList<>();

    public Mission(Drone drone) {
        super(drone);
    }

    public void addMissionItem(MissionItem item) {
        items.add(item);
    }

    public List<MissionItem> getItems() {
        // Returns the live list, not a copy, so changes made by callers edit the mission.
        return items;
    }

    public void addMissionItems(List<MissionItem> list) {
        // Duplicates are kept, and removeItems drops every equal entry.
        items.addAll(list);
    }

    /** Tells the listeners the mission changed. */
    public void notifyMissionUpdate() {
        drone.events.notifyDroneEvent(DroneInterfaces.DroneEventsType.MISSION_UPDATE);
    }

    public void removeItems(List<MissionItem> list) {
        // A copy, as the list may be this mission's own.
        items.removeAll(new ArrayList<>(list));
    }

    public void sendMissionToAPM() {
        List<msg_mission_item> msgs = new ArrayList<>();
        for (MissionItem item : items) {
            msgs.add(item.pack());
        }
        // The messages keep the items' list order.
        drone.waypointManager.uploadMission(msgs);
    }

    @Override
    public void onWaypointSent(int seq) {
    }

    @Override
    public void onMissionAck(byte type) {
    }

    @Override
    public void onLastWaypointsRead(float lastX, float lastY, float secondLastX, float secondLastY, short missionSize) {
    }
}
