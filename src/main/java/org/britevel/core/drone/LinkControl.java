package org.britevel.core.drone;

/** The link seen from the drone (Drone.w). */
public class LinkControl extends DroneVariable {

    public LinkControl(Drone drone) {
        super(drone);
    }

    /** Tells the listeners CONNECTED if the link is already open. */
    public void c() {
        if (d()) {
            drone.events.notifyDroneEvent(DroneInterfaces.DroneEventsType.CONNECTED);
        }
    }

    public boolean d() {
        return drone.commLink.isConnected();
    }

    /** Opens the link when closed, closes it when open. */
    public void e() {
        if (d()) {
            drone.commLink.close();
        } else {
            drone.commLink.open();
        }
    }
}
