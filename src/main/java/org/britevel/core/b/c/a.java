package org.britevel.core.b.c;

/** An altitude in metres. */
public class a {
    private final double altitude;

    public a(double altitude) {
        this.altitude = altitude;
    }

    public double a() {
        return altitude;
    }
}
