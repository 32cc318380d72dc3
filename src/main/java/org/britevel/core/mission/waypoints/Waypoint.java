/*
 * A NAV_WAYPOINT mission item. pack fills a MISSION_ITEM for system 1, component 1, with the delay
 * in param1 and the latitude, longitude and altitude in metres in x, y and z.
 */
package org.britevel.core.mission.waypoints;

import com.MAVLink.Messages.ardupilotmega.msg_mission_item;

import org.britevel.core.helpers.coordinates.Coord3D;
import org.britevel.core.helpers.units.Altitude;
import org.britevel.core.mission.Mission;
import org.britevel.core.mission.MissionItem;

/** A waypoint: fly to the coordinate and wait there delay seconds. */
public class Waypoint extends MissionItem {
    private Coord3D coord;
    private double delay;

    public Waypoint(Mission mission, Coord3D coord, double delay) {
        super(mission);
        this.coord = coord;
        this.delay = delay;
    }

    public Coord3D getCoordinate() {
        return coord;
    }

    public double getDelay() {
        return delay;
    }

    public void setAltitude(Altitude altitude) {
        // Coord3D is immutable, so changing the altitude builds a new coordinate at the same
        // latitude and longitude.
        coord = new Coord3D(coord.getX(), coord.getY(), altitude);
    }

    public void setDelay(double delay) {
        this.delay = delay;
    }

    @Override
    public msg_mission_item pack() {
        msg_mission_item msg = new msg_mission_item();
        msg.target_system = 1;
        msg.target_component = 1;
        msg.frame = 3; // MAV_FRAME_GLOBAL_RELATIVE_ALT
        msg.command = 16; // MAV_CMD_NAV_WAYPOINT
        msg.autocontinue = 1;
        // Values are narrowed to float, so coordinates keep about seven significant digits.
        msg.param1 = (float) delay;
        msg.x = (float) coord.getX();
        msg.y = (float) coord.getY();
        msg.z = (float) coord.getAltitude().valueInMeters();
        return msg;
    }
}
