// Stand-in for the AMap SDK, not the vendor's code.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/** The state behind a MapView: overlays, camera, map type, listeners. */
public class AMap {
  public static final int MAP_TYPE_NORMAL = 1;
  public static final int MAP_TYPE_SATELLITE = 2;

  private final MapView view;
  final List<Marker> markers = new ArrayList<>();
  final List<Polyline> polylines = new ArrayList<>();
  final List<Polygon> polygons = new ArrayList<>();
  private final UiSettings uiSettings = new UiSettings();
  // like AMap, it opens on Beijing until the camera is moved
  CameraPosition camera = new CameraPosition(new LatLng(39.90923, 116.397428), 10, 0, 0);
  int mapType = MAP_TYPE_NORMAL;
  OnMapClickListener mapClickListener;
  OnMarkerClickListener markerClickListener;
  OnMarkerDragListener markerDragListener;
  private OnCameraChangeListener cameraChangeListener;
  private LocationSource locationSource;

  AMap(MapView view) {
    this.view = view;
  }

  public Marker addMarker(MarkerOptions options) { return add(markers, new Marker(options, markers, view)); }
  public Polyline addPolyline(PolylineOptions options) { return add(polylines, new Polyline(options, polylines, view)); }
  public Polygon addPolygon(PolygonOptions options) { return add(polygons, new Polygon(options, polygons, view)); }

  private <T> T add(List<T> list, T overlay) {
    list.add(overlay);
    view.invalidate();
    return overlay;
  }

  /** Removes every marker, line and area. */
  public void clear() {
    markers.clear();
    polylines.clear();
    polygons.clear();
    view.invalidate();
  }

  public void moveCamera(CameraUpdate update) {
    camera = update.change.apply(camera);
    view.invalidate();
    if (cameraChangeListener != null) {
      cameraChangeListener.onCameraChange(camera);
      cameraChangeListener.onCameraChangeFinish(camera);
    }
  }

  /** Moves at once: this plain map does not animate. */
  public void animateCamera(CameraUpdate update) { moveCamera(update); }

  public CameraPosition getCameraPosition() { return camera; }
  public UiSettings getUiSettings() { return uiSettings; }

  public void setMapType(int type) {
    mapType = type;
    view.invalidate();
  }

  /** Kept for the call; this plain map draws no my-location layer. */
  public void setMyLocationStyle(MyLocationStyle style) { }

  public void setLocationSource(LocationSource source) { locationSource = source; }

  /** true activates the location source, false deactivates it. */
  public void setMyLocationEnabled(boolean enabled) {
    if (locationSource != null && enabled) {
      locationSource.activate(location -> { });
    } else if (locationSource != null) {
      locationSource.deactivate();
    }
  }

  void destroy() {
    if (locationSource != null) {
      locationSource.deactivate();
    }
  }

  public void setOnMapClickListener(OnMapClickListener listener) { mapClickListener = listener; }
  public void setOnMarkerClickListener(OnMarkerClickListener listener) { markerClickListener = listener; }
  public void setOnMarkerDragListener(OnMarkerDragListener listener) { markerDragListener = listener; }

  /** As the real map does once it has loaded, the listener hears the current camera. */
  public void setOnCameraChangeListener(OnCameraChangeListener listener) {
    cameraChangeListener = listener;
    view.post(() -> moveCamera(CameraUpdateFactory.changeLatLng(camera.target)));
  }

  public interface OnMapClickListener { void onMapClick(LatLng latLng); }
  public interface OnMarkerClickListener { boolean onMarkerClick(Marker marker); }

  public interface OnMarkerDragListener {
    void onMarkerDragStart(Marker marker);
    void onMarkerDrag(Marker marker);
    void onMarkerDragEnd(Marker marker);
  }

  public interface OnCameraChangeListener {
    void onCameraChange(CameraPosition position);
    void onCameraChangeFinish(CameraPosition position);
  }
}
