// Stand-in for the AMap SDK, not the vendor's code.
package com.amap.api.maps.model;

import android.view.View;

import java.util.List;

public class Marker {
  private final MarkerOptions o;
  private final List<Marker> owner;
  private final View host;
  private float rotateAngle;

  public Marker(MarkerOptions options, List<Marker> owner, View host) {
    o = options;
    this.owner = owner;
    this.host = host;
  }

  public void remove() {
    owner.remove(this);
    host.invalidate();
  }

  public void setPosition(LatLng position) {
    o.position = position;
    host.invalidate();
  }

  /** Degrees, counter-clockwise on screen. */
  public void setRotateAngle(float angle) {
    rotateAngle = angle;
    host.invalidate();
  }

  public LatLng getPosition() { return o.position; }
  public float getRotateAngle() { return rotateAngle; }
  public BitmapDescriptor getIcon() { return o.icon; }
  public float getAnchorU() { return o.anchorU; }
  public float getAnchorV() { return o.anchorV; }
  public boolean isDraggable() { return o.draggable; }
}
