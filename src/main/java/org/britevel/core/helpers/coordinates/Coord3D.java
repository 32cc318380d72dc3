/*
 * Adds an Altitude to a Coord2D and is immutable, so a new altitude means a new instance, as
 * Waypoint.setAltitude builds.
 */
package org.britevel.core.helpers.coordinates;

import org.britevel.core.helpers.units.Altitude;

/** A 3D coordinate: position and altitude. */
public class Coord3D extends Coord2D {
    private final Altitude altitude;

    public Coord3D(double lat, double lng, Altitude altitude) {
        super(lat, lng);
        this.altitude = altitude;
    }

    public Altitude getAltitude() {
        return altitude;
    }
}
