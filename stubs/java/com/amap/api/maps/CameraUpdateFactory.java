// Stand-in for the AMap SDK, not the vendor's code.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

public class CameraUpdateFactory {
  public static CameraUpdate newCameraPosition(CameraPosition position) {
    return new CameraUpdate(c -> position);
  }

  /**
   * The zoom is kept as given, with no clamp, unlike the AMap SDK, whose map holds zoom within its
   * minimum and maximum levels.
   */
  public static CameraUpdate zoomTo(float zoom) {
    return new CameraUpdate(c -> new CameraPosition(c.target, zoom, c.tilt, c.bearing));
  }

  public static CameraUpdate changeLatLng(LatLng target) {
    return new CameraUpdate(c -> new CameraPosition(target, c.zoom, c.tilt, c.bearing));
  }
}
