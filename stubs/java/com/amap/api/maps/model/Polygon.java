// Stand-in for the AMap SDK, not the vendor's code.
package com.amap.api.maps.model;

import android.view.View;

import java.util.List;

/**
 * Unlike the SDK's, which takes it off the map, remove() here just leaves the owner list and
 * redraws the host.
 */
public class Polygon {
  private final PolygonOptions o;
  private final List<Polygon> owner;
  private final View host;

  public Polygon(PolygonOptions options, List<Polygon> owner, View host) {
    o = options;
    this.owner = owner;
    this.host = host;
  }

  public void remove() {
    owner.remove(this);
    host.invalidate();
  }

  public List<LatLng> getPoints() { return o.points; }
  public int getStrokeColor() { return o.strokeColor; }
  public int getFillColor() { return o.fillColor; }
  public float getStrokeWidth() { return o.strokeWidth; }
}
