/*
 * Runs the main ground-control screen of a drone app. It shows a map that follows the aircraft and
 * the phone, live telemetry and health readouts, manual waypoint missions, and an area tool that
 * turns a drawn polygon into a back-and-forth route. Drone events reach onDroneEvent, which
 * refreshes readouts and link icons, while each phone location update in onLocationChanged also
 * moves the aircraft marker. Map clicks feed modes chosen by flags set in onClick: area vertices
 * go to polygonPoints, waypoints go to missionItems with matching markers, legs and buttons, and
 * guided points go to the drone. generateGridRoute and its helpers turn polygonPoints into
 * routePoints, which can be saved to and reloaded from a local database as JSON and are uploaded
 * through the shared pointStore. Broadcasts handled by ActionReceiver, including one this class
 * sends itself, switch flight modes and confirm mission execution.
 */
package com.calmevel.android.swellpro.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.MAVLink.Messages.ApmModes;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.h6ah4i.android.widget.verticalseekbar.VerticalSeekBarWrapper;
import com.calmevel.android.swellpro.CoordinateConverter;
import com.calmevel.android.swellpro.BriteVelApp;
import com.calmevel.android.swellpro.R;
import com.calmevel.android.swellpro.TelemetryData;
import com.calmevel.android.swellpro.adapter.ItemAdapter;
import com.calmevel.android.swellpro.communication.service.CommunicationService;
import com.calmevel.android.swellpro.fragment.BTDeviceListFragment;
import com.calmevel.android.swellpro.fragment.NormalFragment;
import com.calmevel.android.swellpro.fragment.SeniorFragment;
import com.calmevel.android.swellpro.gen.DaoMaster;
import com.calmevel.android.swellpro.gen.PointLineDao;
import com.calmevel.android.swellpro.mission.MissionItemFactory;
import com.calmevel.android.swellpro.model.DeviceItem;
import com.calmevel.android.swellpro.model.RoutePoint;
import com.calmevel.android.swellpro.state.AppState;
import com.calmevel.android.swellpro.store.PointStore;
import com.calmevel.android.swellpro.util.AppConfig;
import com.calmevel.android.swellpro.util.AppUtils;
import com.calmevel.android.swellpro.util.Utils;

import net.frederico.showtipsview.ShowTipsBuilder;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.britevel.core.MAVLink.MavLinkStreamRates;
import org.britevel.core.drone.DroneInterfaces;
import org.britevel.core.drone.Drone;
import org.britevel.core.gcs.GCSHeartbeat;
import org.britevel.core.helpers.coordinates.Coord2D;
import org.britevel.core.helpers.coordinates.Coord3D;
import org.britevel.core.helpers.units.Altitude;
import org.britevel.core.mission.MissionItem;
import org.britevel.core.mission.waypoints.Waypoint;

/**
 * 主页面
 */
