/*
 * Drives route planning on the main screen with map taps sent straight to the click handler,
 * dialog clicks, seek-bar moves and marker drags. It then checks the planned points, the mission
 * items the drone stores and the saved-route database. Positions are given as metres north and
 * east of the drone's home and turned into GCJ-02 map coordinates by at(), while mission items are
 * compared in WGS-84. The waypoint and area tests start through startHome with the drone
 * answering; the other tests build HomeActivity directly and check only planning. lines() holds
 * the grid rule the generated routes follow.
 */
package com.calmevel.android.swellpro;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.MAVLink.Messages.ardupilotmega.msg_mission_item;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.calmevel.android.swellpro.activity.ExcuteActivity;
import com.calmevel.android.swellpro.activity.HomeActivity;
import com.calmevel.android.swellpro.model.DeviceItem;
import com.calmevel.android.swellpro.model.RoutePoint;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Waypoint route, area route, saved routes; and the route rules they rest on. */
public class RoutesTest extends AppTestBase {


    // map position (GCJ-02) north/east metres from the drone's home (WGS-84)
    static LatLng at(double north, double east) {
        // One degree of latitude is about 111320 m, and one degree of longitude there is about
        // 111320 × cos 22.54° ≈ 102810 m. So at(20, 0) is 22.5431 + 20/111320 ≈ 22.54328° before
        // the GCJ-02 shift.
        double[] g = CoordinateConverter.wgs84ToGcj02(22.5431 + north / 111320, 113.9525 + east / 102810);
        return new LatLng(g[0], g[1]);
    }

    void tap(double north, double east) {
        // The main looper is drained after each tap, so whatever the handler posts has run before
        // the next step.
        home.onMapClick(at(north, east));
        shadowOf(Looper.getMainLooper()).idle();
    }

    void square(double side) {
        // Tapped in order round the edge, so no edges cross: south-west, south-east, north-east,
        // north-west. These become vertices 0 to 3 for the drag checks.
        tap(0, 0);
        tap(0, side);
        tap(side, side);
        tap(side, 0);
    }

