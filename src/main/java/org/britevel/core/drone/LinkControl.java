package org.britevel.core.drone;

/** The link seen from the drone (Drone.linkControl). */
public class LinkControl extends DroneVariable {

    public LinkControl(Drone drone) {
        super(drone);
    }

    /** Tells the listeners CONNECTED if the link is already open. */
    public void queryConnectionState() {
        if (isConnected()) {
            drone.events.notifyDroneEvent(DroneInterfaces.DroneEventsType.CONNECTED);
        }
    }

    public boolean isConnected() {
        return drone.commLink.isConnected();
    }

    /** Opens the link when closed, closes it when open. */
    public void toggleConnection() {
        if (isConnected()) {
            drone.commLink.close();
        } else {
            drone.commLink.open();
        }
    }
}
