// Stand-in for the AMap SDK, not the vendor's code.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.Polyline;

import java.util.ArrayList;
import java.util.List;

/** A plain map view: draws the overlays as shapes around the camera target; taps click, a held marker drags. */
public class MapView extends FrameLayout {
  private static final double M_PER_DEG = 111319.49;
  private final AMap map = new AMap(this);
  private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private float downX, downY;
  private Marker downMarker;
  private boolean moved, dragging;

  public MapView(Context context, AttributeSet attrs) {
    super(context, attrs);
    setWillNotDraw(false);
  }

  public AMap getMap() { return map; }
  /**
   * onCreate, onResume, onPause and onSaveInstanceState do nothing here, while the real MapView
   * needs them to run the map; only onDestroy acts.
   */
  public void onCreate(Bundle savedInstanceState) { }
  public void onResume() { }
  public void onPause() { }
  public void onSaveInstanceState(Bundle outState) { }
  public void onDestroy() { map.destroy(); }

  /** {metres per pixel (web-mercator scale at the target), cos(bearing), sin(bearing), cos(latitude)}. */
  private double[] scale() {
    CameraPosition c = map.camera;
    double cosLat = Math.max(1e-6, Math.cos(Math.toRadians(c.target.latitude))), b = Math.toRadians(c.bearing);
    return new double[] {156543.03392 * cosLat / Math.pow(2, c.zoom), Math.cos(b), Math.sin(b), cosLat};
  }

  /** Screen pixel of a position: linear around the camera target, turned by the bearing. */
  PointF toScreen(LatLng p) {
    // Camera tilt is ignored here, unlike the real map, which draws a tilted camera in
    // perspective.
    LatLng t = map.camera.target;
    double[] s = scale();
    double e = (p.longitude - t.longitude) * M_PER_DEG * s[3], n = (p.latitude - t.latitude) * M_PER_DEG;
    return new PointF((float) (getWidth() / 2.0 + (e * s[1] - n * s[2]) / s[0]),
            (float) (getHeight() / 2.0 - (e * s[2] + n * s[1]) / s[0]));
  }

  /** Position under a screen pixel (the inverse of toScreen). */
  LatLng fromScreen(float x, float y) {
    LatLng t = map.camera.target;
    double[] s = scale();
    double dx = (x - getWidth() / 2.0) * s[0], up = (getHeight() / 2.0 - y) * s[0];
    return new LatLng(t.latitude + (up * s[1] - dx * s[2]) / M_PER_DEG,
            t.longitude + (dx * s[1] + up * s[2]) / (M_PER_DEG * s[3]));
  }

  private Bitmap icon(Marker m) {
    return m.getIcon() == null ? null : m.getIcon().getBitmap(getContext());
  }

  /** The top marker whose icon (at least 40 px square) holds the point. */
  private Marker markerAt(float x, float y) {
    for (int i = map.markers.size() - 1; i >= 0; i--) {
      Marker m = map.markers.get(i);
      PointF p = toScreen(m.getPosition());
      Bitmap b = icon(m);
      float w = b == null ? 0 : b.getWidth(), h = b == null ? 0 : b.getHeight();
      if (Math.abs(x - p.x - w * (0.5f - m.getAnchorU())) <= Math.max(w / 2, 20)
              && Math.abs(y - p.y - h * (0.5f - m.getAnchorV())) <= Math.max(h / 2, 20)) {
        return m;
      }
    }
    return null;
  }

  /**
   * Touch here only clicks or drags markers or clicks the map: unlike the real map, no pan,
   * pinch-zoom or rotate gesture ever moves the camera.
   */
  @Override
  public boolean onTouchEvent(MotionEvent ev) {
    float x = ev.getX(), y = ev.getY();
    AMap.OnMarkerDragListener drag = map.markerDragListener;
    int action = ev.getActionMasked();
    if (action == MotionEvent.ACTION_DOWN) {
      downX = x;
      downY = y;
      downMarker = markerAt(x, y);
      moved = dragging = false;
    } else if (action == MotionEvent.ACTION_MOVE) {
      if (!moved && Math.hypot(x - downX, y - downY) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
        moved = true;
        // a long press on a draggable marker drags it
        dragging = downMarker != null && downMarker.isDraggable()
                && ev.getEventTime() - ev.getDownTime() >= ViewConfiguration.getLongPressTimeout();
        if (dragging && drag != null) {
          drag.onMarkerDragStart(downMarker);
        }
      }
      if (dragging) {
        downMarker.setPosition(fromScreen(x, y));
        if (drag != null) {
          drag.onMarkerDrag(downMarker);
        }
      }
    } else if (action == MotionEvent.ACTION_UP) {
      if (dragging && drag != null) {
        drag.onMarkerDragEnd(downMarker);
      } else if (!moved && downMarker != null && map.markerClickListener != null) {
        map.markerClickListener.onMarkerClick(downMarker);
      } else if (!moved && map.mapClickListener != null) {
        map.mapClickListener.onMapClick(fromScreen(x, y));
      }
    }
    return true;
  }

  private Path path(List<LatLng> points) {
    Path path = new Path();
    for (int i = 0; i < points.size(); i++) {
      PointF p = toScreen(points.get(i));
      if (i == 0) {
        path.moveTo(p.x, p.y);
      } else {
        path.lineTo(p.x, p.y);
      }
    }
    return path;
  }

  private void stroke(Canvas canvas, Path path, int color, float width) {
    paint.setStyle(Paint.Style.STROKE);
    paint.setColor(color);
    paint.setStrokeWidth(width);
    canvas.drawPath(path, paint);
  }

  private void drawMarker(Canvas canvas, Marker m) {
    PointF p = toScreen(m.getPosition());
    Bitmap b = icon(m);
    canvas.save();
    canvas.rotate(-m.getRotateAngle(), p.x, p.y);
    if (b != null) {
      canvas.drawBitmap(b, p.x - m.getAnchorU() * b.getWidth(), p.y - m.getAnchorV() * b.getHeight(), null);
    } else {
      // A marker without an icon gets a small red dot, not the real map's default pin image.
      paint.setStyle(Paint.Style.FILL);
      paint.setColor(0xFFE53935);
      canvas.drawCircle(p.x, p.y, 10, paint);
    }
    canvas.restore();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    // Only a flat colour is painted where the real map draws map tiles; satellite type just picks
    // a darker one.
    canvas.drawColor(map.mapType == AMap.MAP_TYPE_SATELLITE ? 0xFF3B4A32 : 0xFFF1EEE8);
    paint.setStrokeJoin(Paint.Join.ROUND);
    paint.setStrokeCap(Paint.Cap.ROUND);
    for (Polygon g : new ArrayList<>(map.polygons)) {
      Path path = path(g.getPoints());
      path.close();
      paint.setStyle(Paint.Style.FILL);
      paint.setColor(g.getFillColor());
      canvas.drawPath(path, paint);
      stroke(canvas, path, g.getStrokeColor(), g.getStrokeWidth());
    }
    for (Polyline l : new ArrayList<>(map.polylines)) {
      stroke(canvas, path(l.getPoints()), l.getColor(), l.getWidth());
    }
    for (Marker m : new ArrayList<>(map.markers)) {
      drawMarker(canvas, m);
    }
  }
}
