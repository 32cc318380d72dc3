// Stand-in for the AMap SDK, not the vendor's code.
package com.amap.api.maps.model;

/** Settings of the my-location layer, which this plain map does not draw: kept for the calls only. */
public class MyLocationStyle {
  public MyLocationStyle myLocationIcon(BitmapDescriptor icon) { return this; }
  public MyLocationStyle strokeColor(int color) { return this; }
  public MyLocationStyle radiusFillColor(int color) { return this; }
  public MyLocationStyle strokeWidth(float width) { return this; }
  public MyLocationStyle anchor(float u, float v) { return this; }
}
