package org.britevel.core.mission;

import com.MAVLink.Messages.ardupilotmega.msg_mission_item;

/** An item of the mission. */
public abstract class MissionItem {
    protected final Mission mission;

    protected MissionItem(Mission mission) {
        this.mission = mission;
    }

    /** The MISSION_ITEM to upload; WaypointManager numbers it. */
    public abstract msg_mission_item pack();
}
