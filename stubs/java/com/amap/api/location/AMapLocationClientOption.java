// Stand-in for the AMap location SDK, not the vendor's code.
package com.amap.api.location;

public class AMapLocationClientOption {
  long interval = 2000;

  public void setLocationMode(AMapLocationMode mode) { }
  public void setInterval(long interval) { this.interval = interval; }

  public enum AMapLocationMode {
    Hight_Accuracy
  }
}