    void clickIn(Dialog d, int id) {
        d.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    void guide(int id) {
        // tv_guide opens the planning menu dialog, and the button id picks the mode.
        click(R.id.tv_guide);
        clickIn(ShadowDialog.getLatestDialog(), id);
    }

    List<LatLng> route() {
        // The current planned route, in GCJ-02 map coordinates.
        return field(home, "routePoints");
    }

    String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    void seek(int id, int progress) {
        SeekBar bar = view(id);
        bar.setProgress(progress);
        // setProgress alone does not call onStopTrackingTouch, which is where the app reacts to
        // the bar, so the test calls it itself.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
    }

    // Add three points, remove one, set a point's height and hover, upload, execute -> AUTO, back.
    @Test
    public void waypointRoute() throws Exception {
        startHome();
        guide(R.id.bt_airline_plan);
        // In add mode each tap adds a waypoint and one button per point appears in ll_airpoint.
        click(R.id.tv_add);
        tap(20, 0);
        tap(20, 20);
        tap(0, 20);
        LinearLayout bar = view(R.id.ll_airpoint);
        assertEquals(3, bar.getChildCount());
        // a waypoint marker dragged with no area drawn moves no area vertex
        assertEquals(0, drag(((List<RoutePoint>) field(home, "pointEntries")).get(0).getMarker(), at(20, 0)));
        // In remove mode a point's button deletes the point, and the remaining buttons are
        // renumbered, so the old third point becomes "2".
        click(R.id.tv_remove);
        bar.getChildAt(1).findViewById(R.id.bt_point).performClick();
        assertEquals(2, bar.getChildCount());
        assertEquals("2", ((TextView) bar.getChildAt(1).findViewById(R.id.bt_point)).getText().toString());
        click(R.id.tv_add);
        bar.getChildAt(1).findViewById(R.id.bt_point).performClick();
        // Back in add mode, a point's button opens its settings dialog.
        Dialog point = ShadowDialog.getLatestDialog();
        ((Spinner) point.findViewById(R.id.gaoduSp)).setSelection(20);
        ((Spinner) point.findViewById(R.id.stopSp)).setSelection(3);
        // Height index 20 and hover index 3 become the 25 m and 3 of the second mission item
        // below.
        clickIn(point, R.id.tvSavd);
        // a 5 m point (the lowest height) reopens with its hover time
        bar.getChildAt(0).findViewById(R.id.bt_point).performClick();
        point = ShadowDialog.getLatestDialog();
        ((Spinner) point.findViewById(R.id.gaoduSp)).setSelection(0);
        ((Spinner) point.findViewById(R.id.stopSp)).setSelection(7);
        clickIn(point, R.id.tvSavd);
        bar.getChildAt(0).findViewById(R.id.bt_point).performClick();
        point = ShadowDialog.getLatestDialog();
        assertEquals(7, ((Spinner) point.findViewById(R.id.stopSp)).getSelectedItemPosition());
        // Saved unchanged, so the first item keeps its 5 m height and hover 7.
        clickIn(point, R.id.tvSavd);
        List<Runnable> background = new ArrayList<>();
        // Background AsyncTasks are collected instead of run, so the test decides when the upload
        // and wait tasks execute relative to the drone's answers.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        // with no drone answering the upload fails; the next 执行 sends the route again
        stopDrone();
        click(R.id.tv_execute);
        // Running them by hand, then draining the main looper, delivers their results to the
        // screen.
        background.forEach(Runnable::run);
        background.clear();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowToast.showedToast("发送失败"));
        // The failed upload returns the waypoint manager to IDLE before the retry.
        waitFor(() -> "IDLE".equals(field(app.drone.waypointManager, "state").toString()));
        startDrone();
        // The retry starts only once sim's gcs field is set after the restart.
        waitFor(() -> field(sim, "gcs") != null);
        click(R.id.tv_execute);
        // the drone answers during SendWaitTask's 5 s wait
        waitFor(() -> TelemetryData.getInstance().getMissionAckType() == 0);
        background.forEach(Runnable::run);
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming this question executes the route, and the route button returning to its
        // planning label marks the end.
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("是否执行该航线？", ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "航线规划".equals(text(R.id.bt_fly_data)));
        List<msg_mission_item> items = field(sim, "mission");
        // Two items remain after the removal, carrying WGS-84 positions even though the taps were
        // GCJ-02.
        assertEquals(2, items.size());
        msg_mission_item a = items.get(0), b = items.get(1);
        // a is the point at (20, 0): 22.5431 + 20/111320 ≈ 22.54328°, 5 m, hover 7. b is (0, 20):
        // 113.9525 + 20/102810 ≈ 113.95269°, 25 m, hover 3. A tolerance of 2e-5° is about 2 m.
        assertArrayEquals(new float[] {22.54328f, 113.9525f, 5, 7}, new float[] {a.x, a.y, a.z, a.param1}, 2e-5f);
        assertArrayEquals(new float[] {22.5431f, 113.95269f, 25, 3}, new float[] {b.x, b.y, b.z, b.param1}, 2e-5f);
        click(R.id.tv_nav_back);
        // Leaving clears the point buttons and hides their scroll view.
        assertEquals(0, bar.getChildCount());
        assertEquals(View.GONE, view(R.id.sv_bar).getVisibility());
        // without the link the route is not sent
        app.communicationService.close();
        idle(100);
        click(R.id.tv_execute);
        assertEquals(app.getString(R.string.link_unable), ShadowToast.getTextOfLatestToast());
    }

