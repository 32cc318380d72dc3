// Stand-in for the AMap SDK, not the vendor's code.
package com.amap.api.maps;

import android.location.Location;

public interface LocationSource {
  void activate(OnLocationChangedListener listener);

  void deactivate();

  interface OnLocationChangedListener {
    void onLocationChanged(Location location);
  }
}