public class HomeActivity extends BaseActivity implements View.OnClickListener, AMapLocationListener, AMap.OnMapClickListener,
        AMap.OnMarkerClickListener, LocationSource, DroneInterfaces.OnDroneListener {

  public static boolean wasLaunched;
  private ImageView ivHang;
  private Button btnMore;
  private ImageView ivLaunch;
  private TextView tvFlightMode;
  private ImageView ivWifi;
  private ImageView ivBluetooth;
  private ImageView ivPosition;
  private ImageView ivPositionFly;
  private ImageView ivPositionMy;
  private ImageView ivBackButton;
  private TextView tvNavBack;
  private TextView tvAdd;
  private TextView tvRemove;
  private TextView tvSend;
  private TextView tvExecute;
  private LinearLayout llFlyDataBar;
  private LinearLayout llSvBar;
  private LinearLayout llSecondaryBar;
  private LinearLayout llFlyCtrlBar;
  private LinearLayout llAirPoint;
  private LinearLayout llPosition;
  private TextView tvBattery;
  private TextView tvGroundSpeed;
  private TextView tvClimbRate;
  private TextView tvAltitude;
  private TextView tvSatCount;
  private TextView tvSprayArea;
  private TextView tvFlowVolume;
  private TextView tvFlowRate;
  private TextView tvDistance;
  /**
   * When true, onMapClick sends the clicked spot to the drone as a guided coordinate; every
   * onClick clears it, together with isEditingPoint.
   */
  private boolean isPointPicking;
  private boolean isEditingPoint;
  private boolean isAddingPoints;
  private boolean isRemovingPoints;
  /**
   * Set by the first-heartbeat and heartbeat-restored events and cleared on timeout or disconnect.
   * While false, onDroneEvent shows the connect prompt instead of health text, and
   * onLocationChanged skips the distance readout.
   */
  private boolean isHeartbeatOk;
  /**
   * True from a successful execute tap until the send wait fails, the execute dialog is confirmed
   * or the waypoint screen is left. While true, add/remove mode can't be switched and tapping a
   * waypoint button opens its editor instead of deleting it.
   */
  private boolean isMissionRunning;
  private boolean isFirstFix = true;
  public static int lastBaseMode;
  /**
   * Set to false by the take-off broadcast and back to true by the close broadcast in
   * ActionReceiver; being static, its value outlives this activity instance.
   */
  public static boolean showLaunchPopup = true;
  // 保存飞机点、平面图绘制点、航线标注点、航点信息
  private PointStore pointStore;
  /**
   * Set when the user confirms executing a manual mission, and cleared in onDroneEvent once the
   * reached waypoint reported by telemetry equals the last index of missionItems.
   */
  private boolean isMissionPending;
  private boolean isHeadingMode;
  private int currentMissionIndex;
  private boolean isReturning;
  private TextView tvSetting;
  private ImageView ivGuide;
  private AlertDialog tipDialog;
  private AlertDialog noticeDialog;
  private TextView tvAirlinePlan;
  private TextView tvChoosePlace;
  private TextView tvChooseMy;
  private AlertDialog pointInfoDialog;
  /**
   * One-shot camera requests from the position popup: onLocationChanged pans to the phone or the
   * aircraft on the next successful location update and then clears the flag, so nothing moves
   * until an update arrives.
   */
  private boolean isLocateMyPosition;
  private boolean isLocateDrone;
  /**
   * While true, map clicks add area vertices. Set by the choose-place entry and again after a
   * too-large area is discarded; cleared when a route is generated or the area screen is left.
   */
  private boolean isDrawingPolygon;
  private boolean autoPanEnabled;
  private List<LatLng> latLngList = new ArrayList<>();
  private List<Button> buttonList = new ArrayList<>();
  /**
   * pointEntries, pointButtons, missionItems and the children of llAirPoint run in parallel: index
   * i in each is the same manual waypoint, so every add or delete must change all four at the same
   * index.
   */
  private List<RoutePoint> pointEntries = new ArrayList<>();
  private List<Button> pointButtons = new ArrayList<>();
  /**
   * Waypoint currently open in the point editor dialog; the save button writes altitude and delay
   * into this object before storing it back.
   */
  private Waypoint currentMissionCommand;
  private LatLng defaultLatLng = new LatLng(0, 0);
  private boolean isAutoZoom = true;
  /**
   * Manual waypoints in WGS-84, created by map clicks in add mode and sent as one mission by the
   * execute button.
   */
  private List<MissionItem> missionItems = new ArrayList<>();
  /**
   * Waypoints built from routePoints by the execute-place button; kept so the btnSave2 case can
   * resend the same list.
   */
  private List<MissionItem> uploadItems = new ArrayList<>();
  private boolean isFirstLoad = true;
  private Handler handler = new Handler();
  private List<Fragment> fragments = new ArrayList<>();
  // 用户绘制点
  private List<Marker> pointMarkers = new ArrayList<>();
  // 绘制区域
  private ArrayList<LatLng> polygonPoints = new ArrayList<>();
  // 路径点
  private ArrayList<LatLng> routePoints = new ArrayList<>();
  /**
   * Health codes copied from TelemetryData on each drone event. The start value -1 matches no
   * branch of updateStatusText, so the status line stays as it is until real codes arrive.
   */
  private short barometerStatus = -1;
  private short voltageStatus = -1;
  private short compassStatus = -1;
  private short gpsStatus = -1;
  private short accStatus = -1;
  private short rcStatus = -1;
  private boolean isAutoRoute = true;
  /**
   * Makes the loading progress on HEARTBEAT_FIRST appear only once per activity instance, even if
   * the link drops and the first heartbeat comes again.
   */
  private boolean isFirstHeartbeat = true;
  private boolean isFirstPlanning = true;
  /**
   * Set from RC channel index 6 in onDroneEvent: true for values between 1000 and 1100, false for
   * values between 1100 and 2000 while flow velocity 3 is zero.
   */
  private boolean isRcSignalNormal = true;
  /**
   * Index in polygonPoints of the vertex moved by the current marker drag, picked at drag start as
   * the vertex nearest the marker, or -1 when there are no vertices.
   */
  private int draggedIndex = 0;
  /**
   * Last number drawn on a numbered marker. It is shared by area vertices, manual waypoints and
   * the guided temp marker, and is reset to 0 only when an area is discarded or the area screen is
   * left.
   */
  private int markerCount = 0;
  /**
   * Delay given to each new manual waypoint; together with the default altitude of 10 m it
   * preselects index 5 in both spinners of the point editor.
   */
  private int defaultStopTime = 5;
  /**
   * Copy of polygonPoints taken at drag start; used to test the moved edges for crossings and to
   * put the vertex back when the drop is rejected.
   */
  private ArrayList<LatLng> previousPolygon = new ArrayList<>();
  /**
   * Time of the back press that last showed the exit prompt; a second press within 2000 ms of it
   * exits.
   */
  private long lastBackPressTime = 0;
  public CommunicationService communicationService;
  // 地图相关
  private MapView mapView;
  private AMap aMap;
  private LocationSource.OnLocationChangedListener locationListener;
  private AMapLocationClient locationClient;
  private AMapLocationClientOption locationOption;
  private String[] connectionTypes = {"USB", "bluetooth"};
  /**
   * Marker for the guided point; replaced for each new guided point and removed at the start of
   * every onClick.
   */
  private Marker tempMarker;
  /**
   * Aircraft marker; moved in onLocationChanged and recreated after aMap.clear() in the place-back
   * case, since clearing the map removes it.
   */
  private Marker droneMarker;
  private Marker startMarker;
  private Marker endMarker;
  private Vibrator vibrator;
  private Drone drone;
  private GCSHeartbeat gcsHeartbeat;
  private ActionReceiver receiver;
  private TelemetryData droneState;
  private ImageView ivSignal;
  private RelativeLayout rlTitle;
  private ImageView ivMain;
  private TextView tvTitle;
  private ImageView ivSignal2;
  // 绘制的区域
  private Polygon polygon;
  private AlertDialog connectionDialog;
  // 绘制的路径
  private Polyline routeLine;
  private LinearLayout llSeekbar;
  private ToggleButton toggleSwitch;
  private CheckBox cbChangeMap;
  private VerticalSeekBarWrapper verticalAngleBar;
  private SeekBar angleSeekBar;
  private VerticalSeekBarWrapper verticalDistanceBar;
  private SeekBar distanceSeekBar;
  private VerticalSeekBarWrapper verticalSpareBar;
  private SeekBar spareSeekBar;
  private TextView tvSeekValue;
  /**
   * Route line spacing in meters, at least 2 once set by the spacing bar. It is 0 until a route is
   * generated or the bar is moved, and rebuildRoute does nothing while it is 0.
   */
  private int routeSpacing;
  /**
   * Scan-line angle in degrees, taken straight from the angle seek bar position.
   */
  private int routeAngle;
  private LatLng dragStartPoint;
  private TextView tvPlan;
  private TextView tvStatus;
  private TextView tvPointTitle;
  private Button btnSavePoint;
  private Spinner spinnerHeight;
  private Spinner spinnerStopTime;
  private AlertDialog myDialog;
  private SwipeMenuListView swipeListView;
  private TextView tvPointLongitude;
  private TextView tvPointLatitude;
  private TextView tvInput;
  private LinearLayout llChoosePlace;
  private RelativeLayout rlSetting;
  // 纬度差1度对应的距离(米)
  private float metersPerDegreeLat;
  private TextView tvPlaceBack;
  private TextView tvExecutePlace;
  private TextView tvArea;
  private TextView tvSendPlace;
  private Button btnSaveDialog;
  private EditText etName;
  private TextView tvRoadLength;
  private CheckBox cbRotateMap;
  /**
   * Quarter-turn counter from 0 to 3; the rotate box sets the map bearing to this step times 90
   * degrees.
   */
  private int mapRotationStep;
  /**
   * Map center after the last finished camera move; the rotate box recenters on it when it changes
   * the bearing.
   */
  private LatLng cameraTarget;
  private TextView tvSavePlan;
  private PointLineDao pointLineDao;
  private TextView tvCloseMy;
  private AlertDialog editDialog;
  private DeviceItem selectedPlan;
  private ItemAdapter planAdapter;
  private List<DeviceItem> planList;
  private LinearLayout llRight;
  private TextView tvRadar;
  private TextView tvRoadTime;
  /**
   * Value of the AUTO_SPEED parameter, filled on a PARAMETER event after the choose-place entry
   * requests it. While it is 0 the route time readout is not updated.
   */
  private double autoSpeed;
  private LinearLayout llStatus;
  private TextView tvConnectionOk;
  private RadioGroup rgConnection;
  private RadioButton rbUsb;
  private RadioButton rbBluetooth;
  private FrameLayout flFirstTip;
  private ImageView ivBluetooth2;
  private ImageView ivSignal3;
  private RelativeLayout rlWifi;
  private CheckBox cbSwitch;
  private SeniorFragment seniorFragment;
  private int fragmentMode;
  private NormalFragment normalFragment;
  private ProgressDialog sendProgressDialog;


  // 打开发送页面
  private void openSendFly() {
    Intent intent = new Intent(this, SendFlyActivity.class);
    startActivity(intent);
  }

  /**
   * Refreshes autoPanEnabled from the default preferences, off when unset; onMapClick calls it
   * before each guided point, so a changed setting applies without restarting the screen.
   */
  private void loadAutoPanPreference() {
    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);

    autoPanEnabled = preferences.getBoolean("pref_auto_pan_enabled", false);

  }

  /**
   * Returns twice the signed area, in square meters, of the triangle center-A-B. The sign follows
   * the turn direction from A to B around center, which lets calculatePolygonArea add and subtract
   * fan triangles.
   */
  private double signedTriangleArea(LatLng center, LatLng pointA, LatLng pointB) {
    // Meters spanned by one degree of latitude and one degree of longitude at center; the
    // longitude figure shrinks away from the equator, which is why both are measured rather than
    // assumed.
    double latDegreeMeters = AMapUtils.calculateLineDistance(center, new LatLng(center.latitude - 1.0, center.longitude));
    double lngDegreeMeters = AMapUtils.calculateLineDistance(center, new LatLng(center.latitude, center.longitude - 1.0));
    // Cross product of the two degree offsets from center, scaled into square meters. Example at
    // the equator: A one thousandth of a degree north and B one thousandth east give 1e-6 times
    // about 111,000 squared, roughly 12,300, twice the triangle's area of about 6,150 square
    // meters.
    return latDegreeMeters * ((pointA.latitude - center.latitude) * (pointB.longitude - center.longitude) - (pointA.longitude - center.longitude) * (pointB.latitude - center.latitude))
            * lngDegreeMeters;
  }

  /**
   * Rotates point about center by angle1 degrees in plain degree space, latitude as x and
   * longitude as y, without correcting for the shorter longitude degree. Example: angle 90 turns
   * an offset of +0.001 latitude, 0 longitude into 0 latitude, +0.001 longitude.
   */
  private LatLng rotatePoint(LatLng point, LatLng center, double angle1) {
    double cosAngle = Math.cos(Math.PI / 180 * angle1);
    double sinAngle = Math.sin(Math.PI / 180 * angle1);
    double latitude = (point.latitude - center.latitude) * cosAngle - (point.longitude - center.longitude) * sinAngle + center.latitude;
    double longitude = (point.latitude - center.latitude) * sinAngle + (point.longitude - center.longitude) * cosAngle + center.longitude;
    return new LatLng(latitude, longitude);
  }

  /**
   * 添加点坐标，并显示
   */
  private Marker addNumberedMarker(LatLng latLng) {
    markerCount++;
    MarkerOptions markerOptions = new MarkerOptions();
    markerOptions.position(latLng).draggable(true);
    markerOptions.icon(createNumberIcon(markerCount));
    Marker marker = aMap.addMarker(markerOptions);
    return marker;
  }

  /**
   * Green two-point line for one leg of a manual mission; callers keep the returned Polyline in
   * RoutePoint so the leg can be removed or redrawn when a waypoint is deleted.
   */
  private Polyline addSegment(LatLng start, LatLng end) {
    PolylineOptions polylineOptions = new PolylineOptions();
    polylineOptions.add(start, end);
    polylineOptions.color(Color.GREEN);
    Polyline polyline = aMap.addPolyline(polylineOptions);
    return polyline;
  }

  /**
   * 显示路径
   */
  private Polyline addRouteLine(ArrayList listPoints) {
    PolylineOptions polylineOptions = new PolylineOptions();
    polylineOptions.color(Color.BLUE).addAll(listPoints).width(7);
    return aMap.addPolyline(polylineOptions);
  }

  /**
   * 判断绘制点是否与区域交叉
   */
  private Boolean crossesPolygonEdge(ArrayList<LatLng> polygonPointList, LatLng markerPoint) {
    return crossesPolygonEdge1(polygonPointList, markerPoint) | crossesPolygonEdge2(polygonPointList, markerPoint);
  }

  /**
   * Tests the new closing edge, vertex 0 to markerPoint, against edges (1,2) through (n-2,n-1).
   * Edge (0,1) is left out because it shares vertex 0 and segmentsIntersect counts a shared
   * endpoint as a hit. Example with four vertices: edges (1,2) and (2,3) are tested.
   */
  private boolean crossesPolygonEdge2(ArrayList<LatLng> polygonPointList, LatLng markerPoint) {
    ArrayList<LatLng> lineB = new ArrayList<>();
    ArrayList<LatLng> lineA = new ArrayList<>();
    lineB.add(polygonPointList.get(0));
    lineB.add(markerPoint);
    for (int i = 1; i < polygonPointList.size() - 1; i++) {
      lineA.clear();
      lineA.add(polygonPointList.get(i));
      lineA.add(polygonPointList.get(i + 1));
      if (segmentsIntersect(lineA, lineB)) return true;
    }
    return false;
  }

  /**
   * 判断绘制的点是否与旧区域交叉
   */
  private boolean crossesPolygonEdge1(ArrayList<LatLng> polygonPointList, LatLng markerPoint) {
    ArrayList<LatLng> lineB;
    ArrayList<LatLng> lineA;
    lineA = new ArrayList<>();
    lineB = new ArrayList<>();
    lineA.add(polygonPointList.get(polygonPointList.size() - 1));
    lineA.add(markerPoint);
    for (int i = 0; i < polygonPointList.size() - 2; i++) {
      lineB.clear();
      lineB.add(polygonPointList.get(i));
      lineB.add(polygonPointList.get(i + 1));
      if (segmentsIntersect(lineB, lineA)) return true;
    }
    return false;
  }

  /**
   * Hides whichever of the two tab fragments exist, so a fragment added in the same transaction is
   * the only one visible in the fragNormalSet container.
   */
  private void hideAllFragments(FragmentTransaction transaction) {
    if (normalFragment != null) {
      transaction.hide(normalFragment);
    }
    if (seniorFragment != null) {
      transaction.hide(seniorFragment);
    }
  }

  /**
   * Brings an already added fragment forward inside the caller's transaction, hiding the other one
   * only if it is visible; nothing is committed here, the caller commits.
   */
  private void showFragment(FragmentTransaction transaction, Fragment fragment) {
    // 隐藏所有Fragment，但不隐藏正在显示的Fragment
    if (normalFragment != null && !normalFragment.isHidden()) {
      if (fragment != normalFragment) {
        transaction.hide(normalFragment);
      }
    }
    if (seniorFragment != null && !seniorFragment.isHidden()) {
      if (fragment != seniorFragment) {
        transaction.hide(seniorFragment);
      }
    }
    // 显示需要展示的Fragment
    if (fragment.isHidden()) {
      transaction.show(fragment);
    }
  }

  /**
   * Fills gridPoints with a back-and-forth route over the polygon: scan lines spacing degrees
   * apart are laid across a box around it, turned by angle degrees about the box center, clipped
   * to the polygon edges, then joined with alternating direction. The input polygon list is not
   * changed. A centered rectangle has the same bounding box whether turned by +angle or -angle, so
   * the turned scan lines still cover the whole original box.
   */
  private void generateGridRoute(ArrayList<LatLng> polygonPoints, ArrayList<LatLng> gridPoints, double spacing, double angle) {
    gridPoints.clear();
    ArrayList<LatLng> polygonPointList = polygonPoints;
    // Box around the polygon; getCenterPoint reads its corners by index, so it must come from
    // getBoundingRectangle.
    ArrayList<LatLng> polygonRectangle = getBoundingRectangle(polygonPointList);
    LatLng center = getCenterPoint(polygonRectangle);
    ArrayList<LatLng> newPolygonPoints = new ArrayList<>();
    ArrayList<ArrayList<LatLng>> lineList = new ArrayList<>();
    ArrayList<LatLng> tempList;
    // Turn the four corners about the center and take the box around the result; the unturned scan
    // lines are laid out inside this larger box.
    newPolygonPoints.add(rotatePoint(polygonRectangle.get(0), center, angle));
    newPolygonPoints.add(rotatePoint(polygonRectangle.get(1), center, angle));
    newPolygonPoints.add(rotatePoint(polygonRectangle.get(2), center, angle));
    newPolygonPoints.add(rotatePoint(polygonRectangle.get(3), center, angle));
    ArrayList<LatLng> boundingRectangle = getBoundingRectangle(newPolygonPoints);
    // First scan line sits half a spacing below the box, then one follows every spacing while
    // still below its top. Example: a box 0.0001 degrees tall with spacing 0.00002 gives lines at
    // -0.00001, 0.00001 and so on up to 0.00009 relative to its bottom, six in all.
    double polygonX = boundingRectangle.get(0).latitude - spacing / 2;
    int j = 0;
    while (polygonX < boundingRectangle.get(2).latitude) {
      double polygonY = boundingRectangle.get(0).longitude + 0.00000001;
      double polygonY2 = boundingRectangle.get(2).longitude - 0.00000001;
      tempList = new ArrayList<>();
      tempList.clear();
      // Each line's two ends are turned by the same angle about the same center as the corners,
      // giving lines at the chosen angle.
      tempList.add(rotatePoint(new LatLng(polygonX, polygonY), center, angle));
      tempList.add(rotatePoint(new LatLng(polygonX, polygonY2), center, angle));
      lineList.add(tempList);
      polygonX = polygonX + spacing;
      Log.d("tyui", "mmmm=生成航线7=" + polygonX);
      j++;
    }
    Log.d("tyui", "mmmm=生成航线8=f=linelist==" + lineList.size());
    ArrayList<ArrayList<LatLng>> intersectLines = new ArrayList<>();
    // Only lines that meet the outline exactly twice are kept; each kept pair is then ordered by
    // longitude.
    intersectLinesWithPolygon(lineList, polygonPointList, intersectLines);
    ArrayList<ArrayList<LatLng>> sortedLines = new ArrayList<>();
    sortLinePairs(intersectLines, sortedLines);
    Log.d("tyui", "mmmm=生成航线9==intersectLines==" + intersectLines.size());
    for (int i = 0; i < sortedLines.size(); i++) {
      tempList = sortedLines.get(i);
      // Even lines run from the lower-longitude end to the higher, odd lines the other way, so
      // each line starts on the side where the previous one ended. Example with three lines: W0,
      // E0, then E1, W1, then W2, E2.
      if ((i & 0x01) == 0) {
        gridPoints.add(tempList.get(1));
        gridPoints.add(tempList.get(0));
        Log.d("tyui", "偶数==" + gridPoints.size());
      } else {
        gridPoints.add(tempList.get(0));
        gridPoints.add(tempList.get(1));
        Log.d("tyui", "奇数==" + gridPoints.size());
      }
      j++;
    }
    Log.d("tyui", "mmmm=生成航点最后gridPoints==" + gridPoints.size());
    Log.d("tyui", "mmmm=生成航点最后" + routePoints);
  }

  /**
   * For each scan line, walks the polygon edges in order, including the closing edge from the last
   * vertex back to the first, and records where the line crosses them. The walk stops at the
   * second crossing and the line is kept only when two were found, so lines with fewer crossings
   * are dropped, and on a concave outline only the first two crossings in edge order are used.
   */
  private void intersectLinesWithPolygon(ArrayList<ArrayList<LatLng>> lineList, ArrayList<LatLng> polygonPointList,
                                         ArrayList<ArrayList<LatLng>> intersectLines) {
    Log.d("tyui", "mmmm=intersectLinesWithPolygon=lineList=" + lineList.size() + "  " +
            "polygon=" + polygonPointList.size() + " resultLines=" + intersectLines.size());
    for (int i = 0; i < lineList.size(); i++) {
      ArrayList<LatLng> tmpResult = new ArrayList<>();
      ArrayList<LatLng> tmpA, tmpB;
      tmpA = lineList.get(i);
      tmpB = new ArrayList<>();
      LatLng tmpPoint = null;
      int j;
      int intersectCount = 0;
      boolean isSegmentsIntersect;
      for (j = 0; j < polygonPointList.size(); j++) {
        tmpPoint = null;
        tmpB.clear();
        if (j == polygonPointList.size() - 1) {
          tmpB.add(polygonPointList.get(j));
          tmpB.add(polygonPointList.get(0));
        } else {
          tmpB.add(polygonPointList.get(j));
          tmpB.add(polygonPointList.get(j + 1));
        }
        isSegmentsIntersect = segmentsIntersect(tmpA, tmpB);
        if (isSegmentsIntersect) {
          try {
            tmpPoint = AppUtils.lineIntersection(tmpA, tmpB);
          } catch (Exception e) {
            e.printStackTrace();
          }
          // The first crossing starts the pair; the second completes it and ends the edge walk for
          // this line.
          if (intersectCount == 0) {
            intersectCount++;
            tmpResult.add(tmpPoint);
          } else {
            intersectCount++;
            tmpResult.add(tmpPoint);
            break;
          }
        }
      }
      if (intersectCount == 2) {
        intersectLines.add(tmpResult);
      }
    }
  }

  /**
   * Decides whether dragging vertex draggedIndex made the outline cross itself. Both lists get
   * their first vertex appended to close the ring, so each holds n+1 entries. In every case the
   * two edges that moved with the vertex, taken from currentPoints, are tested against each edge
   * of previousPoints that shares no vertex with them; edges that share one are skipped because
   * segmentsIntersect counts a shared endpoint. Outlines of three vertices are never flagged.
   * Returns at the first hit.
   */
  private boolean checkRouteCrossing(ArrayList<LatLng> previousPoints, int draggedIndex, ArrayList<LatLng> currentPoints) {
    ArrayList<LatLng> polygonListNew = new ArrayList<>();
    ArrayList<LatLng> polygonListNew2 = new ArrayList<>();
    ArrayList<LatLng> segment1 = new ArrayList<LatLng>();
    ArrayList<LatLng> segment2 = new ArrayList<LatLng>();
    ArrayList<LatLng> segment3 = new ArrayList<LatLng>();
    ArrayList<LatLng> segment4 = new ArrayList<LatLng>();
    ArrayList<LatLng> segment5 = new ArrayList<LatLng>();
    ArrayList<LatLng> segment8 = new ArrayList<LatLng>();
    ArrayList<LatLng> segment4two = new ArrayList<LatLng>();
    boolean crossing = false;
    polygonListNew.addAll(previousPoints);
    polygonListNew.add(previousPoints.get(0));    //加入第一个点构成多边形   方便判断
    polygonListNew2.addAll(currentPoints);
    polygonListNew2.add(currentPoints.get(0));
    //判断拖拽的点是否与各线段触碰
    if (polygonListNew.size() < 5) {
      //三角形 不做判断
      crossing = false;
    } else {
      //多边形
      Log.d("dayin123", "没进去判断之前currentDragPoint==    polygonListNew==" + polygonListNew);
      // Vertex 0: its edge (0,1) is tested against (2,3) through (n-2,n-1), and its closing edge
      // (0,n-1) against (1,2) through (n-3,n-2).
      if (draggedIndex == 0) {
        //第一个点
        Log.d("dayin123", "多边形的第一点==" + draggedIndex);
        segment4.add(polygonListNew2.get(draggedIndex));
        segment4.add(polygonListNew2.get(draggedIndex + 1));
        for (int j = 2; j < polygonListNew.size() - 2; j++) {
          segment8.clear();
          segment8.add(polygonListNew.get(j));
          segment8.add(polygonListNew.get(j + 1));
          boolean value = segmentsIntersect(segment4, segment8);
          if (value) {
            //有交叉
            crossing = true;
            Log.d("dayin123", "多边形的第一点1==" + "  " + value);
            return crossing;
          }
        }
        segment5.clear();
        segment5.add(polygonListNew2.get(draggedIndex));
        // polygonListNew.size() - 2 is n-1, the last real vertex, because the closed list holds
        // n+1 entries.
        segment5.add(polygonListNew2.get(polygonListNew.size() - 2));
        for (int j = 1; j < polygonListNew.size() - 3; j++) {
          segment1.clear();
          segment1.add(polygonListNew.get(j));
          segment1.add(polygonListNew.get(j + 1));
          boolean value = segmentsIntersect(segment5, segment1);
          if (value) {
            //有交叉
            crossing = true;
            Log.d("dayin123", "多边形的第一点2==" + "  " + value);
            return crossing;
          }
        }
      } else if (draggedIndex == previousPoints.size() - 1) {
        //最后一个点
        Log.d("dayin123", "多边形的最后一点==" + draggedIndex);
        // Last vertex n-1: edge (n-2,n-1) against (0,1) through (n-4,n-3), then the closing edge
        // (n-1,0) against (1,2) through (n-3,n-2). Example with n = 5: the first meets (0,1) and
        // (1,2), the second (1,2) and (2,3).
        segment2.add(polygonListNew2.get(draggedIndex - 1));
        segment2.add(polygonListNew2.get(draggedIndex));
        for (int j = 0; j < polygonListNew.size() - 4; j++) {
          segment8.clear();
          segment8.add(polygonListNew.get(j));
          segment8.add(polygonListNew.get(j + 1));
          if (segmentsIntersect(segment2, segment8)) {
            //有交叉
            crossing = true;
            return crossing;
          }
        }
        segment3.clear();
        segment3.add(polygonListNew2.get(draggedIndex));
        segment3.add(polygonListNew2.get(draggedIndex + 1));
        for (int j = 1; j < polygonListNew.size() - 3; j++) {
          segment1.clear();
          segment1.add(polygonListNew.get(j));
          segment1.add(polygonListNew.get(j + 1));
          if (segmentsIntersect(segment3, segment1)) {
            //有交叉
            crossing = true;
            return crossing;
          }
        }
      } else if (draggedIndex == 1) {
        // Vertex 1: edge (0,1) is tested against (2,3) through (n-2,n-1), leaving out the closing
        // edge that touches vertex 0, and edge (1,2) against (3,4) through (n-1,0).
        Log.d("dayin123", "多边形中间点value2==" + crossing);
        segment4.add(polygonListNew2.get(draggedIndex - 1));
        segment4.add(polygonListNew2.get(draggedIndex));
        for (int j = 2; j < polygonListNew2.size() - 2; j++) {
          segment8.clear();
          segment8.add(polygonListNew.get(j));
          segment8.add(polygonListNew.get(j + 1));
          if (segmentsIntersect(segment4, segment8)) {
            //有交叉
            crossing = true;
            return crossing;
          }
        }
        segment5.clear();
        segment5.add(polygonListNew2.get(draggedIndex));
        segment5.add(polygonListNew2.get(draggedIndex + 1));
        for (int j = 3; j < polygonListNew.size() - 1; j++) {
          segment1.clear();
          segment1.add(polygonListNew.get(j));
          segment1.add(polygonListNew.get(j + 1));
          if (segmentsIntersect(segment5, segment1)) {
            //有交叉
            crossing = true;
            return crossing;
          }
        }
      } else if (draggedIndex == 2) {
        //第三个点
        segment4.add(polygonListNew2.get(draggedIndex - 1));
        // Vertex 2: edge (1,2) against (3,4) through (n-1,0), and edge (2,3) against (0,1) and
        // then (4,5) through (n-1,0).
        segment4.add(polygonListNew2.get(draggedIndex));
        for (int j = 3; j < polygonListNew2.size() - 1; j++) {
          segment8.clear();
          segment8.add(polygonListNew.get(j));
          segment8.add(polygonListNew.get(j + 1));
          if (segmentsIntersect(segment4, segment8)) {
            //有交叉
            crossing = true;
            return crossing;
          }
        }
        segment5.clear();
        segment5.add(polygonListNew2.get(draggedIndex));
        segment5.add(polygonListNew2.get(draggedIndex + 1));
        // Edge (0,1) is checked on its own because the loop below starts at index 4.
        if (segmentsIntersect(segment5, new ArrayList<>(polygonListNew.subList(0, 2)))) return true;
        for (int j = 4; j < polygonListNew.size() - 1; j++) {
          segment1.clear();
          segment1.add(polygonListNew.get(j));
          segment1.add(polygonListNew.get(j + 1));
          if (segmentsIntersect(segment5, segment1)) {
            //有交叉
            crossing = true;
            Log.d("dayin123", "多边形中间点value2==" + crossing);
            return crossing;
          }
        }
      } else {
        //中间点
        Log.d("dayin123", "多边形中间点==" + draggedIndex);
        // Any other vertex k: edge (k-1,k) is tested against (0,1) through (k-3,k-2) and (k+1,k+2)
        // through (n-1,0); edge (k,k+1) against (0,1) through (k-2,k-1) and (k+2,k+3) through
        // (n-1,0). Example with n = 6, k = 3: edge (2,3) meets (0,1), (4,5), (5,0); edge (3,4)
        // meets (0,1), (1,2), (5,0).
        segment4.add(polygonListNew2.get(draggedIndex - 1));
        segment4.add(polygonListNew2.get(draggedIndex));
        for (int j = 0; j < draggedIndex - 2; j++) {
          segment5.clear();
          segment5.add(polygonListNew.get(j));
          segment5.add(polygonListNew.get(j + 1));
          if (segmentsIntersect(segment4, segment5)) {
            //有交叉
            crossing = true;
            Log.d("dayin123", "多边形中间点value1==" + crossing);
            return crossing;
          }
        }
        for (int j = draggedIndex + 1; j < polygonListNew.size() - 1; j++) {
          segment8.clear();
          segment8.add(polygonListNew.get(j));
          segment8.add(polygonListNew.get(j + 1));
          if (segmentsIntersect(segment4, segment8)) {
            //有交叉
            crossing = true;
            Log.d("dayin123", "多边形中间点value2==" + crossing);
            return crossing;
          }
        }
        segment5.clear();
        segment5.add(polygonListNew2.get(draggedIndex));
        segment5.add(polygonListNew2.get(draggedIndex + 1));
        for (int j = 0; j < draggedIndex - 1; j++) {
          segment1.clear();
          segment1.add(polygonListNew.get(j));
          segment1.add(polygonListNew.get(j + 1));
          if (segmentsIntersect(segment5, segment1)) {
            //有交叉
            crossing = true;
            Log.d("dayin123", "多边形中间点value3==" + crossing);
            return crossing;
          }
        }
        for (int j = draggedIndex + 1; j < polygonListNew.size() - 2; j++) {
          segment4two.clear();
          // This loop takes edges one index later, (j+1, j+2), so it begins at (k+2,k+3) and skips
          // (k+1,k+2), which shares vertex k+1 with the tested edge.
          segment4two.add(polygonListNew.get(j + 1));
          segment4two.add(polygonListNew.get(j + 2));
          if (segmentsIntersect(segment5, segment4two)) {
            //有交叉
            crossing = true;
            Log.d("dayin123", "多边形中间点value4==" + crossing);
            return crossing;
          }
        }
      }
    }
    return crossing;
  }

  /**
   * Aircraft icon anchored at its middle so it turns about its own center; its angle is set later
   * in onLocationChanged from the drone's yaw.
   */
  private Marker addPlaneMarker(LatLng latLng) {
    Marker marker;
    MarkerOptions options = new MarkerOptions();
    options.anchor(0.5f, 0.5f);
    options.position(latLng);
    options.icon(BitmapDescriptorFactory
            .fromResource(R.drawable.plane1));
    marker = aMap.addMarker(options);
    return marker;

  }

  /**
   * Axis-aligned box around the points, in degrees. Callers rely on the corner order: 0 is
   * (minLat, maxLng), 1 (maxLat, maxLng), 2 (maxLat, minLng), 3 (minLat, minLng), so index 0 holds
   * the lowest latitude and index 2 the highest. An empty list makes Collections.min throw.
   */
  private ArrayList<LatLng> getBoundingRectangle(ArrayList<LatLng> latlngList) {
    ArrayList<Double> latitudes = new ArrayList<>();
    ArrayList<Double> longitudes = new ArrayList<>();
    ArrayList<LatLng> corners = new ArrayList<>();
    for (int i = 0; i < latlngList.size(); i++) {
      latitudes.add(latlngList.get(i).latitude);
      longitudes.add(latlngList.get(i).longitude);
    }
    corners.add(new LatLng(Collections.min(latitudes), Collections.max(longitudes)));
    corners.add(new LatLng(Collections.max(latitudes), Collections.max(longitudes)));
    corners.add(new LatLng(Collections.max(latitudes), Collections.min(longitudes)));
    corners.add(new LatLng(Collections.min(latitudes), Collections.min(longitudes)));
    return corners;
  }

  /**
   * Opens an editor for one manual waypoint with its coordinates, an altitude spinner of 5 to 499
   * m and a hover spinner of 0 to 60 s. Spinner positions are offset from the values: altitude
   * index = meters - 5, hover index = seconds. Saving writes both into the same Waypoint and
   * stores it at selectedIndex in missionItems; nothing is sent to the drone here.
   */
  private void showPointInfoDialog(final int selectedIndex, final MissionItem item) {
    pointInfoDialog = new AlertDialog.Builder(this).create();
    View rootView = View.inflate(this, R.layout.layout_point_info, null);
    pointInfoDialog.setView(rootView);
    pointInfoDialog.show();
    pointInfoDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    tvPointTitle = (TextView) rootView.findViewById(R.id.tvXuandian);
    spinnerHeight = (Spinner) rootView.findViewById(R.id.gaoduSp);
    spinnerStopTime = (Spinner) rootView.findViewById(R.id.stopSp);
    btnSavePoint = (Button) rootView.findViewById(R.id.tvSavd);
    tvPointLongitude = rootView.findViewById(R.id.tv_point_lat);
    tvPointLatitude = rootView.findViewById(R.id.tv_point_lng);
    tvPointTitle.setText("选点 " + (selectedIndex + 1));
    // missionItems only ever receives Waypoint objects in this class, so the cast holds for items
    // from the waypoint buttons.
    currentMissionCommand = (Waypoint) item;
    //设置高度与悬停时间
    int currentH = (int) currentMissionCommand.getCoordinate().getAltitude().valueInMeters();
    int stopTime = (int) currentMissionCommand.getDelay();
    tvPointLongitude.setText("经度 " + currentMissionCommand.getCoordinate().getLng());
    tvPointLatitude.setText("纬度 " + currentMissionCommand.getCoordinate().getLat());
    ArrayList<String> spinnerHeightData = new ArrayList<>();
    ArrayList<String> spinnerStopData = new ArrayList<>();
    for (int i = 5; i < 500; i++) {
      spinnerHeightData.add(i + "米");
    }
    for (int i = 0; i < 61; i++) {
      spinnerStopData.add(i + "秒");
    }
    ArrayAdapter<String> spinnerHeightAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, spinnerHeightData);
    ArrayAdapter<String> spinnerStopAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, spinnerStopData);
    spinnerHeightAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    spinnerStopAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    spinnerHeight.setAdapter(spinnerHeightAdapter);
    spinnerStopTime.setAdapter(spinnerStopAdapter);
    // Preselection happens only for altitudes of at least 5 m; otherwise both spinners stay at
    // index 0. Example: altitude 10 m and delay 5 s select index 5 in each.
    if (currentH - 5 >= 0) {
      spinnerHeight.setSelection(currentH - 5);
      spinnerStopTime.setSelection(stopTime);
    }
    //保存设置
    btnSavePoint.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Position back to meters: position 20 means 25 m.
        double height = spinnerHeight.getSelectedItemPosition() + 5;
        int stopTime = spinnerStopTime.getSelectedItemPosition();
        currentMissionCommand.setAltitude(new Altitude(height));
        currentMissionCommand.setDelay(stopTime);
        updatePoint(selectedIndex, currentMissionCommand);
        pointInfoDialog.dismiss();
        Toast.makeText(HomeActivity.this, "设置完成", Toast.LENGTH_SHORT).show();
      }
    });
  }

  /**
   * Copies each two-point crossing pair so the point with the larger longitude comes first; equal
   * longitudes keep their order. generateGridRoute depends on this to alternate direction from
   * line to line.
   */
  private void sortLinePairs(ArrayList<ArrayList<LatLng>> intersectLines, ArrayList<ArrayList<LatLng>> sortedLines) {
    for (int i = 0; i < intersectLines.size(); i++) {
      ArrayList<LatLng> tmpResult = new ArrayList<>();
      ArrayList<LatLng> tmpA = intersectLines.get(i);
      if (tmpA.get(1).longitude > tmpA.get(0).longitude) {
        tmpResult.add(tmpA.get(1));
        tmpResult.add(tmpA.get(0));
      } else {
        tmpResult.add(tmpA.get(0));
        tmpResult.add(tmpA.get(1));
      }
      sortedLines.add(tmpResult);
    }
  }

  /**
   * true shows the flight data and control bars and hides the waypoint bar and the area bar, since
   * llSecondaryBar is llChoosePlace; false shows only the waypoint bar and leaves the area bar as
   * it was.
   */
  private void setFlyBarVisible(boolean isFly) {
    if (isFly) {
      llFlyDataBar.setVisibility(View.VISIBLE);
      llSecondaryBar.setVisibility(View.GONE);
      llFlyCtrlBar.setVisibility(View.VISIBLE);
      llSvBar.setVisibility(View.GONE);
    } else {
      llFlyDataBar.setVisibility(View.GONE);
      llFlyCtrlBar.setVisibility(View.GONE);
      llSvBar.setVisibility(View.VISIBLE);
    }
  }

  //设置标注样式，数字
  private BitmapDescriptor createNumberIcon(int number) {
    // Renders a TextView holding the number over the marker drawable into a bitmap; the 29-pixel
    // bottom padding lifts the digits above the lower part of the background.
    TextView view = new TextView(this);
    view.setGravity(Gravity.CENTER);
    view.setLayoutParams(new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT));
    view.setText("" + number);
    view.setTextSize(10);
    view.setPadding(0, 0, 0, 29);
    view.setBackgroundResource(R.drawable.marker);
    return BitmapDescriptorFactory.fromView(view);
  }

  /**
   * Midpoint of a box from getBoundingRectangle: corners 0 and 1 give the latitude span, corners 2
   * and 1 the longitude span. Example: latitudes 10.0 to 10.2 and longitudes 20.0 to 20.4 give
   * (10.1, 20.2).
   */
  private LatLng getCenterPoint(ArrayList<LatLng> corners) {
    double centerLat = (corners.get(1).latitude - corners.get(0).latitude) / 2 + corners.get(0).latitude;
    double centerLng = (corners.get(1).longitude - corners.get(2).longitude) / 2 + corners.get(2).longitude;
    return new LatLng(centerLat, centerLng);
  }

  /**
   * Marks the first route point; addEndMarker marks the last, and both are removed before a route
   * is redrawn.
   */
  private Marker addStartMarker(LatLng latlng) {
    MarkerOptions markerOption = new MarkerOptions();
    markerOption.position(latlng);
    markerOption.icon(BitmapDescriptorFactory.fromResource(R.drawable.qi));
    Marker mark = aMap.addMarker(markerOption);
    return mark;
  }

  private Marker addEndMarker(LatLng latlng) {
    MarkerOptions markerOption = new MarkerOptions();
    markerOption.position(latlng);
    markerOption.icon(BitmapDescriptorFactory.fromResource(R.drawable.zhong));
    Marker mark = aMap.addMarker(markerOption);
    return mark;
  }

  /**
   * 绘制多边形
   */
  private Polygon drawPolygon(ArrayList<LatLng> polygonPointList) {
    Polygon polygon;
    PolygonOptions options = new PolygonOptions().
            addAll(polygonPointList).strokeColor(Color.GREEN).
            strokeWidth(1).fillColor(0x77FFFF00);
    polygon = aMap.addPolygon(options);
    return polygon;
  }

  /**
   * Area in square meters by a fan of triangles from vertex 0: the signed areas add and cancel so
   * that a non-crossing outline, convex or not, sums to twice its area, and half the absolute sum
   * is returned. Fewer than three points give 0. Example: a square with 100 m sides gives two
   * triangles of 10000 each doubled, so 10000, right at the limit checked in onClick.
   */
  private double calculatePolygonArea(ArrayList<LatLng> polygonPoints) {
    double polygonArea = 0;
    int polygonPointSize = polygonPoints.size();
    for (int i = 1; i < polygonPointSize - 1; i++) {
      polygonArea = polygonArea + signedTriangleArea(polygonPoints.get(0), polygonPoints.get(i), polygonPoints.get(i + 1));
    }
    return 0.5 * Math.abs(polygonArea);
  }

  /**
   * Sum of straight distances in meters between consecutive points; 0 for fewer than two points.
   * Example: legs of 30 m and 40 m give 70.
   */
  private Double calculateRouteLength(ArrayList<LatLng> routePoints) {
    double routeLength = 0;
    for (int i = 0; i < routePoints.size() - 1; i++) {
      routeLength = routeLength + AMapUtils.calculateLineDistance(routePoints.get(i), routePoints.get(i + 1));
    }
    return routeLength;
  }

  /**
   * Binds views and wires the tab switch, map boxes and seek bars; registerClickListeners, called
   * after it in onCreate, attaches the remaining click handlers, so both need setContentView to
   * have run.
   */
  private void initViews() {
    cbSwitch = (CheckBox) findViewById(R.id.btnSwitch);
    cbSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checked shows the senior fragment and unchecked the normal one, creating each the first
        // time in the fragNormalSet container; all changes go through one transaction committed at
        // the end of the listener.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (isChecked) {
          cbSwitch.setTextColor(ContextCompat.getColor(HomeActivity.this, R.color.light_yellow));
          if (seniorFragment == null) {
            hideAllFragments(transaction);
            // 初始化标签页Fragment
            seniorFragment = new SeniorFragment();
            seniorFragment.setTitleView(tvTitle);
            transaction.add(R.id.fragNormalSet, seniorFragment);
          } else {
            showFragment(transaction, seniorFragment);
          }
          // After switching, the senior fragment's mode is read back; a mode of 1 adds an extra
          // setStreamRate call before the fixed one.
          fragmentMode = seniorFragment.mode;
          if (fragmentMode == 1) {
            MavLinkStreamRates.setStreamRate(app.communicationService, 10, 5);
          }
          MavLinkStreamRates.setStreamRate(app.communicationService, 3, 0);
        } else {
          cbSwitch.setTextColor(ContextCompat.getColor(HomeActivity.this, R.color.white));
          if (normalFragment == null) {
            hideAllFragments(transaction);
            // 初始化标签页Fragment
            normalFragment = new NormalFragment();
            transaction.add(R.id.fragNormalSet, normalFragment);
          } else {
            showFragment(transaction, normalFragment);
          }
          fragmentMode = seniorFragment.mode;
          if (fragmentMode == 1) {
            MavLinkStreamRates.setStreamRate(app.communicationService, 10, 0);
          }
        }
        transaction.commit();
      }
    });
    rlWifi = (RelativeLayout) findViewById(R.id.wifi);
    flFirstTip = (FrameLayout) findViewById(R.id.first_iv);
    flFirstTip.setOnClickListener(this);
    llStatus = (LinearLayout) findViewById(R.id.llStatus);
    tvRadar = (TextView) findViewById(R.id.tvRadar);
    tvRoadTime = (TextView) findViewById(R.id.tv_road_time);
    llRight = (LinearLayout) findViewById(R.id.llRight);
    tvSavePlan = (TextView) findViewById(R.id.tvSavePlan);
    llSeekbar = (LinearLayout) findViewById(R.id.ll_seekbar);
    toggleSwitch = (ToggleButton) findViewById(R.id.swb);
    verticalAngleBar = (VerticalSeekBarWrapper) findViewById(R.id.vsbw);
    angleSeekBar = (SeekBar) findViewById(R.id.mySeekBar);
    verticalDistanceBar = (VerticalSeekBarWrapper) findViewById(R.id.vsbw2);
    distanceSeekBar = (SeekBar) findViewById(R.id.mySeekBar2);
    verticalSpareBar = (VerticalSeekBarWrapper) findViewById(R.id.vsbw3);
    spareSeekBar = (SeekBar) findViewById(R.id.mySeekBar3);
    tvSeekValue = (TextView) findViewById(R.id.sek_tv);
    tvPlan = (TextView) findViewById(R.id.tvPlan);
    cbChangeMap = (CheckBox) findViewById(R.id.change_map);
    cbRotateMap = (CheckBox) findViewById(R.id.roate_map);
    initSeekBars();
    tvTitle = (TextView) findViewById(R.id.tvTitle);
    rlTitle = (RelativeLayout) findViewById(R.id.ll_title);
    ivSignal = (ImageView) findViewById(R.id.iv_signal);
    ivSignal2 = (ImageView) findViewById(R.id.iv_signal2);
    ivSignal3 = (ImageView) findViewById(R.id.iv_signal3);
    ivMain = (ImageView) findViewById(R.id.ivMain);
    tvSendPlace = (TextView) findViewById(R.id.tv_send_place);
    tvSendPlace.setOnClickListener(this);
    tvArea = (TextView) findViewById(R.id.tv_mianji);
    tvRoadLength = (TextView) findViewById(R.id.tv_road_length);
    tvExecutePlace = (TextView) findViewById(R.id.tv_execute_place);
    tvExecutePlace.setOnClickListener(this);
    tvPlaceBack = (TextView) findViewById(R.id.tv_place_back);
    tvPlaceBack.setOnClickListener(this);
    tvInput = (TextView) findViewById(R.id.tv_shuru);
    tvInput.setOnClickListener(this);
    llChoosePlace = (LinearLayout) findViewById(R.id.ll_choseplace);
    // llSecondaryBar is only another reference to the area bar, so setFlyBarVisible(true) also
    // hides the area tools.
    llSecondaryBar = llChoosePlace;
    rlSetting = (RelativeLayout) findViewById(R.id.ll_setting);
    // The settings panel starts hidden here; onCreate opens it afterwards through
    // showSettingPanel.
    rlSetting.setVisibility(View.GONE);
    findViewById(R.id.tv_setting_back).setOnClickListener(this);
    tvStatus = findViewById(R.id.tvCali);
    tvStatus.setOnClickListener(this);
    tvSetting = (TextView) findViewById(R.id.setting);
    tvFlowRate = findViewById(R.id.rollValueText);
    tvSprayArea = findViewById(R.id.pitchValueText);
    tvFlowVolume = findViewById(R.id.yawValueText);
    llFlyDataBar = (LinearLayout) findViewById(R.id.ll_flydata_bar);
    llFlyCtrlBar = (LinearLayout) findViewById(R.id.ll_fly_ctrl_bar);
    ivPosition = (ImageView) findViewById(R.id.iv_position);
    llPosition = (LinearLayout) findViewById(R.id.ll_position);
    btnMore = (Button) findViewById(R.id.bt_more);
    tvFlightMode = findViewById(R.id.bt_fly_data);
    ivWifi = (ImageView) findViewById(R.id.bt_wifi);
    ivBluetooth = (ImageView) findViewById(R.id.bt_bluetooth);
    ivBluetooth2 = (ImageView) findViewById(R.id.bt_bluetooth2);
    tvNavBack = (TextView) findViewById(R.id.tv_nav_back);
    tvAdd = (TextView) findViewById(R.id.tv_add);
    tvRemove = (TextView) findViewById(R.id.tv_remove);
    tvSend = (TextView) findViewById(R.id.tv_send);
    tvExecute = (TextView) findViewById(R.id.tv_execute);
    ivBackButton = (ImageView) findViewById(R.id.tv_back);
    ivLaunch = (ImageView) findViewById(R.id.tv_launch);
    ivHang = (ImageView) findViewById(R.id.tv_hang);
    ivGuide = (ImageView) findViewById(R.id.tv_guide);
    llSvBar = (LinearLayout) findViewById(R.id.sv_bar);
    llAirPoint = (LinearLayout) findViewById(R.id.ll_airpoint);
    tvBattery = (TextView) findViewById(R.id.tv_battery);
    tvBattery.setOnClickListener(this);
    tvGroundSpeed = (TextView) findViewById(R.id.groundSpeedValue);
    tvClimbRate = (TextView) findViewById(R.id.climbRateValue);
    tvAltitude = (TextView) findViewById(R.id.altitudeValue);
    tvSatCount = (TextView) findViewById(R.id.satCounText);
    tvDistance = (TextView) findViewById(R.id.tvJuli);
  }

  /**
   * Wires the map rotation and map type boxes, the angle/spacing toggle and the two route seek
   * bars. A route is rebuilt only when a finger lifts from a bar, while moving it only updates the
   * label and the stored value.
   */
  private void initSeekBars() {
    cbRotateMap.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each toggle, on or off, advances a quarter turn and the fifth wraps back to 0. Example:
        // three taps give a bearing of 270 degrees, always at zoom 18 and no tilt.
        mapRotationStep = mapRotationStep + 1;
        if (mapRotationStep == 4) {
          mapRotationStep = 0;
        }
        CameraUpdate update = CameraUpdateFactory.
                newCameraPosition(new CameraPosition(new LatLng(cameraTarget.latitude, cameraTarget.longitude), 18, 0, mapRotationStep * 90));
        aMap.moveCamera(update);
      }
    });

    cbChangeMap.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
          aMap.setMapType(AMap.MAP_TYPE_SATELLITE);
          mapView.refreshDrawableState();
        } else {
          aMap.setMapType(AMap.MAP_TYPE_NORMAL);
          mapView.refreshDrawableState();
        }
      }
    });


    toggleSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only one seek bar is shown at a time: unchecked shows the angle bar, checked the spacing
        // bar, and the label shows the stored value of that setting.
        if (!isChecked) {
          verticalAngleBar.setVisibility(View.VISIBLE);
          verticalDistanceBar.setVisibility(View.GONE);
          tvSeekValue.setText("角度:" + routeAngle);
        } else {
          verticalDistanceBar.setVisibility(View.VISIBLE);
          verticalAngleBar.setVisibility(View.GONE);
          tvSeekValue.setText("间距:" + routeSpacing);
        }
      }
    });

    angleSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      @Override
      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        routeAngle = progress;
        tvSeekValue.setText("角度:" + progress);
      }

      @Override
      public void onStartTrackingTouch(SeekBar seekBar) {

      }

      @Override
      public void onStopTrackingTouch(SeekBar seekBar) {
        // Redraws the route with the new angle. The time readout divides the length by AUTO_SPEED
        // / 100, so a 300 m route with AUTO_SPEED 500 shows T:60.0s.
        rebuildRoute();
        // 显示路径的长度和需要的时间
        tvRoadLength.setText("L:" + String.format(Locale.getDefault(), "%.1f", calculateRouteLength(routePoints)) + "m");
        if (autoSpeed != 0) {
          tvRoadTime.setText("T:" + String.format(Locale.getDefault(), "%.1f", calculateRouteLength(routePoints) / (autoSpeed / 100)) + "s");
        }
      }
    });

    distanceSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      @Override
      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Spacing in meters is the bar position plus 2, so the smallest spacing is 2 m; position 3
        // gives 5 m.
        routeSpacing = progress + 2;
        tvSeekValue.setText("间距:" + (progress + 2));
      }

      @Override
      public void onStartTrackingTouch(SeekBar seekBar) {

      }

      @Override
      public void onStopTrackingTouch(SeekBar seekBar) {
        // Same redraw and readouts as the angle bar, now with the new spacing.
        rebuildRoute();
        tvRoadLength.setText("L:" + String.format(Locale.getDefault(), "%.1f", calculateRouteLength(routePoints)) + "m");
        // 设置完间隔之后显示需要的时间
        if (autoSpeed != 0) {
          tvRoadTime.setText("T:" + String.format(Locale.getDefault(), "%.1f", calculateRouteLength(routePoints) / (autoSpeed / 100)) + "s");
        }
      }
    });
  }

  /**
   * Rebuilds routePoints from polygonPoints with the current spacing and angle, replacing the blue
   * line and start and end markers. Spacing turns from meters into degrees of latitude using the
   * length of one latitude degree at the first vertex; 5 m with about 111,000 m per degree gives
   * about 0.000045 degrees. Nothing happens while routeSpacing is 0.
   */
  private void rebuildRoute() {
    if (routeSpacing != 0) {
      if (routeLine != null) {
        routeLine.remove();
      }
      if (startMarker != null) {
        startMarker.remove();
      }
      if (endMarker != null) {
        endMarker.remove();
      }

      // Cleared in place, because generateGridRoute fills the list it is given and addRouteLine
      // draws from this same list.
      routePoints.clear();
      if (polygonPoints != null) {
        metersPerDegreeLat = AMapUtils.calculateLineDistance(polygonPoints.get(0), new LatLng(polygonPoints.get(0).latitude + 1, polygonPoints.get(0).longitude));
        generateGridRoute(polygonPoints, routePoints, (float) routeSpacing / metersPerDegreeLat, routeAngle);
        routeLine = addRouteLine(routePoints);
        startMarker = addStartMarker(routePoints.get(0));
        endMarker = addEndMarker(routePoints.get(routePoints.size() - 1));
      }
    }
  }

  /**
   * Subscribes this activity to drone events, asks the link for its connection state and fires a
   * MISSION_UPDATE event before attaching click handlers; drone and the views from initViews must
   * already be set.
   */
  private void registerClickListeners() {
    drone.events.addDroneListener(this);
    drone.linkControl.queryConnectionState();
    drone.events.notifyDroneEvent(DroneInterfaces.DroneEventsType.MISSION_UPDATE);
    btnMore.setOnClickListener(this);
    tvFlightMode.setOnClickListener(this);
    ivWifi.setOnClickListener(this);
    ivBluetooth.setOnClickListener(this);
    ivPosition.setOnClickListener(this);
    tvNavBack.setOnClickListener(this);
    tvAdd.setOnClickListener(this);
    tvRemove.setOnClickListener(this);
    tvSend.setOnClickListener(this);
    tvExecute.setOnClickListener(this);
    ivBackButton.setOnClickListener(this);
    ivLaunch.setOnClickListener(this);
    ivHang.setOnClickListener(this);
    ivGuide.setOnClickListener(this);
    tvSetting.setOnClickListener(this);
    ivMain.setOnClickListener(this);
    tvSavePlan.setOnClickListener(this);
    rlWifi.setOnClickListener(this);
  }

  /**
   * Gets the map only once; later calls keep the existing map and the listeners set on it.
   */
  private void initMapIfNeeded() {
    if (aMap == null) {
      aMap = mapView.getMap();
      initMapSettings();
    }
  }

  /**
   * Sets the location style, satellite view and zoom 18, and registers this activity as map click,
   * marker click and location source; turning on the location layer leads the map to call
   * activate, which starts phone location updates.
   */
  private void initMapSettings() {
    MyLocationStyle myLocationStyle = new MyLocationStyle();
    myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.my));
    myLocationStyle.strokeColor(Color.BLACK);
    myLocationStyle.radiusFillColor(Color.argb(100, 0, 0, 180));
    myLocationStyle.anchor(0.5f, 0.5f);
    myLocationStyle.strokeWidth(1);
    aMap.setMyLocationStyle(myLocationStyle);
    aMap.setMapType(AMap.MAP_TYPE_SATELLITE);
    aMap.moveCamera(CameraUpdateFactory.zoomTo(18));
    aMap.setOnMapClickListener(this);
    aMap.setLocationSource(this);
    aMap.setOnMarkerClickListener(this);


    // The aircraft marker starts at the current telemetry position, so droneState must be set
    // before the map is initialized, as onCreate does.
    droneMarker = addPlaneMarker(
            new LatLng(droneState.getLatitude(), droneState.getLongitude()));
    // 是否可触发定位并显示定位层
    aMap.setMyLocationEnabled(true);
    aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
      @Override
      public void onCameraChange(CameraPosition cameraPosition) {

      }

      @Override
      public void onCameraChangeFinish(CameraPosition cameraPosition) {
        cameraTarget = cameraPosition.target;
      }
    });

    // Drag handling for area vertices: start snapshots the outline and picks the nearest vertex,
    // each drag step moves it in polygonPoints, and the end either keeps the move or restores the
    // vertex if a moved edge now crosses another. The filled polygon is removed at drag start and
    // drawn again only at drag end.
    aMap.setOnMarkerDragListener(new AMap.OnMarkerDragListener() {
      @Override
      public void onMarkerDrag(Marker marker) {
        if (draggedIndex != -1) {
          // Only the list changes while dragging; the overlay stays removed until the drag ends.
          polygonPoints.set(draggedIndex, marker.getPosition());
        }
      }

      @Override
      public void onMarkerDragEnd(Marker marker) {
        // A drop is rejected when no vertex was picked or when checkRouteCrossing finds a crossing
        // against the outline as it was before the drag.
        boolean isCrossing = draggedIndex != -1 && checkRouteCrossing(previousPolygon, draggedIndex, polygonPoints);
        Log.d("dayin123", "布尔值==" + isCrossing);
        if (draggedIndex == -1 || isCrossing) {
          Toast.makeText(HomeActivity.this, "请重新规划", Toast.LENGTH_SHORT).show();
          if (isCrossing) {
            // The crossing position is dropped: the point and the outline go back to before the drag.
            polygonPoints.set(draggedIndex, previousPolygon.get(draggedIndex));
            marker.setPosition(previousPolygon.get(draggedIndex));
            polygon = drawPolygon(polygonPoints);
          }
        } else {
          polygon = drawPolygon(polygonPoints);
        }
      }

      @Override
      public void onMarkerDragStart(Marker marker) {
        previousPolygon.clear();
        previousPolygon.addAll(polygonPoints);
        ArrayList<Double> vertexDistances = new ArrayList<>();
        dragStartPoint = marker.getPosition();
        for (int i = 0; i < polygonPoints.size(); i++) {
          // The vertex nearest to where the marker was picked up is the one being moved; on equal
          // distances indexOf returns the lowest index.
          vertexDistances.add((double) AMapUtils.calculateLineDistance(polygonPoints.get(i), dragStartPoint));
        }
        // -1: no area vertex to move, as for a waypoint marker while no area is drawn
        draggedIndex = vertexDistances.isEmpty() ? -1 : vertexDistances.indexOf(Collections.min(vertexDistances));
        if (polygon != null) {
          polygon.remove();
        }
      }
    });
    configureUiSettings();
  }

  private void configureUiSettings() {
    UiSettings uiSettings = aMap.getUiSettings();
    uiSettings.setZoomControlsEnabled(false);
    uiSettings.setRotateGesturesEnabled(true);
  }

  /**
   * 打开设置
   */
  private void showSettingPanel() {
    if (llChoosePlace.getVisibility() != View.VISIBLE) {
      rlSetting.setVisibility(View.VISIBLE);
      rlTitle.setVisibility(View.INVISIBLE);
      llRight.setVisibility(View.INVISIBLE);
      llFlyCtrlBar.setVisibility(View.INVISIBLE);
    }
  }

  /**
   * 清除飞控任务上的标记点
   */
  private void clearMissionMarkers() {
    if (pointEntries.size() > 0) {
      for (int i = 0; i < pointEntries.size(); i++) {
        RoutePoint pointEntry = pointEntries.get(i);
        pointEntry.getMarker().remove();
        pointEntry.getSegment().remove();
      }
      pointEntries.clear();
    }
    if (llAirPoint.getChildCount() > 0) {
      llAirPoint.removeAllViews();
    }
    if (missionItems != null) {
      missionItems.clear();
    }
    if (pointStore != null) {
      pointStore.clearPoints();
    }
    if (pointButtons != null) {
      pointButtons.clear();
    }
  }

  /**
   * Lets the user pick USB or Bluetooth, saves the pick under pref_connection_type by
   * ConnectionType name, then connects through connectOrPickDevice. USB is preselected every time
   * the dialog opens.
   */
  private void showConnectionDialog() {
    connectionDialog = new AlertDialog.Builder(this).create();
    View rootView = View.inflate(this, R.layout.show_connection, null);
    connectionDialog.setView(rootView);
    Window window = connectionDialog.getWindow();
    window.setBackgroundDrawable(ContextCompat.getDrawable(HomeActivity.this, R.drawable.shape_unlock_dialog));
    WindowManager.LayoutParams lp = window.getAttributes();
    lp.alpha = 0.9f;
    window.setAttributes(lp);
    tvConnectionOk = (TextView) rootView.findViewById(R.id.connection_ok);
    rbUsb = (RadioButton) rootView.findViewById(R.id.connection_rb_usb);
    rbBluetooth = (RadioButton) rootView.findViewById(R.id.connection_rb_blue);
    rgConnection = (RadioGroup) rootView.findViewById(R.id.connection_rg);
    rbUsb.setChecked(true);
    connectionDialog.show();
    connectionDialog.getWindow().setLayout(800, ViewGroup.LayoutParams.WRAP_CONTENT);
    tvConnectionOk.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        int checkedId = rgConnection.getCheckedRadioButtonId();
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(HomeActivity.this);
        SharedPreferences.Editor editor = sp.edit();
        if (checkedId == rbUsb.getId()) {
          editor.putString("pref_connection_type", Utils.ConnectionType.USB.name()).apply();
        } else if (checkedId == rbBluetooth.getId()) {
          editor.putString("pref_connection_type", Utils.ConnectionType.BLUETOOTH.name()).apply();
        }
        connectOrPickDevice();
        connectionDialog.dismiss();
      }
    });
  }

  /**
   * When not connected and the saved type, or AppConfig's default if none is saved, is Bluetooth,
   * opens a device picker and returns without touching the link; in every other case it calls
   * toggleConnection.
   */
  private void connectOrPickDevice() {
    boolean isConnected = drone.state.isConnected();
    if (!isConnected) {
      SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
      final String connectionType = prefs.getString("pref_connection_type", AppConfig.defaultConnectionType);
      if (Utils.ConnectionType.BLUETOOTH.name().equals(connectionType)) {
        new BTDeviceListFragment().show(getFragmentManager(), "Device selection dialog");

        return;
      }
    }
    drone.linkControl.toggleConnection();
  }

  private void openLaunchActivity() {
    Intent intent = new Intent(HomeActivity.this, LaunchActivity.class);
    startActivity(intent);
  }

  /**
   * Picks one status line and title color by priority: a red fault first (RC, accelerometer,
   * second-level voltage alarm, barometer), then a yellow warning (GPS, compass, voltage), and
   * green only when every code is 1 and gpsStatus is 4 or more. Inside a group the first matching
   * check wins. When no branch matches, as with the start value -1, the previous text stays.
   * Example: all codes 1 with gpsStatus 3 give the yellow poor-GPS message.
   */
  public void updateStatusText(int barometerStatus, int voltageStatus, int compassStatus, int gpsStatus, int accStatus, int rcStatus) {
    if (rcStatus == 3 || rcStatus == 2 || rcStatus == 0 || accStatus == 2 || accStatus == 3 || voltageStatus == 3 || barometerStatus == 0) {
      rlTitle.setBackground(ContextCompat.getDrawable(this, R.drawable.top_red));
      tvStatus.setTextColor(ContextCompat.getColor(this, R.color.red));
      if (rcStatus == 3) {
        tvStatus.setText("遥控器失控");
      } else if (rcStatus == 0) {
        tvStatus.setText("遥控器未连接");
      } else if (rcStatus == 2) {
        tvStatus.setText("遥控器未校准");
      } else if (accStatus == 2) {
        tvStatus.setText("加速度计未校准");
      } else if (accStatus == 3) {
        tvStatus.setText("加速度计震动过大");
      } else if (barometerStatus == 0) {
        tvStatus.setText("气压计故障");
      } else if (voltageStatus == 3) {
        tvStatus.setText("电压二级报警");
      }

    } else if (gpsStatus == 0 || gpsStatus == 2 || gpsStatus == 3 || compassStatus == 0 || compassStatus == 2 || compassStatus == 3 || gpsStatus == 1 || voltageStatus == 2 || voltageStatus == 0) {
      tvStatus.setTextColor(ContextCompat.getColor(this, R.color.yellow));
      rlTitle.setBackground(ContextCompat.getDrawable(this, R.drawable.top));
      if (gpsStatus == 0) {
        tvStatus.setText("GPS未连接");
      } else if (compassStatus == 0) {
        tvStatus.setText("磁罗盘未连接");
      } else if (compassStatus == 2) {
        tvStatus.setText("磁罗盘未校准");
      } else if (compassStatus == 3) {
        tvStatus.setText("磁罗盘受到干扰");
      } else if (voltageStatus == 0) {
        tvStatus.setText("电压未设置");
      } else if (voltageStatus == 2) {
        tvStatus.setText("电压一级报警");
      } else if (gpsStatus == 1) {
        tvStatus.setText("GPS未定位");
      } else if (gpsStatus == 2 || gpsStatus == 3) {
        tvStatus.setText("GPS信号差");
      }

    } else if (barometerStatus == 1 && voltageStatus == 1 && compassStatus == 1 && accStatus == 1 && rcStatus == 1 && gpsStatus >= 4) {
      tvStatus.setTextColor(ContextCompat.getColor(this, R.color.green));
      rlTitle.setBackground(ContextCompat.getDrawable(this, R.drawable.top_green));
      tvStatus.setText("可正常飞行(GPS)");
    }
  }

  /**
   * Segment test in raw degrees, latitude as x and longitude as y: t is the position along AB and
   * s along CD where the two lines cross, and both must lie in [0, 1]. The ends are inclusive, so
   * segments that touch or share an endpoint count as intersecting. Parallel or collinear segments
   * give a zero determinant and are reported as not intersecting, even when they overlap.
   */
  public boolean segmentsIntersect(ArrayList<LatLng> AB,
                                   ArrayList<LatLng> CD) {
    double x1 = AB.get(0).latitude;
    double y1 = AB.get(0).longitude;
    double x2 = AB.get(1).latitude;
    double y2 = AB.get(1).longitude;
    double x3 = CD.get(0).latitude;
    double y3 = CD.get(0).longitude;
    double x4 = CD.get(1).latitude;
    double y4 = CD.get(1).longitude;
    double s, t;
    s = (x2 - x1) * (y4 - y3)
            - (y2 - y1) * (x4 - x3);
    if (s == 0) {
      return false;
    } else {
      // Example: AB from (0,0) to (2,2) and CD from (0,2) to (2,0) give a determinant of -8 and t
      // = s = 0.5, a crossing at (1,1).
      t = ((y4 - y3) * (x3 - x1)
              - (x4 - x3) * (y3 - y1))
              / ((x2 - x1) * (y4 - y3)
              - (y2 - y1) * (x4 - x3));
      s = ((x2 - x1) * (y1 - y3)
              - (y2 - y1) * (x1 - x3))
              / ((x2 - x1) * (y4 - y3)
              - (y2 - y1) * (x4 - x3)
      );
      if ((t >= 0) && (t <= 1) &&
              (s >= 0) && (s <= 1)) {
        return true;
      } else {
        return false;
      }
    }
  }

  /**
   * Replaces the waypoint at position in missionItems; the index must match the one used in
   * pointButtons and pointEntries.
   */
  public void updatePoint(int position, MissionItem item) {
    missionItems.set(position, item);
  }

  /**
   * 飞控事件消息
   */
  @Override
  public void onDroneEvent(DroneInterfaces.DroneEventsType event, Drone drone) {
    // Every event, whatever its type, first refreshes the telemetry readouts and health status
    // from droneState and drone; only the switch at the end reacts to the event type itself.
    Log.d("XXX", "event : " + event);
    {
      tvRadar.setText(String.format(Locale.getDefault(), "%.2f", droneState.getRangefinderDistance()) + "m");
      Log.d("xyxy", "模式==" + drone.state.getMode().getNumber());
      Log.d("xyxy", "遥控器==" + drone.rcSignal.getRssi());

      // RC channel index 6 between 1000 and 1100 marks the signal normal; between 1100 and 2000
      // the flag is cleared only while flow velocity 3 reads zero. Exactly 1100, or values outside
      // 1000 to 2000, leave it unchanged.
      if (drone.rcInput.channels[6] > 1000 && drone.rcInput.channels[6] < 1100) {
        isRcSignalNormal = true;
      } else if (drone.rcInput.channels[6] > 1100 && drone.rcInput.channels[6] < 2000) {
        if (droneState.getFlowVelocity3() == 0 && isRcSignalNormal) {
          isRcSignalNormal = false;
        }
      }
    }


    // A drop rate of 3 replaces the mode name; otherwise a mode not listed below leaves the
    // previous text in place.
    if (droneState.getDropRate() == 3) {
      tvFlightMode.setText("失控");
    } else {
      if (drone.state.getMode() == ApmModes.STABILIZE) {
        tvFlightMode.setText("姿态增稳");
      } else if (drone.state.getMode() == ApmModes.ROTOR_LOITER) {
        tvFlightMode.setText("GPS速度");
      } else if (drone.state.getMode() == ApmModes.ROTOR_POSHOLD) {
        tvFlightMode.setText("GPS角度");
      } else if (drone.state.getMode() == ApmModes.ROTOR_ALT_HOLD) {
        tvFlightMode.setText("姿态定高");
      } else if (drone.state.getMode() == ApmModes.ROTOR_AB) {
        tvFlightMode.setText("AB作业");
      }
      if (drone.state.getMode() == ApmModes.ROTOR_GUIDED) {
        tvFlightMode.setText("起飞");
      } else if (drone.state.getMode() == ApmModes.ROTOR_RTL) {
        tvFlightMode.setText("返航");
      } else if (drone.state.getMode() == ApmModes.ROTOR_LAND) {
        tvFlightMode.setText("降落");
      } else if (drone.state.getMode() == ApmModes.ROTOR_HYBRID_19) {
        tvFlightMode.setText("悬停");
      } else if (drone.state.getMode() == ApmModes.ROTOR_AUTO) {
        tvFlightMode.setText("航线规划");
      }
    }
    tvGroundSpeed.setText(String.format(
            Locale.getDefault(), "%.2f", drone.speed.getGroundSpeed())
            + "m/s");
    tvClimbRate.setText(String.format(
            Locale.getDefault(), "%.2f", drone.speed.getClimbRate()) + "m/s");
    int mSatCount = droneState.getSatellites();

    tvSatCount.setText(mSatCount + "");
    double droneLatitude = droneState.getLatitude();
    double droneLongitude = droneState.getLongitude();
    updateAltitudeText();
    updateFlowText();
    double mDroneVoltage = droneState.getBatteryVoltage();
    String droneVoltage = String.valueOf(mDroneVoltage);
    tvBattery.setText(droneVoltage);
    // 从无人机中获取状态值
    barometerStatus = droneState.getErrorsCount3();
    voltageStatus = droneState.getErrorsCount4();
    compassStatus = droneState.getErrorsCount2();
    gpsStatus = droneState.getErrorsCount1();
    accStatus = droneState.getCommErrors();
    rcStatus = droneState.getDropRate();
    Log.d("xyxy", "  " + accStatus + rcStatus + gpsStatus + compassStatus + voltageStatus + barometerStatus);
    if (isHeartbeatOk) {
      // RC codes 1 and 2 light the link icons and 0 and 3 dim them; other values leave them as
      // they were.
      if (rcStatus == 1 || rcStatus == 2) {
        ivWifi.setImageLevel(1);
        ivSignal.setImageLevel(1);
      } else if (rcStatus == 0 || rcStatus == 3) {
        ivWifi.setImageLevel(0);
        ivSignal.setImageLevel(0);
      }
      updateStatusText(barometerStatus, voltageStatus, compassStatus, gpsStatus, accStatus, rcStatus);
    } else {
      tvStatus.setText("请连接设备");
      tvStatus.setTextColor(ContextCompat.getColor(this, R.color.red));
      rlTitle.setBackground(ContextCompat.getDrawable(this, R.drawable.top_red));
      ivWifi.setImageLevel(0);
      ivSignal.setImageLevel(0);
    }

    // 无人机到达最后一个航点时
    if (isMissionPending && droneState.getReachedWaypoint() == missionItems.size() - 1) {
      isMissionPending = false;
    }

    switch (event) {
      case CONNECTED: // 飞控连接
        Log.d("XXX", "蓝牙回调 ");
        // The GCS heartbeat is switched on when the link reports connected and off again on
        // DISCONNECTED.
        gcsHeartbeat.setActive(true);
        break;
      case HEARTBEAT_RESTORED: // 心跳恢复
        isHeartbeatOk = true;
        ivBluetooth.setImageLevel(1);
        ivBluetooth2.setImageLevel(1);
        ivWifi.setImageLevel(1);
        ivSignal.setImageLevel(1);
        ivSignal2.setImageLevel(1);
        ivSignal3.setImageLevel(1);
        break;
      case HEARTBEAT_FIRST: // 第一次接收到心跳消息
        isHeartbeatOk = true;
        ivBluetooth.setImageLevel(1);
        ivBluetooth2.setImageLevel(1);
        ivSignal2.setImageLevel(1);
        ivSignal3.setImageLevel(1);

        MavLinkStreamRates.setStreamRate(app.communicationService, 3, 0);
        if (isFirstHeartbeat) {
          // 进度条
          showProgress("正在读取数据...", false);
          // The progress shown on the first heartbeat closes itself after 1000 ms.
          handler.postDelayed(new Runnable() {
            @Override
            public void run() {
              dismissProgress();
            }
          }, 1000);
          isFirstHeartbeat = false;
        }
        break;
      case HEARTBEAT_TIMEOUT: // 心跳超时
        isHeartbeatOk = false;
        ivBluetooth.setImageLevel(0);
        ivBluetooth2.setImageLevel(0);
        ivWifi.setImageLevel(0);
        ivSignal.setImageLevel(0);
        ivSignal2.setImageLevel(0);
        ivSignal3.setImageLevel(0);
        tvStatus.setText("请连接设备");
        Toast.makeText(getApplicationContext(), R.string.wifi, Toast.LENGTH_LONG).show();
        Log.d("yyyttt", "tvcali==" + tvStatus.getText().toString());

        tvStatus.setTextColor(ContextCompat.getColor(this, R.color.red));
        rlTitle.setBackground(ContextCompat.getDrawable(this, R.drawable.top_red));
        ((BriteVelApp) getApplication()).setBatteryVoltage(-1.0);
        // The drop rate is set to 0 so the RC code reads 0 until new telemetry replaces it.
        droneState.setDropRate((byte) 0);
        break;
      case DISCONNECTED: // 飞控断开连接
        isHeartbeatOk = false;
        gcsHeartbeat.setActive(false);
        ivBluetooth.setImageLevel(0);
        ivBluetooth2.setImageLevel(0);

        ivWifi.setImageLevel(0);
        ivSignal.setImageLevel(0);
        ivSignal2.setImageLevel(0);
        ivSignal3.setImageLevel(0);
        // Telemetry is reset before the readouts are refreshed, so they show the values reset
        // leaves behind.
        droneState.reset();
        updateFlowText();
        tvGroundSpeed.setText(String.format(
                Locale.getDefault(), "%.2f", drone.speed.getGroundSpeed()) + "m/s");
        tvClimbRate.setText(String.format(
                Locale.getDefault(), "%.2f", drone.speed.getClimbRate()) + "m/s");
        updateAltitudeText();
        String droneVoltage2 = String.valueOf(droneState.getBatteryVoltage());
        tvBattery.setText(droneVoltage2);
        tvStatus.setTextColor(ContextCompat.getColor(this, R.color.red));
        rlTitle.setBackground(ContextCompat.getDrawable(this, R.drawable.top_red));
        tvStatus.setText("请连接设备");
        break;
      case PARAMETER:
        // AUTO_SPEED feeds the time estimate for area routes; the choose-place entry requests it.
        if (drone.parameterManager.getParameter("AUTO_SPEED") != null) {
          autoSpeed = drone.parameterManager.getParameter("AUTO_SPEED").value;
        }
        break;
      default:
        break;
    }
  }

  /**
   * 激活定位
   */
  @Override
  public void activate(LocationSource.OnLocationChangedListener onLocationChangedListener) {
    // Called by the map when its location layer turns on; the client is created only once and
    // reports to onLocationChanged every 2000 ms in high-accuracy mode.
    locationListener = onLocationChangedListener;
    if (locationClient == null) {
      locationClient = new AMapLocationClient(getApplicationContext());
      locationOption = new AMapLocationClientOption();
      locationClient.setLocationListener(this);
      // 设置定位模式为高精度模式
      locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
      // 设置定位间隔,单位毫秒
      locationOption.setInterval(2000);
      // 设置定位参数
      locationClient.setLocationOption(locationOption);
      locationClient.startLocation();
    }
  }

  @Override
  public void deactivate() {
    // Stops and destroys the client and drops the reference, so the next activate builds a new
    // one.
    locationListener = null;
    if (locationClient != null) {
      locationClient.stopLocation();
      locationClient.onDestroy();
    }
    locationClient = null;
  }

  public void updateFlowText() {
    // The spray area readout is always 0mu here; flow rate and volume come from flow velocities 1
    // and 2.
    tvFlowRate.setText(String.format("%.1f", droneState.getFlowVelocity1()) + "L/min");
    tvSprayArea.setText("0mu");
    tvFlowVolume.setText(String.format("%.1f", droneState.getFlowVelocity2()) + "L");
  }

  /**
   * 高度显示
   */
  public void updateAltitudeText() {
    tvAltitude.setText(String.format("%3.1f", droneState.getAltitude()) + "m");
  }

  /**
   * Renumbers the waypoint buttons 1 to n after a deletion so each label matches its list
   * position.
   */
  public void refreshPointNumbers() {
    if (pointButtons != null && pointButtons.size() > 0) {
      for (int i = 0; i < pointButtons.size(); i++) {
        pointButtons.get(i).setText("" + (i + 1));
      }
    }
  }

  /**
   * The first press shows a prompt; a second press within 2000 ms ends all activities through the
   * app. Example: presses 1.5 s apart exit, presses 3 s apart show the prompt again.
   */
  public void handleBackPress() {
    long currentTime = System.currentTimeMillis();
    if (currentTime - lastBackPressTime > 2000) {
      Toast.makeText(HomeActivity.this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
      lastBackPressTime = System.currentTimeMillis();
    } else {
      app.finishActivities();
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // 9700 is the request code used when the wifi area opens Wi-Fi settings; coming back cancelled
    // reconnects the link if it is down.
    if (requestCode == 9700 && resultCode == RESULT_CANCELED) {
      if (!drone.state.isConnected())
        drone.linkControl.toggleConnection();
    }
  }

  @Override
  public void onBackPressed() {
    handleBackPress();
  }

  @Override
  public void onClick(View view) {
    // Every click drops the guided temp marker and ends point picking and editing before the view
    // is handled.
    if (tempMarker != null) {
      tempMarker.remove();
      tempMarker = null;
    }
    isEditingPoint = false;
    isPointPicking = false;
    switch (view.getId()) {
      case R.id.wifi:
        Intent WiFiIntent;
        WiFiIntent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        startActivityForResult(WiFiIntent, 9700);
        break;
      case R.id.first_iv:
        flFirstTip.setVisibility(View.GONE);
        break;
      case R.id.iv_position:
        View positionView = getLayoutInflater().inflate(R.layout.ll_position, null);
        // The popup's two buttons are routed back into this same onClick.
        AppUtils.showPersistentPopup(this, 230, ViewGroup.LayoutParams.WRAP_CONTENT, ivPosition, positionView);
        ivPositionFly = (ImageView) positionView.findViewById(R.id.tv_positin_fly);
        ivPositionMy = (ImageView) positionView.findViewById(R.id.tv_positin_my);
        ivPositionFly.setOnClickListener(this);
        ivPositionMy.setOnClickListener(this);
        break;
      case R.id.tv_positin_fly:
        isLocateDrone = true;
        AppUtils.dismissPopup();
        break;

      case R.id.tv_positin_my:
        isLocateMyPosition = true;
        AppUtils.dismissPopup();
        break;

      case R.id.tv_nav_back:
        // Leaves the waypoint screen: restores the flight bars, clears all waypoints and resets
        // the add, remove and running flags.
        setFlyBarVisible(true);
        clearMissionMarkers();
        isAddingPoints = false;
        isRemovingPoints = false;
        isMissionRunning = false;
        tvAdd.setTextColor(getResources().getColor(R.color.white));
        tvRemove.setTextColor(getResources().getColor(R.color.white));
        break;
      case R.id.tv_add:
        tvAdd.setTextColor(getResources().getColor(R.color.orange));
        tvRemove.setTextColor(getResources().getColor(R.color.white));
        // Add and remove modes can't be switched while a mission is being sent, though the button
        // colors still change.
        if (!isMissionRunning) {
          isAddingPoints = true;
          isRemovingPoints = false;
        }
        break;
      case R.id.tv_remove:
        tvRemove.setTextColor(getResources().getColor(R.color.orange));
        tvAdd.setTextColor(getResources().getColor(R.color.white));
        if (!isMissionRunning) {
          isRemovingPoints = true;
          isAddingPoints = false;
        }

        break;
      case R.id.tv_execute:
        // Sends missionItems and starts SendWaitTask, which after 5 s either broadcasts the
        // mission action that asks about execution or reports failure; tapping again while running
        // broadcasts that action again.
        if (!isMissionRunning) {
          if (!drone.state.isConnected()) {
            Toast.makeText(this, R.string.link_unable, Toast.LENGTH_SHORT).show();
          } else {
            isMissionRunning = true;
            pointStore.sendMission(missionItems);
            setFlyBarVisible(false);
            currentMissionIndex = 0;
            new SendWaitTask().execute();
          }
        } else {
          sendBroadcast(new Intent("com.calmevel.android.ACTION_MISSION_FAIL"));

        }
        break;
      case R.id.tv_execute_place:
        // Area routes need 2 to 249 points. Each map point is turned into WGS-84 and becomes a
        // waypoint at altitude 0 with no delay, and the outcome is read 1000 ms later from system
        // status and mission ack type. Any other count skips the if and reaches the warning toast.
        if (routePoints != null && routePoints.size() > 1 && routePoints.size() < 250) {
          Altitude routeAltitude = new Altitude(0.0);
          uploadItems.clear();
          for (LatLng routePoint : routePoints) {
            double[] wgs = CoordinateConverter.gcj02ToWgs84(routePoint.latitude, routePoint.longitude);
            uploadItems.add(new Waypoint(drone.mission, new Coord3D(wgs[0], wgs[1], routeAltitude), 0));
          }
          pointStore.sendMission(uploadItems);
          tvSendPlace.setEnabled(true);
          tvSendPlace.setAlpha(1.0f);
          handler.postDelayed(new Runnable() {
            @Override
            public void run() {
              // Ack type 0 counts as accepted: with status 3 the send screen also opens, with
              // status 4 only a confirmation shows, and a nonzero ack reports failure. Other
              // combinations show nothing.
              if (droneState.getSystemStatus() == 3 && droneState.getMissionAckType() == 0) {
                Toast.makeText(HomeActivity.this, "发送完成", Toast.LENGTH_SHORT).show();
                openSendFly();
              } else if (droneState.getSystemStatus() == 4 && droneState.getMissionAckType() == 0) {
                Toast.makeText(HomeActivity.this, "发送完成", Toast.LENGTH_SHORT).show();
              } else if (droneState.getMissionAckType() != 0) {
                Toast.makeText(HomeActivity.this, "发送失败，请重新发送", Toast.LENGTH_SHORT).show();
              }
            }
          }, 1000);
          break;
        }
        Toast.makeText(this, "请保证有航点并少于250个", Toast.LENGTH_SHORT).show();
        break;
      case R.id.tv_back:
        // The return screen opens only at system status 4, and the waypoints are cleared then; the
        // launch screen below needs status 3.
        if (droneState.getSystemStatus() == 4) {
          isReturning = false;
          Intent returnIntent = new Intent(HomeActivity.this, BackActivity.class);
          startActivity(returnIntent);

          clearMissionMarkers();
        }

        break;
      case R.id.tv_launch:
        isReturning = false;
        if (droneState.getSystemStatus() == 3) {
          openLaunchActivity();
        }
        break;
      case R.id.tv_hang:
        Intent stopIntent = new Intent(HomeActivity.this, StopActivity.class);
        startActivity(stopIntent);
        isReturning = true;
        break;
      case R.id.tv_guide:
        // Offers three paths, each handled by a case below: manual waypoint planning, drawing an
        // area, or opening a saved route.
        tipDialog = new AlertDialog.Builder(this).create();
        View dialogView = View.inflate(this, R.layout.dialog_location, null);
        tipDialog.setView(dialogView);
        Window mWindow2 = tipDialog.getWindow();
        mWindow2.setBackgroundDrawable(ContextCompat.getDrawable(HomeActivity.this, R.drawable.shape_unlock_dialog));
        WindowManager.LayoutParams lp2 = mWindow2.getAttributes();
        lp2.alpha = 0.9f;
        mWindow2.setAttributes(lp2);
        tvAirlinePlan = dialogView.findViewById(R.id.bt_airline_plan);
        tvAirlinePlan.setOnClickListener(this);
        tvChoosePlace = dialogView.findViewById(R.id.choose_place);
        tvChoosePlace.setOnClickListener(this);
        tvChooseMy = dialogView.findViewById(R.id.choose_my);
        tvChooseMy.setOnClickListener(this);
        tipDialog.show();
        tipDialog.getWindow().setLayout(700, ViewGroup.LayoutParams.WRAP_CONTENT);
        break;

      case R.id.bt_airline_plan:
        // Manual planning shows the waypoint bar and starts from an empty mission.
        isDrawingPolygon = false;
        tipDialog.dismiss();
        setFlyBarVisible(false);
        clearMissionMarkers();

        break;
      case R.id.choose_place:
        // Area drawing keeps the send button disabled until a route is uploaded, makes map clicks
        // add vertices and requests AUTO_SPEED for the time estimate.
        tvSendPlace.setEnabled(false);
        tvSendPlace.setAlpha(0.5f);
        llFlyCtrlBar.setVisibility(View.GONE);
        llChoosePlace.setVisibility(View.VISIBLE);
        tipDialog.dismiss();
        isDrawingPolygon = true;
        drone.parameterManager.requestParameter("AUTO_SPEED");
        break;
      case R.id.choose_my:
        tipDialog.dismiss();
        // Saved routes are read fresh from the database; the swipe items are edit, open and
        // delete, matching indexes 0, 1 and 2 in SwipeListener.
        planList = pointLineDao.queryBuilder().build().list();
        myDialog = new AlertDialog.Builder(this).create();
        View plansView = View.inflate(this, R.layout.dialog_my, null);
        tvCloseMy = plansView.findViewById(R.id.closeMy);
        tvCloseMy.setOnClickListener(this);
        swipeListView = plansView.findViewById(R.id.myListview);
        planAdapter = new ItemAdapter(this, planList);
        swipeListView.setAdapter(planAdapter);
        SwipeMenuCreator creator = new SwipeMenuCreator() {
          @Override
          public void create(SwipeMenu menu) {
            SwipeMenuItem openItem = new SwipeMenuItem(getApplicationContext());
            openItem.setBackground(new ColorDrawable(Color.rgb(0xC9, 0xC9, 0xCE)));
            openItem.setWidth(AppUtils.dpToPx(HomeActivity.this, 60));
            openItem.setIcon(R.drawable.btn_edit);
            menu.addMenuItem(openItem);
            SwipeMenuItem openItem2 = new SwipeMenuItem(getApplicationContext());
            openItem2.setBackground(ContextCompat.getDrawable(HomeActivity.this, R.color.my_blue));
            openItem2.setWidth(AppUtils.dpToPx(HomeActivity.this, 60));
            openItem2.setTitle("Open");
            openItem2.setTitleSize(18);
            openItem2.setTitleColor(Color.WHITE);
            menu.addMenuItem(openItem2);
            SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
            deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
            deleteItem.setWidth(AppUtils.dpToPx(HomeActivity.this, 60));
            deleteItem.setIcon(R.drawable.delete_btn);
            menu.addMenuItem(deleteItem);
          }
        };
        myDialog.setView(plansView);
        Window mWindow3 = myDialog.getWindow();
        mWindow3.setBackgroundDrawable(ContextCompat.getDrawable(HomeActivity.this, R.drawable.shape_unlock_dialog));
        WindowManager.LayoutParams lp3 = mWindow3.getAttributes();
        lp3.alpha = 0.9f;
        mWindow3.setAttributes(lp3);
        myDialog.setCancelable(false);
        myDialog.show();
        myDialog.getWindow().setLayout(1000, 800);
        swipeListView.setMenuCreator(creator);
        swipeListView.setOnMenuItemClickListener(new HomeActivity.SwipeListener());
        break;
      case R.id.btnSave2:
        // Resends uploadItems as built by the last execute-place tap.
        if (routePoints != null && routePoints.size() > 1 && routePoints.size() < 250) {
          Log.d("demo999", "yyy");
          pointStore.sendMission(uploadItems);
          Toast.makeText(this, "发送已执行", Toast.LENGTH_SHORT).show();
        }
        break;
      case R.id.btnSave:
        // An empty name keeps the edit dialog open; otherwise the stored route whose pointId
        // equals the selected id is renamed, and dismissing the dialog reopens and reloads the
        // list.
        if (AppUtils.isEmpty(etName.getText().toString())) {
          Toast.makeText(this, "名称不能为空", Toast.LENGTH_LONG).show();
          break;
        }
        DeviceItem changeItem = pointLineDao.queryBuilder().where(PointLineDao.Properties.pointId.eq(selectedPlan.getId())).build().unique();
        if (changeItem != null) {
          changeItem.setName(etName.getText().toString());
          pointLineDao.update(changeItem);
        }
        editDialog.dismiss();
        break;
      case R.id.closeMy:
        myDialog.dismiss();
        break;
      case R.id.tvClose:
        noticeDialog.dismiss();
        break;
      case R.id.ivMain:
      case R.id.bt_bluetooth:
        // When not connected this opens the connection choice; when connected it calls
        // toggleConnection.
        if (!drone.state.isConnected()) {
          showConnectionDialog();
        } else {
          drone.linkControl.toggleConnection();
        }
        break;
      case R.id.setting:
        showSettingPanel();
        break;
      case R.id.tv_setting_back:
        rlSetting.setVisibility(View.GONE);
        rlTitle.setVisibility(View.VISIBLE);
        llRight.setVisibility(View.VISIBLE);
        llFlyCtrlBar.setVisibility(View.VISIBLE);
        break;
      case R.id.tv_send_place:
        Intent intent = new Intent(this, ExcuteActivity.class);
        startActivity(intent);
        break;
      case R.id.tv_shuru:
        // Needs at least three vertices. An area over 10000 square meters is thrown away and
        // drawing restarts from vertex 1; otherwise a first route is made with 2 m spacing at 0
        // degrees and the route controls appear.
        if (polygonPoints.size() > 2) {
          isDrawingPolygon = false;
          if (routeLine != null) {
            routeLine.remove();
          }
          if (startMarker != null) {
            startMarker.remove();
          }
          if (endMarker != null) {
            endMarker.remove();
          }
          //计算面积
          double polygonArea = calculatePolygonArea(polygonPoints);
          if (polygonArea > 10000) {
            isDrawingPolygon = true;
            polygonPoints.clear();
            markerCount = 0;
            Toast.makeText(HomeActivity.this, "面积过大，请重新规划", Toast.LENGTH_LONG).show();
            if (polygon != null) {
              polygon.remove();
            }
            for (int i = 0; i < pointMarkers.size(); i++) {
              pointMarkers.get(i).remove();
            }
            break;
          }
          routePoints.clear();
          metersPerDegreeLat = AMapUtils.calculateLineDistance(polygonPoints.get(0), new LatLng(polygonPoints.get(0).latitude + 1, polygonPoints.get(0).longitude));
          // 2 m matches the smallest spacing of the distance bar, and routeSpacing is set to 2
          // below so later seek bar changes can rebuild the route.
          generateGridRoute(polygonPoints, routePoints, 2.0f / metersPerDegreeLat, 0.0);
          routeLine = addRouteLine(routePoints);
          for (int i = 0; i < pointMarkers.size(); i++) {
            pointMarkers.get(i).remove();
          }
          startMarker = addStartMarker(routePoints.get(0));
          endMarker = addEndMarker(routePoints.get(routePoints.size() - 1));
          llSeekbar.setVisibility(View.VISIBLE);
          toggleSwitch.setVisibility(View.VISIBLE);
          tvSeekValue.setVisibility(View.VISIBLE);
          // 显示面积
          tvArea.setVisibility(View.VISIBLE);
          // 显示路线长度
          tvRoadLength.setVisibility(View.VISIBLE);
          tvRoadTime.setVisibility(View.VISIBLE);
          tvSavePlan.setVisibility(View.VISIBLE);
          tvPlan.setVisibility(View.GONE);
          tvInput.setVisibility(View.GONE);
          routeSpacing = 2;
          // The area readout divides square meters by 666 and labels it mu, so 6660 square meters
          // shows S:10.0mu. Length and time use the same formulas as the seek bars.
          tvArea.setText("S:" + String.format(Locale.getDefault(), "%.1f", polygonArea / 666) + "mu");
          tvRoadLength.setText("L:" + String.format(Locale.getDefault(), "%.1f", calculateRouteLength(routePoints)) + "m");
          if (autoSpeed != 0) {
            tvRoadTime.setText("T:" + String.format(Locale.getDefault(), "%.1f", calculateRouteLength(routePoints) / (autoSpeed / 100)) + "s");
          }
        }
        break;
      case R.id.tv_place_back:
        // Leaves the area screen and resets all route state; aMap.clear() wipes every overlay,
        // including the aircraft marker, which is therefore added again at the end.
        markerCount = 0;
        tvInput.setEnabled(true);
        llSeekbar.setVisibility(View.GONE);
        toggleSwitch.setVisibility(View.GONE);
        tvSeekValue.setVisibility(View.GONE);
        // 隐藏面积
        tvArea.setVisibility(View.GONE);
        // 隐藏路线长度
        tvRoadLength.setVisibility(View.GONE);
        tvRoadTime.setVisibility(View.GONE);
        tvPlan.setVisibility(View.VISIBLE);
        tvSavePlan.setVisibility(View.GONE);
        tvInput.setVisibility(View.VISIBLE);
        angleSeekBar.setProgress(0);
        distanceSeekBar.setProgress(0);
        if (startMarker != null) {
          startMarker.remove();
        }
        if (endMarker != null) {
          endMarker.remove();
        }
        isFirstPlanning = true;
        polygonPoints.clear();
        aMap.clear();
        routePoints.clear();
        isDrawingPolygon = false;
        llChoosePlace.setVisibility(View.GONE);
        llFlyCtrlBar.setVisibility(View.VISIBLE);
        if (pointStore != null) {
          pointStore.clearPoints();
        }
        uploadItems.clear();
        droneMarker = addPlaneMarker(
                new LatLng(droneState.getLatitude(), droneState.getLongitude()));
        break;
      case R.id.tvSavePlan:
        // The route is stored as JSON of the map points under a timestamp name, so reopening draws
        // the same map coordinates without conversion.
        String planName = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        Gson gson = new Gson();
        String planPoint = gson.toJson(routePoints);
        DeviceItem item = new DeviceItem(null, planName, planPoint);
        pointLineDao.insert(item);
        Toast.makeText(HomeActivity.this, "保存航点成功", Toast.LENGTH_LONG).show();
        break;
      default:
        break;
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Order matters here: droneState is set before the map is initialized because the aircraft
    // marker reads it, views are bound before listeners are attached, and the link is toggled
    // after the drone listener is registered so connection events reach onDroneEvent.
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_home);
    mapView = (MapView) findViewById(R.id.map);
    mapView.onCreate(savedInstanceState);
    isHeadingMode = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("pref_heading_mode",
            false);
    droneState = TelemetryData.getInstance();
    vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
    // The filter takes the actions handled by ActionReceiver, at priority 1000.
    IntentFilter filter = new IntentFilter();
    filter.setPriority(1000);
    filter.addAction("jiyi_unlock_action");
    filter.addAction("jiyi_up_action");
    filter.addAction("jiyi_check_action");
    filter.addAction("jiyi_drone_close_action");
    filter.addAction("com.calmevel.android.ACTION_MISSION_FAIL");
    filter.addAction("jiyi_keepup_action");
    filter.addAction("jiyi_keepdown_action");
    filter.addAction("jiyi_keepstop_action");
    filter.addAction("jiyi_keepback_action");
    filter.addAction("jiyi_keepback_action_fail");
    filter.addAction("jiyi_keepback_action_success");
    filter.addAction("jiyi_jiasuduji_action");
    filter.addAction("jiyi_compass_action");
    filter.addAction("jiyi_yaogan_action");
    filter.addAction("data");
    filter.addAction("jiyi_excute_action");
    receiver = new HomeActivity.ActionReceiver();
    AppUtils.registerPrivateReceiver(this, receiver, filter);
    drone = app.drone;
    pointStore = app.pointStore;
    communicationService = app.communicationService;
    // Saved routes live in a local database named point-db, reached through this DAO.
    pointLineDao = new DaoMaster(new DaoMaster.DevOpenHelper(this, "point-db").getWritableDb()).newSession().getPointLineDao();
    // Heartbeat sender for this drone; it is switched on by CONNECTED and off by DISCONNECTED in
    // onDroneEvent.
    gcsHeartbeat = new GCSHeartbeat(this.drone, 1);
    initMapIfNeeded();
    initViews();
    registerClickListeners();
    drone.linkControl.toggleConnection();
    SharedPreferences sp2 = HomeActivity.this.getSharedPreferences("share", Context.MODE_PRIVATE);
    // 判断是否是第一次运行
    boolean isFirstRun = sp2.getBoolean("isFirstRun", true);
    SharedPreferences.Editor spd2 = sp2.edit();
    // The guide tip shows only on the first run; the flag is saved at once so the tip doesn't come
    // back, and on later runs the tip overlay is hidden.
    if (isFirstRun) {
      new ShowTipsBuilder(this)
              .setTarget(rlWifi)
              .setTitle(getString(R.string.intro))
              .setDescription(getString(R.string.intro2))
              .setDelay(500)
              .build()
              .show(this);
      spd2.putBoolean("isFirstRun", false);
      spd2.apply();
    } else {
      flFirstTip.setVisibility(View.GONE);
    }
    showSettingPanel();
    tvTitle = (TextView) findViewById(R.id.tvTitle);
    tvTitle.setText(getString(R.string.rcs));
    app = (BriteVelApp) getApplication();
    // normalFragment is null on a fresh instance, so the normal tab is added here; cbSwitch later
    // swaps it with the senior tab.
    if (normalFragment == null) {
      // 初始化标签页Fragment
      normalFragment = new NormalFragment();
      normalFragment.setTitleView(tvTitle);
      getSupportFragmentManager().beginTransaction()
              .add(R.id.fragNormalSet, normalFragment)
              .commit();
    } else {
      getSupportFragmentManager().beginTransaction().show(normalFragment).commit();

    }
    // 屏幕常亮
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Unregisters the receiver and releases the map before the process is ended by System.exit.
    this.unregisterReceiver(receiver);
    // 销毁地图
    mapView.onDestroy();
    System.exit(0);
    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
  }

  @Override
  public void onLocationChanged(AMapLocation amapLocation) {
    // Each successful phone location update also moves and turns the aircraft marker from
    // telemetry, so the marker follows the location interval rather than drone events.
    if (locationListener != null && amapLocation != null) {
      if (amapLocation.getErrorCode() == 0) {
        // 显示系统小蓝点
        locationListener.onLocationChanged(amapLocation);
        if (isLocateMyPosition) {
          CameraUpdate update = CameraUpdateFactory.changeLatLng(new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude()));
          aMap.animateCamera(update);
          isLocateMyPosition = false;
        }
        if (isLocateDrone) {
          CameraUpdate update = CameraUpdateFactory.changeLatLng(new LatLng(droneState.getLatitude(), droneState.getLongitude()));
          aMap.animateCamera(update);
          isLocateDrone = false;
        }

        LatLng droneLocation = new LatLng(droneState.getLatitude(), droneState.getLongitude());
        // 将无人机的移动显示到地图上
        droneMarker.setPosition(droneLocation);
        // The marker angle is 360 minus the yaw; a yaw of 90 gives 270.
        droneMarker.setRotateAngle(360.0f - (float) droneState.getYaw());

        if (isHeartbeatOk) {
          if (drone.state.isFlying()) {
            // 手机的位置
            LatLng userLocation = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
            // Distance to the aircraft shows only with a live heartbeat while flying; anything
            // over 2000 m shows as >2000m.
            float distanceToDrone = AMapUtils.calculateLineDistance(userLocation, droneLocation);
            if (distanceToDrone > 2000) {
              tvDistance.setText(">2000m");
            } else {
              tvDistance.setText(String.format("%sm", Integer.toString((int) distanceToDrone)));
            }
          }
        }
      } else {
        String errText = "定位失败," + amapLocation.getErrorCode() + ": " + amapLocation.getErrorInfo();
        Log.e("AmapErr", errText);
      }
    }
  }

  @Override
  public void onMapClick(LatLng latLng) {
    /**
     * 坐标转换
     */
    double[] transWgsPoint = CoordinateConverter.gcj02ToWgs84(latLng.latitude, latLng.longitude);
    // point is the click in WGS-84, used for the drone and for waypoints; area vertices and all
    // markers keep the map's own latLng.
    LatLng point = new LatLng(transWgsPoint[0], transWgsPoint[1]);
    if (isPointPicking) {
      // 从共享参数读取自动平移开关
      loadAutoPanPreference();
      if (drone.state.isConnected()) {
        // An idle guided point gets a new coordinate and a fresh temp marker; otherwise the target
        // is changed and any exception is ignored.
        if (drone.guidedPoint.isIdle()) {
          Coord2D guidedCoord = MissionItemFactory.createItem(point);
          drone.guidedPoint.newGuidedCoord(guidedCoord);
          if (tempMarker != null) {
            tempMarker.remove();
            tempMarker = null;
          }
          tempMarker = addNumberedMarker(latLng);
        }
        // 在已有点的基础上增加航点
        else {
          try {

            Coord2D guidedCoord = MissionItemFactory.createItem(point);
            drone.guidedPoint.changeGuidedCoord(guidedCoord);
          } catch (Exception e) {
          }
        }
      }
    }

    if (isDrawingPolygon) {
      // The first three vertices are taken without checks and without a filled area; from the
      // fourth on, a click that would make the outline cross itself is ignored, and an accepted
      // one redraws the polygon with the new vertex.
      if (polygonPoints.size() >= 3) {
        if (crossesPolygonEdge(polygonPoints, latLng) == false) {
          // 如果老的区域标记不为空则删除
          if (polygon != null) {
            polygon.remove();
          }
          polygonPoints.add(latLng);
          Marker tmpMarker = addNumberedMarker(latLng);
          polygon = drawPolygon(polygonPoints);
          pointMarkers.add(tmpMarker);
        }
      } else {
        Marker tmpMarker = addNumberedMarker(latLng);
        polygonPoints.add(latLng);
        Log.d("kobeb", "点击的点latlng==" + latLng);
        pointMarkers.add(tmpMarker);
      }
    }

    if (isAddingPoints) {
      // Adds one manual waypoint: a numbered marker, a green leg from the previous waypoint or
      // from the aircraft, a button in the row, and a WGS-84 waypoint at 10 m with the default
      // delay; the four parallel lists grow together.
      RoutePoint pointWithLine = new RoutePoint();
      Marker marker = addNumberedMarker(latLng);
      Polyline segment;
      //如果添加的标在序号为1的标点为第一个航点的时候与无人机连线否则与上一个航点连线
      if (pointEntries.size() < 1) {
        segment = addSegment(new LatLng(droneState.getLatitude(), droneState.getLongitude()), latLng);
      } else {
        segment = addSegment(pointEntries.get(pointEntries.size() - 1).getMarker().getPosition(), latLng);
      }
      // 设置航点描述
      View inflate = LayoutInflater.from(this).inflate(R.layout.button_point, null);
      final Button btnPoint = (Button) inflate.findViewById(R.id.bt_point);
      llAirPoint.addView(inflate);
      pointWithLine.setMarker(marker);
      pointWithLine.setSegment(segment);
      pointWithLine.setButton(btnPoint);
      pointEntries.add(pointWithLine);
      missionItems.add(new Waypoint(drone.mission, new Coord3D(point.latitude, point.longitude, new Altitude(10)), defaultStopTime));
      pointButtons.add(btnPoint);
      btnPoint.setText("" + pointButtons.size());
      btnPoint.setTextColor(Color.BLUE);
      btnPoint.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // 获取到所点击的航点
          final int selectedIndex = pointButtons.indexOf((Button) v);
          /*删除航点*/
          if (isRemovingPoints && !isMissionRunning) {
            // 通过索引获得航点描述
            final RoutePoint selectedEntry = pointEntries.get(selectedIndex);
            // Deleting keeps the legs connected: the last point just goes, the successor of the
            // first point is relinked to the aircraft, and the successor of a middle point is
            // relinked to its predecessor. Example: deleting 2 from 1-2-3 draws a new leg from 1
            // to 3.
            if (selectedIndex == pointEntries.size() - 1) {
              selectedEntry.getMarker().remove();
              selectedEntry.getSegment().remove();
              pointEntries.remove(selectedEntry);
              pointButtons.remove(selectedIndex);
              llAirPoint.removeViewAt(selectedIndex);
            } else if (selectedIndex == 0) {
              selectedEntry.getMarker().remove();
              selectedEntry.getSegment().remove();
              llAirPoint.removeViewAt(0);
              pointButtons.remove(0);
              pointEntries.remove(selectedIndex);
              final RoutePoint newEntry = pointEntries.get(0);
              newEntry.getSegment().remove();
              LatLng from = new LatLng(droneState.getLatitude(), droneState.getLongitude());
              LatLng to = newEntry.getMarker().getPosition();
              Polyline newSegment = addSegment(from, to);
              newEntry.setSegment(newSegment);
            } else {
              selectedEntry.getMarker().remove();
              selectedEntry.getSegment().remove();
              pointEntries.remove(selectedIndex);
              pointButtons.remove(selectedIndex);
              llAirPoint.removeViewAt(selectedIndex);
              final RoutePoint newEntry = pointEntries.get(selectedIndex);
              newEntry.getSegment().remove();
              LatLng from = pointEntries.get(selectedIndex - 1).getMarker().getPosition();
              LatLng to = newEntry.getMarker().getPosition();
              Polyline newSegment = addSegment(from, to);
              newEntry.setSegment(newSegment);
            }
            // 刷新航点的描述状态
            refreshPointNumbers();
            // The mission item is taken by the same index, so missionItems must still be in step
            // with pointEntries; it is also removed from pointStore.
            MissionItem item = missionItems.get(selectedIndex);
            missionItems.remove(item);
            pointStore.removeItem(item);
          } else {
            // Outside delete mode, or while a mission is being sent, a tap opens the waypoint
            // editor instead.
            MissionItem item = missionItems.get(selectedIndex);
            showPointInfoDialog(selectedIndex, item);

          }
        }
      });

    }

  }

  @Override
  public boolean onMarkerClick(Marker marker) {
    // Returns true, so marker clicks count as handled and the map does nothing further with them.
    if (aMap != null) {

    }
    return true;
  }

  @Override
  protected void onPause() {
    super.onPause();
    mapView.onPause();
  }

  @Override
  protected void onResume() {
    super.onResume();
    mapView.onResume();
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    //在activity执行onSaveInstanceState时执行mapView.onSaveInstanceState (outState)，保存地图当前的状态
    mapView.onSaveInstanceState(outState);
  }

  @Override
  protected void onStart() {
    super.onStart();

  }

  @Override
  protected void onStop() {
    super.onStop();
    Log.d("XXX", "stop");
  }

  /**
   * Turns named broadcasts into drone commands and on-screen feedback; each action is compared
   * separately, so an intent triggers only the blocks for its own action.
   */
  private class ActionReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      // 飞控开锁
      if (action.equals("jiyi_unlock_action")) {
        // Takeoff here passes 2.5; the keepup action below first switches to GUIDED and passes 50.
        HomeActivity.this.drone.state.doTakeoff(2.5);
      }
      // 开始起飞
      if (action.equals("jiyi_up_action")) {
        Log.d("XXX", "解锁-收到起飞广播");
        View up = HomeActivity.this.getLayoutInflater().inflate(R.layout.popuwindow_launch_success, null);
        AppUtils.showPopup(HomeActivity.this, 400, 100, ivLaunch, up);
        showLaunchPopup = false;
      }
      if (action.equals("jiyi_keepup_action")) {
        Toast.makeText(HomeActivity.this, R.string.nav_rise, Toast.LENGTH_LONG).show();
        HomeActivity.this.drone.state.changeFlightMode(ApmModes.ROTOR_GUIDED);
        HomeActivity.this.drone.state.doTakeoff((double) 50);
        clearMissionMarkers();
      }
      if (action.equals("jiyi_keepdown_action")) {
        Toast.makeText(HomeActivity.this, R.string.nav_down, Toast.LENGTH_LONG).show();
        HomeActivity.this.drone.state.changeFlightMode(ApmModes.ROTOR_LAND);
      }
      if (action.equals("jiyi_keepstop_action")) {
        View hang = HomeActivity.this.getLayoutInflater().inflate(R.layout.popuwindow2, null);
        AppUtils.showPopup(HomeActivity.this, 400, 100, ivHang, hang);
        HomeActivity.this.drone.state.changeFlightMode(ApmModes.ROTOR_HYBRID_19);
        clearMissionMarkers();
      }
      if (action.equals("jiyi_keepback_action")) {
        // The shared returnHomeRequested flag is set before switching to RTL.
        AppState.returnHomeRequested = true;
        HomeActivity.this.drone.state.changeFlightMode(ApmModes.ROTOR_RTL);
        clearMissionMarkers();
      }
      if (action.equals("jiyi_keepback_action_success")) {
        View back = HomeActivity.this.getLayoutInflater().inflate(R.layout.popuwindow3, null);
        TextView backTip = (TextView) back.findViewById(R.id.tvWarn);
        backTip.setText("自动返航操作成功");
        AppUtils.showPopup(HomeActivity.this, 400, 100, ivBackButton, back);
      }
      if (action.equals("jiyi_keepback_action_fail")) {
        View back = HomeActivity.this.getLayoutInflater().inflate(R.layout.popuwindow3, null);
        TextView backTip = (TextView) back.findViewById(R.id.tvWarn);
        backTip.setText("自动返航操作失败");
        AppUtils.showPopup(HomeActivity.this, 400, 100, ivBackButton, back);
      }
      if (action.equals("jiyi_drone_close_action")) {
        View down = HomeActivity.this.getLayoutInflater().inflate(R.layout.popuwindow, null);
        AppUtils.showPopup(HomeActivity.this, 400, 100, ivLaunch, down);
        showLaunchPopup = true;
      }
      // 加速度计校准
      if (action.equals("jiyi_jiasuduji_action")) {
        HomeActivity.this.tvStatus.setText("加速度计正在校准");
      }
      // 磁罗盘校准
      if (action.equals("jiyi_compass_action")) {
        HomeActivity.this.tvStatus.setText("磁罗盘正在校准");
      }
      // 执行航线
      if (action.equals("jiyi_excute_action")) {
        // An area route starts only at system status 4; the ack type is then set to -1, which the
        // upload checks do not treat as accepted.
        if (HomeActivity.this.droneState.getSystemStatus() == 4) {
          HomeActivity.this.drone.state.changeFlightMode(ApmModes.ROTOR_AUTO);
          llSeekbar.setVisibility(View.GONE);
          toggleSwitch.setVisibility(View.GONE);
          tvSeekValue.setVisibility(View.GONE);
          droneState.setMissionAckType((byte) -1);
          Toast.makeText(HomeActivity.this, "执行成功", Toast.LENGTH_SHORT).show();
        } else {
          Toast.makeText(HomeActivity.this, "飞控未收到航线", Toast.LENGTH_SHORT).show();
        }
      }

      if (action.equals("com.calmevel.android.ACTION_MISSION_FAIL")) {
        // This action both confirms the upload and asks whether to fly it. Choosing execute
        // switches to AUTO only if a manual mission is still marked running, then marks it pending
        // so onDroneEvent can clear it at the last waypoint.
        Toast.makeText(HomeActivity.this, R.string.points_send_successes, Toast.LENGTH_SHORT).show();
        new AlertDialog.Builder(HomeActivity.this).setTitle("系统提示")
                .setMessage("是否执行该航线？")
                .setPositiveButton("执行", new DialogInterface.OnClickListener() {
                  @Override
                  public void onClick(DialogInterface dialogInterface, int which) {
                    if (isMissionRunning) {
                      HomeActivity.this.drone.state.changeFlightMode(ApmModes.ROTOR_AUTO);
                      setFlyBarVisible(true);
                      isAddingPoints = false;
                      isMissionRunning = false;
                      isMissionPending = true;
                      tvAdd.setTextColor(getResources().getColor(R.color.white));
                      tvRemove.setTextColor(getResources().getColor(R.color.white));

                    }
                  }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                  @Override
                  public void onClick(DialogInterface dialogInterface, int which) {
                    dialogInterface.dismiss();
                  }
                })
                .create()
                .show();
      }
    }
  }

  /**
   * Handles the edit, open and delete buttons of a saved route, indexed 0, 1 and 2 as added by the
   * choose_my menu creator. The list is read again from the database first, so position refers to
   * the current rows.
   */
  class SwipeListener implements SwipeMenuListView.OnMenuItemClickListener {


    @Override
    public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
      planList = pointLineDao.queryBuilder().build().list();
      selectedPlan = planList.get(position);
      switch (index) {
        // 编辑
        case 0:
          // Edit closes both dialogs; the rename dialog's dismiss listener reopens the list and
          // reloads it.
          myDialog.dismiss();
          tipDialog.dismiss();
          editDialog = new AlertDialog.Builder(HomeActivity.this).create();
          View dialogView = View.inflate(HomeActivity.this, R.layout.dialog_edit, null);
          etName = dialogView.findViewById(R.id.et_jiaodu);
          etName.setHint(planList.get(position).getName());
          btnSaveDialog = dialogView.findViewById(R.id.btnSave);
          btnSaveDialog.setOnClickListener(HomeActivity.this);
          editDialog.setView(dialogView);
          Window mWindow2 = editDialog.getWindow();
          mWindow2.setBackgroundDrawable(ContextCompat.getDrawable(HomeActivity.this, R.drawable.shape_unlock_dialog));
          WindowManager.LayoutParams lp2 = mWindow2.getAttributes();
          lp2.alpha = 0.9f;
          mWindow2.setAttributes(lp2);
          editDialog.show();
          editDialog.getWindow().setLayout(1000, ViewGroup.LayoutParams.WRAP_CONTENT);

          editDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
              myDialog.show();
              planList = pointLineDao.queryBuilder().build().list();
              planAdapter.notifyDataSetChanged();
            }
          });
          break;
        case 1:

          myDialog.dismiss();
          // Open parses the JSON back into map points, replacing routePoints, and draws them as a
          // route with start and end markers on the area bar.
          String planPoint = selectedPlan.getPoints();
          // 类型转化
          Type type = new TypeToken<ArrayList<LatLng>>() {
          }.getType();
          Gson gson = new Gson();
          // 将数据库数据读出
          routePoints = gson.fromJson(planPoint, type);
          // 画出路线
          routeLine = addRouteLine(routePoints);
          for (int i = 0; i < pointMarkers.size(); i++) {
            Marker marker = pointMarkers.get(i);
            marker.remove();
          }
          startMarker = addStartMarker(routePoints.get(0));
          endMarker = addEndMarker(routePoints.get(routePoints.size() - 1));
          llFlyCtrlBar.setVisibility(View.GONE);
          llChoosePlace.setVisibility(View.VISIBLE);
          tvInput.setVisibility(View.GONE);
          break;
        case 2:
          //删除
          planList.remove(position);
          planAdapter.notifyDataSetChanged();
          // Delete finds the row whose pointId equals the selected id and removes it by its own
          // key.
          DeviceItem deleteItem = pointLineDao.queryBuilder().where(PointLineDao.Properties.pointId.eq(selectedPlan.getId())).build().unique();
          if (deleteItem != null) {
            pointLineDao.deleteByKey(deleteItem.getId());
          }
          myDialog.dismiss();
          Toast.makeText(HomeActivity.this, "删除航线成功", Toast.LENGTH_LONG).show();
          break;
        default:
          break;
      }
      return false;
    }
  }

  /**
   * Waits 5 s off the UI thread with a progress dialog up, then reads the mission ack: ack type 0
   * with the dialog still showing broadcasts the mission action, and anything else reports failure
   * and clears isMissionRunning.
   */
  class SendWaitTask extends AsyncTask<Void, Void, Void> {

    @Override
    protected void onPreExecute() {
      super.onPreExecute();
      sendProgressDialog = ProgressDialog.show(HomeActivity.this, null, getResources().getString(R.string.proceed));
    }

    @Override
    protected Void doInBackground(Void... values) {
      SystemClock.sleep(5000);
      return null;
    }

    @Override
    protected void onPostExecute(Void result) {
      super.onPostExecute(result);
      if (sendProgressDialog.isShowing() && droneState.getMissionAckType() == 0) {
        sendBroadcast(new Intent("com.calmevel.android.ACTION_MISSION_FAIL"));
      } else {
        Toast.makeText(HomeActivity.this, "发送失败", Toast.LENGTH_SHORT).show();
        isMissionRunning = false;
      }
      sendProgressDialog.dismiss();
    }
  }
}