    // A crossing tap is refused; generate, send (the drone holds the route), execute -> AUTO once flying, back.
    @Test
    public void areaRoute() throws Exception {
        startHome();
        guide(R.id.choose_place);
        square(20);
        // Adding (10, 40) after (20, 0) would make an edge that crosses the side from (0, 20) to
        // (20, 20) at about (15, 20), so the tap is refused and four vertices remain.
        tap(10, 40);
        List<LatLng> polygon = field(home, "polygonPoints");
        assertEquals(4, polygon.size());
        // A 20 m square at the default 2 m spacing gives ten lines, which is 20 points.
        click(R.id.tv_shuru);
        List<LatLng> r = new ArrayList<>(route());
        assertEquals(20, r.size());
        click(R.id.tv_execute_place);
        // tv_execute_place uploads the route. The drone's stored mission is then compared point by
        // point with the map points converted back to WGS-84, all at height 0.
        waitFor(() -> ((List<?>) field(sim, "mission")).size() == r.size());
        List<msg_mission_item> items = field(sim, "mission");
        for (int i = 0; i < r.size(); i++) {
            double[] w = CoordinateConverter.gcj02ToWgs84(r.get(i).latitude, r.get(i).longitude);
            assertEquals(w[0], items.get(i).x, 1e-5);
            assertEquals(w[1], items.get(i).y, 1e-5);
            assertEquals(0, items.get(i).z, 0);
        }
        click(R.id.tv_send_place);
        Intent next;
        // tv_send_place may start other activities first, so intents are skipped until the
        // ExcuteActivity one.
        do {
            next = shadowOf(home).getNextStartedActivity();
        } while (next != null && !ExcuteActivity.class.getName().equals(next.getComponent().getClassName()));
        assertNotNull(next);
        Robolectric.buildActivity(ExcuteActivity.class, next).setup().get().findViewById(R.id.btn_confirm).performClick();
        idle(100);
        // The first confirm comes while the drone is still on the ground and is refused with a
        // toast.
        assertEquals("飞控未收到航线", ShadowToast.getTextOfLatestToast());
        app.sendBroadcast(new Intent("jiyi_unlock_action"));
        // After this broadcast the test waits for system status 4, MAVLink's active state.
        waitFor(() -> TelemetryData.getInstance().getSystemStatus() == 4);
        // A fresh ExcuteActivity built from the same intent confirms again; mode 3 is ArduCopter's
        // AUTO.
        Robolectric.buildActivity(ExcuteActivity.class, next).setup().get().findViewById(R.id.btn_confirm).performClick();
        waitFor(() -> "航线规划".equals(text(R.id.bt_fly_data)));
        assertEquals(3, (int) field(sim, "mode"));
        click(R.id.tv_place_back);
        assertEquals(View.GONE, view(R.id.ll_choseplace).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.ll_fly_ctrl_bar).getVisibility());
        // polygon was fetched earlier, so it being empty shows the list is cleared in place, not
        // replaced.
        assertTrue(polygon.isEmpty() && route().isEmpty());
    }

    // Save two routes, list them, rename (empty name refused), open one, delete one.
    @Test
    public void savedRoutes() throws Exception {
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        guide(R.id.choose_place);
        square(30);
        click(R.id.tv_shuru);
        // A 30 m square at 2 m spacing gives 15 lines, which is 30 points.
        assertEquals(30, route().size());
        click(R.id.tvSavePlan);
        // Progress 3 means 5 m spacing, so 30 / 5 = 6 lines, or 12 points; this is saved as a
        // second route.
        seek(R.id.mySeekBar2, 3);
        assertEquals(12, route().size());
        click(R.id.tvSavePlan);
        assertEquals("保存航点成功", ShadowToast.getTextOfLatestToast());
        click(R.id.tv_place_back);
        guide(R.id.choose_my);
        Dialog my = ShadowDialog.getLatestDialog();
        ListView list = my.findViewById(R.id.myListview);
        assertEquals(2, list.getAdapter().getCount());
        // Row 0, menu entry 0 opens the rename dialog.
        menu(list, 0, 0);
        Dialog edit = ShadowDialog.getLatestDialog();
        clickIn(edit, R.id.btnSave);
        // An empty name is refused and the dialog stays open for another try.
        assertEquals("名称不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) edit.findViewById(R.id.et_jiaodu)).setText("东田");
        clickIn(edit, R.id.btnSave);
        // Saving a name keeps the list dialog open and updates row 0's name.
        assertTrue(my.isShowing());
        assertEquals("东田", ((TextView) row(list, 0).getChildAt(0)).getText().toString());
        // Entry 1 of row 1 opens the saved 12-point route in area mode, with the generate button
        // hidden.
        menu(list, 1, 1);
        assertEquals(12, route().size());
        assertEquals(View.VISIBLE, view(R.id.ll_choseplace).getVisibility());
        assertEquals(View.GONE, view(R.id.tv_shuru).getVisibility());
        guide(R.id.choose_my);
        list = ShadowDialog.getLatestDialog().findViewById(R.id.myListview);
        // Entry 2 deletes row 0, the renamed route, leaving only the other one in the database.
        menu(list, 0, 2);
        assertEquals("删除航线成功", ShadowToast.getTextOfLatestToast());
        List<DeviceItem> left = ((com.calmevel.android.swellpro.gen.PointLineDao) field(home, "pointLineDao")).loadAll();
        assertEquals(1, left.size());
        assertNotEquals("东田", left.get(0).getName());
    }

    static LinearLayout row(ListView list, int row) {
        // With a null convertView the adapter builds a fresh row each time, so it reflects the
        // current data. Child 0 is the name and the menu entries follow it.
        return (LinearLayout) list.getAdapter().getView(row, null, list);
    }

    void menu(ListView list, int r, int index) {
        // Entry index 0 renames, 1 opens and 2 deletes, as the tests use them.
        row(list, r).getChildAt(1 + index).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    // n points on east-west (else north-south) lines spacing m apart, flown in alternate directions
    static void lines(List<LatLng> r, int n, double spacing, boolean eastWest) {
        // Points come in pairs, one pair per line, so n points are n/2 lines.
        assertEquals(n, r.size());
        for (int i = 0; i + 1 < n; i += 2) {
            LatLng a = r.get(i), b = r.get(i + 1);
            double along = eastWest ? b.longitude - a.longitude : b.latitude - a.latitude;
            // Both ends of a line share the latitude (east-west lines) or the longitude
            // (north-south lines).
            assertEquals(0, eastWest ? b.latitude - a.latitude : b.longitude - a.longitude, 1e-9);
            // Lines at i = 0, 4, 8 run east (or south) and the others run back, so the route
            // snakes.
            assertEquals(i % 4 == 0, eastWest ? along > 0 : along < 0);
            if (i + 2 < n) {
                // Spacing is the distance from the end of one line to the start of the next,
                // within 5 cm.
                assertEquals(spacing, AMapUtils.calculateLineDistance(b, r.get(i + 2)), 0.05);
            }
        }
    }

    // Grid rule: a 40 m square gives 20 lines 2 m apart flown in alternate directions; the bars rebuild it; a too large area is refused.
    @Test
    public void gridRoute() throws Exception {
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        guide(R.id.choose_place);
        square(120);
        click(R.id.tv_shuru);
        // The 120 m square is refused with a toast, and the drawn area is cleared.
        assertEquals("面积过大，请重新规划", ShadowToast.getTextOfLatestToast());
        assertTrue(((List<?>) field(home, "polygonPoints")).isEmpty());
        square(40);
        click(R.id.tv_shuru);
        // 40 × 40 = 1600 m², and at about 666.67 m² per mu that is 2.4 mu.
        assertEquals("S:2.4mu", text(R.id.tv_mianji));
        // 40 m at 2 m spacing gives 20 east-west lines, which is 40 points.
        lines(route(), 40, 2, true);
        seek(R.id.mySeekBar2, 3);
        assertEquals("间距:5", text(R.id.sek_tv));
        // Progress 3 shows spacing 5, so 40 / 5 = 8 lines, which is 16 points.
        lines(route(), 16, 5, true);
        // swb swaps the spacing bar for the angle bar, and both bars report in sek_tv.
        view(R.id.swb).performClick();
        assertEquals(View.VISIBLE, view(R.id.vsbw2).getVisibility());
        assertEquals(View.GONE, view(R.id.vsbw).getVisibility());
        seek(R.id.mySeekBar, 90);
        assertEquals("角度:90", text(R.id.sek_tv));
        // At 90° the lines run north-south: 18 points, 4.62 m apart.
        lines(route(), 18, 4.62, false);
    }

    // Crossing rules: segmentsIntersect; a dragged vertex whose edges cross another edge is refused, else the area is redrawn.
    @Test
    public void crossingRules() throws Exception {
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The two diagonals of a square cross.
        assertTrue(home.segmentsIntersect(seg(at(0, 0), at(10, 10)), seg(at(0, 10), at(10, 0))));
        // These segments do not reach each other.
        assertFalse(home.segmentsIntersect(seg(at(0, 0), at(10, 10)), seg(at(0, 20), at(10, 11))));
        // Collinear segments that overlap on latitude 0 count as not crossing.
        assertFalse(home.segmentsIntersect(seg(new LatLng(0, 0), new LatLng(0, 10)), seg(new LatLng(0, 5), new LatLng(0, 20))));
        guide(R.id.choose_place);
        // Vertices 0 to 3 are (0, 0), (0, 40), (40, 40) and (40, 0).
        square(40);
        // Vertex 0 at (60, 20) makes its edge to vertex 1 cross the north edge at about (40,
        // 26.7), so the drag is refused.
        assertEquals(0, drag(0, at(60, 20)));
        // Moving it back to its original place is accepted, and one area is drawn.
        assertEquals(1, drag(0, at(0, 0)));
        // Vertex 2 at (-20, 20) makes its edge to vertex 3 cross the south edge at about (0,
        // 13.3), so the drag is refused.
        assertEquals(0, drag(2, at(-20, 20)));
        // Pulling vertex 2 out to (50, 50) keeps a simple quadrilateral, so the drag is accepted.
        assertEquals(1, drag(2, at(50, 50)));
    }

    static ArrayList<LatLng> seg(LatLng a, LatLng b) {
        return new ArrayList<>(Arrays.asList(a, b));
    }

    // drags a vertex as the map does; returns the areas drawn after, or 0 when refused with a toast
    int drag(int index, LatLng to) {
        return drag(((List<Marker>) field(home, "pointMarkers")).get(index), to);
    }

    int drag(Marker m, LatLng to) {
        AMap map = field(home, "aMap");
        AMap.OnMarkerDragListener l = field(map, "markerDragListener");
        // Reset so the check below sees only the toast from this drag.
        ShadowToast.reset();
        LatLng from = m.getPosition();
        // The listener's callbacks are driven in the map's order: start, move, end.
        l.onMarkerDragStart(m);
        m.setPosition(to);
        l.onMarkerDrag(m);
        l.onMarkerDragEnd(m);
        shadowOf(Looper.getMainLooper()).idle();
        int areas = ((List<?>) field(map, "polygons")).size();
        // An accepted drag returns the number of areas now drawn on the map.
        if (!"请重新规划".equals(ShadowToast.getTextOfLatestToast())) return areas;
        // refused: a vertex goes back to where it was and the area is drawn again as before
        List<LatLng> area = field(home, "polygonPoints");
        assertEquals(area.isEmpty() ? 0 : 1, areas);
        // With no area, as for a waypoint marker, the marker keeps its new place.
        assertEquals(area.isEmpty() ? to : from, m.getPosition());
        assertFalse(area.contains(to));
        return 0;
    }
}
