// Stand-in for the AMap SDK, not the vendor's code.
package com.amap.api.maps.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/** A marker image: a bitmap, or a drawable resource drawn on first use with the map's context. */
public class BitmapDescriptor {
  private Bitmap bitmap;
  private final int resId;

  BitmapDescriptor(Bitmap bitmap, int resId) {
    this.bitmap = bitmap;
    this.resId = resId;
  }

  /** The image, or null when it cannot be made. */
  public Bitmap getBitmap(Context context) {
    if (bitmap == null && resId != 0) {
      try {
        Drawable d = context.getDrawable(resId);
        int w = d.getIntrinsicWidth() > 0 ? d.getIntrinsicWidth() : 48;
        int h = d.getIntrinsicHeight() > 0 ? d.getIntrinsicHeight() : 48;
        bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        d.setBounds(0, 0, w, h);
        d.draw(new Canvas(bitmap));
      } catch (RuntimeException e) {
        return null;
      }
    }
    return bitmap;
  }
}
