/*
 * Base for the drone's parts: keeps the Drone they read and send through.
 */
package org.britevel.core.drone;

public class DroneVariable {
    protected Drone drone;

    public DroneVariable(Drone drone) {
        this.drone = drone;
    }
}
