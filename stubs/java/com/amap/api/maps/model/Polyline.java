// Stand-in for the AMap SDK, not the vendor's code.
package com.amap.api.maps.model;

import android.view.View;

import java.util.List;

/**
 * Unlike the SDK's, which takes it off the map, remove() here just leaves the owner list and
 * redraws the host.
 */
public class Polyline {
  private final PolylineOptions o;
  private final List<Polyline> owner;
  private final View host;

  public Polyline(PolylineOptions options, List<Polyline> owner, View host) {
    o = options;
    this.owner = owner;
    this.host = host;
  }

  public void remove() {
    owner.remove(this);
    host.invalidate();
  }

  public List<LatLng> getPoints() { return o.points; }
  public int getColor() { return o.color; }
  public float getWidth() { return o.width; }
}
