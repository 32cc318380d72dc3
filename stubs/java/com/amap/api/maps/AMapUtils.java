// Stand-in for the AMap SDK, not the vendor's code.
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

/** Distance helper. */
public class AMapUtils {
  /** Great-circle distance in metres (haversine, mean earth radius). */
  public static float calculateLineDistance(LatLng a, LatLng b) {
    double p1 = Math.toRadians(a.latitude), p2 = Math.toRadians(b.latitude);
    double dp = p2 - p1, dl = Math.toRadians(b.longitude - a.longitude);
    double h = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
    return (float) (2 * 6371008.8 * Math.asin(Math.min(1, Math.sqrt(h))));
  }
}
