/*
 * Immutable latitude and longitude pair. getX and getY return the same values as getLat and
 * getLng, with X being the latitude.
 */
package org.britevel.core.helpers.coordinates;

/** A 2D coordinate in degrees. */
public class Coord2D {
    private final double lat;
    private final double lng;

    public Coord2D(double lat, double lng) {
        this.lat = lat;
        this.lng = lng;
    }

    public double getX() {
        return lat;
    }

    public double getY() {
        return lng;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }
}
