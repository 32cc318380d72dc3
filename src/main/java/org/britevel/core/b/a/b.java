package org.britevel.core.b.a;

/** A 3D coordinate: position and altitude. */
public class b extends a {
    private final org.britevel.core.b.c.a altitude;

    public b(double lat, double lng, org.britevel.core.b.c.a altitude) {
        super(lat, lng);
        this.altitude = altitude;
    }

    public org.britevel.core.b.c.a e() {
        return altitude;
    }
}
