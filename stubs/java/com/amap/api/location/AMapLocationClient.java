// Stand-in for the AMap location SDK, not the vendor's code. Like that SDK in China, it hands
// on the phone's position in GCJ-02 (the project's CoordinateConverter.wgs84ToGcj02).
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import com.calmevel.android.swellpro.CoordinateConverter;

/** Hands Android's last known GPS (else network) position, in GCJ-02, to the listener every interval. */
public class AMapLocationClient {
  private final Context context;
  private final Handler handler = new Handler(Looper.getMainLooper());
  private AMapLocationClientOption option = new AMapLocationClientOption();
  private AMapLocationListener listener;
  private final Runnable poll = new Runnable() {
    @Override
    public void run() {
      if (listener != null) {
        listener.onLocationChanged(lastKnown());
      }
      handler.postDelayed(this, Math.max(500, option.interval));
    }
  };

  public AMapLocationClient(Context context) {
    this.context = context;
  }

  public void setLocationOption(AMapLocationClientOption option) { this.option = option; }
  public void setLocationListener(AMapLocationListener listener) { this.listener = listener; }

  public void startLocation() {
    handler.removeCallbacks(poll);
    handler.post(poll);
  }

  public void stopLocation() {
    handler.removeCallbacks(poll);
  }

  public void onDestroy() {
    stopLocation();
    listener = null;
  }

  /**
   * The SDK runs its own positioning, but this only reads the fixes Android has already cached and
   * never asks for new ones, so the position may be old or missing until something else has
   * located the phone.
   */
  private AMapLocation lastKnown() {
    LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    try {
      Location fix = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
      if (fix == null) {
        fix = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
      }
      if (fix == null) {
        return new AMapLocation("no GPS or network position yet");
      }
      AMapLocation location = new AMapLocation(fix);
      double[] gcj = CoordinateConverter.wgs84ToGcj02(fix.getLatitude(), fix.getLongitude());
      location.setLatitude(gcj[0]);
      location.setLongitude(gcj[1]);
      return location;
    } catch (SecurityException | IllegalArgumentException e) {
      return new AMapLocation("no location permission: " + e.getMessage());
    }
  }
}
