// Stand-in for the AMap SDK, not the vendor's code.
package com.amap.api.maps.model;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

public class BitmapDescriptorFactory {
  public static BitmapDescriptor fromResource(int resId) {
    return new BitmapDescriptor(null, resId);
  }

  public static BitmapDescriptor fromView(View view) {
    int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
    view.measure(spec, spec);
    int w = Math.max(1, view.getMeasuredWidth()), h = Math.max(1, view.getMeasuredHeight());
    view.layout(0, 0, w, h);
    Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
    view.draw(new Canvas(bitmap));
    return new BitmapDescriptor(bitmap, 0);
  }
}
