// Stand-in for the AMap SDK, not the vendor's code.
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps only points, colours and stroke width out of the SDK's many polygon settings.
 */
public class PolygonOptions {
  final List<LatLng> points = new ArrayList<>();
  int strokeColor = 0xFF000000, fillColor = 0xFF000000;
  float strokeWidth = 10;

  public PolygonOptions addAll(Iterable<LatLng> latLngs) { latLngs.forEach(points::add); return this; }
  public PolygonOptions strokeColor(int color) { strokeColor = color; return this; }
  public PolygonOptions strokeWidth(float width) { strokeWidth = width; return this; }
  public PolygonOptions fillColor(int color) { fillColor = color; return this; }
}
