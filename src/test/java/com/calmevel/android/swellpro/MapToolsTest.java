/*
 * Exercises the map toolbar on the main screen with the phone at a fixed position: the first-run
 * tip, the locate popup for the phone and the drone, the map-type and rotate buttons, and leaving
 * by pressing back twice. locate() opens the popup, picks an entry, lets the next phone fix move
 * the camera and returns the camera position. The second test writes the first-run flag before
 * building the activity, so no tip appears.
 */
package com.calmevel.android.swellpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.CameraPosition;
import com.calmevel.android.swellpro.activity.HomeActivity;
import com.calmevel.android.swellpro.util.AppUtils;

import net.frederico.showtipsview.ShowTipsView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Locate drone / me, map type, rotate, first-run tip, back twice to leave. */
public class MapToolsTest extends ScreenTestBase {

    private CameraPosition locate(int item) throws Exception {
        click(R.id.iv_position);
        // popupWindow is read through a fresh AppUtils instance, so the isShowing check passes
        // only if that field is shared rather than held per instance.
        PopupWindow popup = field(AppUtils.class.getDeclaredConstructor().newInstance(), "popupWindow");
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(item).performClick();
        assertFalse(popup.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100)); // the next phone fix moves the camera
        return ((AMap) field(home, "aMap")).getCameraPosition();
    }

    @Test
    public void mapToolsAndLeaving() throws Exception {
        phoneAt(22.54, 113.95);
        startHome();
        idle(600);
        ViewGroup decor = (ViewGroup) home.getWindow().getDecorView();
        // After the short wait the tip must be the topmost child of the decor view.
        assertTrue(decor.getChildAt(decor.getChildCount() - 1) instanceof ShowTipsView);
        assertEquals(View.VISIBLE, view(R.id.first_iv).getVisibility());
        click(R.id.first_iv);
        assertEquals(View.GONE, view(R.id.first_iv).getVisibility());

        // The phone fix is WGS-84 and the camera works in GCJ-02, so the expected latitude goes
        // through the same conversion; the drone's telemetry latitude is compared as stored.
        assertEquals(CoordinateConverter.wgs84ToGcj02(22.54, 113.95)[0], locate(R.id.tv_positin_my).target.latitude, 1e-9);
        assertEquals(TelemetryData.getInstance().getLatitude(), locate(R.id.tv_positin_fly).target.latitude, 1e-9);
        AMap map = field(home, "aMap");
        // Each click toggles the type: the first gives normal, the second satellite.
        click(R.id.change_map);
        assertEquals(AMap.MAP_TYPE_NORMAL, (int) field(map, "mapType"));
        click(R.id.change_map);
        assertEquals(AMap.MAP_TYPE_SATELLITE, (int) field(map, "mapType"));
        // Each rotate click adds 90° of bearing and centres the camera on the drone; four clicks
        // make 360°, which reads back as 0.
        click(R.id.roate_map);
        assertEquals(90, map.getCameraPosition().bearing, 0);
        assertEquals(TelemetryData.getInstance().getLongitude(), map.getCameraPosition().target.longitude, 1e-9);
        for (int i = 0; i < 3; i++) click(R.id.roate_map);
        assertEquals(0, map.getCameraPosition().bearing, 0);

        int toasts = ShadowToast.shownToastCount();
        home.onBackPressed();
        // Only the first press shows the exit toast; a second press inside the window leaves.
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        // Thread.sleep advances wall-clock time but not the looper, so the window must be measured
        // on the wall clock.
        Thread.sleep(2100); // too slow: only the toast again
        home.onBackPressed();
        // Two toasts since the count: one for the first press and one for the late second press.
        assertEquals(toasts + 2, ShadowToast.shownToastCount());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    // A later run shows no tip.
    @Test
    public void noTipOnLaterRuns() {
        // commit writes synchronously, so the activity built next reads isFirstRun as false.
        app.getSharedPreferences("share", Context.MODE_PRIVATE).edit().putBoolean("isFirstRun", false).commit();
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals(View.GONE, view(R.id.first_iv).getVisibility());
    }
}
