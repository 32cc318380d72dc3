// Stand-in for the AMap SDK, not the vendor's code.
package com.amap.api.maps.model;

/** A new marker: position, icon, anchor (fractions of the icon; default bottom centre), draggable. */
public class MarkerOptions {
  LatLng position;
  BitmapDescriptor icon;
  float anchorU = 0.5f, anchorV = 1f;
  boolean draggable;

  public MarkerOptions position(LatLng position) { this.position = position; return this; }
  public MarkerOptions icon(BitmapDescriptor icon) { this.icon = icon; return this; }
  public MarkerOptions anchor(float u, float v) { anchorU = u; anchorV = v; return this; }
  public MarkerOptions draggable(boolean draggable) { this.draggable = draggable; return this; }
}
