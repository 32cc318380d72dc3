/*
 * Fan-out of drone events: a component calls notifyDroneEvent, and every registered listener gets
 * the event along with this drone.
 */
package org.britevel.core.drone;

import java.util.concurrent.CopyOnWriteArrayList;

/** Drone listeners, each kept once; adding or removing while notifying is safe. */
public class DroneEvents extends DroneVariable {
    private final CopyOnWriteArrayList<DroneInterfaces.OnDroneListener> listeners = new CopyOnWriteArrayList<>();

    public DroneEvents(Drone drone) {
        super(drone);
    }

    public void addDroneListener(DroneInterfaces.OnDroneListener listener) {
        // Null is ignored, and adding the same listener twice has no effect, so a single remove
        // always unregisters it.
        if (listener != null)
            listeners.addIfAbsent(listener);
    }

    public void removeDroneListener(DroneInterfaces.OnDroneListener listener) {
        listeners.remove(listener);
    }

    public void notifyDroneEvent(DroneInterfaces.DroneEventsType event) {
        // The loop runs over a snapshot of the list, so a listener added during a notify is first
        // called on the next event.
        for (DroneInterfaces.OnDroneListener listener : listeners) {
            listener.onDroneEvent(event, drone);
        }
    }
}
