// Stand-in for the AMap SDK, not the vendor's code.
package com.amap.api.maps;

/** On-map control toggles; this plain map draws no such controls, so they do nothing. */
public class UiSettings {
  public void setZoomControlsEnabled(boolean enabled) {
  }

  public void setRotateGesturesEnabled(boolean enabled) {
  }
}
