// Stand-in for the AMap SDK, not the vendor's code.
package com.amap.api.maps.model;

/** Where the map looks: target, zoom, tilt, bearing (degrees clockwise from north). */
public class CameraPosition {
  public final LatLng target;
  public final float zoom, tilt, bearing;

  public CameraPosition(LatLng target, float zoom, float tilt, float bearing) {
    this.target = target;
    this.zoom = zoom;
    this.tilt = tilt;
    this.bearing = bearing;
  }
}
