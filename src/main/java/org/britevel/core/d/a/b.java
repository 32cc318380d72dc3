package org.britevel.core.d.a;

import com.MAVLink.Messages.ardupilotmega.msg_mission_item;

import org.britevel.core.d.a_2;

/** A waypoint: fly to the coordinate and wait there delay seconds. */
public class b extends org.britevel.core.d.b {
    private org.britevel.core.b.a.b coord;
    private double delay;

    public b(a_2 mission, org.britevel.core.b.a.b coord, double delay) {
        super(mission);
        this.coord = coord;
        this.delay = delay;
    }

    public org.britevel.core.b.a.b b() {
        return coord;
    }

    public double c() {
        return delay;
    }

    public void a(org.britevel.core.b.c.a altitude) {
        coord = new org.britevel.core.b.a.b(coord.a(), coord.b(), altitude);
    }

    public void a(double delay) {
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
        msg.param1 = (float) delay;
        msg.x = (float) coord.a();
        msg.y = (float) coord.b();
        msg.z = (float) coord.e().a();
        return msg;
    }
}
