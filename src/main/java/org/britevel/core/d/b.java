package org.britevel.core.d;

import com.MAVLink.Messages.ardupilotmega.msg_mission_item;

/** An item of the mission. */
public abstract class b {
    protected final a_2 mission;

    protected b(a_2 mission) {
        this.mission = mission;
    }

    /** The MISSION_ITEM to upload; WaypointManager numbers it. */
    public abstract msg_mission_item pack();
}
