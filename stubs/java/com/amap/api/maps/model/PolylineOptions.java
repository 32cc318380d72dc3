// Stand-in for the AMap SDK, not the vendor's code.
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Keeps only points, colour and width out of the SDK's many line settings.
 */
public class PolylineOptions {
  final List<LatLng> points = new ArrayList<>();
  int color = 0xFF000000;
  float width = 10;

  public PolylineOptions add(LatLng... latLngs) { Collections.addAll(points, latLngs); return this; }
  public PolylineOptions addAll(Iterable<LatLng> latLngs) { latLngs.forEach(points::add); return this; }
  public PolylineOptions color(int color) { this.color = color; return this; }
  public PolylineOptions width(float width) { this.width = width; return this; }
}
