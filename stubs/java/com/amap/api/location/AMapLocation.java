// Stand-in for the AMap location SDK, not the vendor's code.
package com.amap.api.location;

import android.location.Location;

/** A position (error code 0), or error code 12 with the reason when there is none. */
public class AMapLocation extends Location {
  private int errorCode;
  private String errorInfo = "success";

  AMapLocation(Location fix) {
    super(fix);
  }

  AMapLocation(String noFixReason) {
    super("lbs");
    errorCode = 12;
    errorInfo = noFixReason;
  }

  public int getErrorCode() { return errorCode; }
  public String getErrorInfo() { return errorInfo; }
}
