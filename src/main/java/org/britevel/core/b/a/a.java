package org.britevel.core.b.a;

/** A 2D coordinate in degrees. */
public class a {
    private final double lat;
    private final double lng;

    public a(double lat, double lng) {
        this.lat = lat;
        this.lng = lng;
    }

    public double a() {
        return lat;
    }

    public double b() {
        return lng;
    }

    public double c() {
        return lat;
    }

    public double d() {
        return lng;
    }
}
