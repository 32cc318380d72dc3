/*
 * Holds two tests of the main screen. One starts the app against the simulator and follows its
 * telemetry: the joined readout and status colour at rest, and the drone marker staying put until
 * the phone has a fix, then moving to the drone's position converted to GCJ-02. It goes on through
 * take-off, a guided point to the east, heading and speed, and the distance readout against the
 * phone. The other calls updateStatusText directly through a table of cases and checks the text,
 * text colour and title background for each.
 */
package com.calmevel.android.swellpro;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

import org.britevel.core.helpers.coordinates.Coord2D;
import org.junit.Test;
import org.robolectric.Robolectric;

import com.calmevel.android.swellpro.activity.HomeActivity;

/** Live telemetry on the main screen; the status line's codes and colours. */
public class TelemetryTest extends ScreenTestBase {

    @Test
    public void telemetryFollowsTheDrone() throws Exception {
        startHome();
        // All ten views are joined with spaces into one string, so a single wait holds until every
        // reading has arrived together.
        waitFor(() -> ("可正常飞行(GPS) GPS速度 0.00m/s 0.00m/s 0.0m 16 50.4 0.00m 0.0L/min 10.0L").equals(text(R.id.tvCali) + " "
                + text(R.id.bt_fly_data) + " " + text(R.id.groundSpeedValue) + " " + text(R.id.climbRateValue) + " "
                + text(R.id.altitudeValue) + " " + text(R.id.satCounText) + " " + text(R.id.tv_battery) + " "
                + text(R.id.tvRadar) + " " + text(R.id.rollValueText) + " " + text(R.id.yawValueText)));
        assertEquals(0xFF4CE06A, ((TextView) view(R.id.tvCali)).getCurrentTextColor());
        assertEquals("111111", icons());
        // no phone fix yet: the drone marker stays where it was made
        Marker marker = field(home, "droneMarker");
        idle(300);
        assertEquals(0, marker.getPosition().latitude, 0);

        phoneAt(22.5400, 113.9500);
        // The drone's WGS-84 position is passed through the same converter as the app, and
        // latitude and longitude are compared to 1e-6 degrees.
        double[] gcj = CoordinateConverter.wgs84ToGcj02(22.5431, 113.9525);
        waitFor(() -> marker.getPosition().latitude != 0);
        assertEquals(gcj[0], marker.getPosition().latitude, 1e-6);
        assertEquals(gcj[1], marker.getPosition().longitude, 1e-6);

        app.drone.state.doTakeoff(5);
        waitFor(() -> "起飞".equals(text(R.id.bt_fly_data)) && "2.00m/s".equals(text(R.id.climbRateValue)));
        waitFor(() -> "5.0m".equals(text(R.id.altitudeValue)) && "5.00m".equals(text(R.id.tvRadar)));
        app.drone.guidedPoint.newGuidedCoord(new Coord2D(22.5431, 113.9545)); // due east
        // East, a compass heading of 90, shows as a marker rotation of 270 (360 minus 90), allowed
        // within 1 degree.
        waitFor(() -> "5.00m/s".equals(text(R.id.groundSpeedValue)) && Math.abs(marker.getRotateAngle() - 270) < 1);
        // Moving east shows as longitude rising more than 0.00002 degrees past the start, about 2
        // m at this latitude.
        waitFor(() -> marker.getPosition().longitude > gcj[1] + 0.00002);
        double[] phone = CoordinateConverter.wgs84ToGcj02(22.54, 113.95); // the location SDK hands on GCJ-02
        // Both ends are in GCJ-02, so the datum shift does not enter the distance; the shown
        // metres only have to fall within 30 of it.
        float metres = AMapUtils.calculateLineDistance(new LatLng(phone[0], phone[1]), marker.getPosition());
        assertEquals(metres, Integer.parseInt(text(R.id.tvJuli).replace("m", "")), 30);
    }

    // Status line: red codes win over yellow ones; green only when every code is good.
    @Test
    public void statusLineCodesAndColours() throws Exception {
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Each case gives four digits for updateStatusText's first four arguments, then its fifth
        // and sixth arguments, the expected text, and r, y or g for the colour; "1111 1 0 … r"
        // calls updateStatusText(1,1,1,1,1,0).
        String[] cases = {
                "1111 1 0 遥控器未连接 r", "1111 1 2 遥控器未校准 r", "1111 1 3 遥控器失控 r", "1111 2 1 加速度计未校准 r",
                "1111 3 1 加速度计震动过大 r", "0114 1 1 气压计故障 r", "1314 1 1 电压二级报警 r", "1100 1 0 遥控器未连接 r",
                "1110 1 1 GPS未连接 y", "1104 1 1 磁罗盘未连接 y", "1124 1 1 磁罗盘未校准 y", "1134 1 1 磁罗盘受到干扰 y",
                "1014 1 1 电压未设置 y", "1214 1 1 电压一级报警 y", "1111 1 1 GPS未定位 y", "1113 1 1 GPS信号差 y",
                "1114 1 1 可正常飞行(GPS) g"};
        for (String c : cases) {
            String[] p = c.split(" ");
            // Each character minus '0' gives its digit, so "0114" becomes 0, 1, 1, 4.
            int[] d = p[0].chars().map(ch -> ch - '0').toArray();
            home.updateStatusText(d[0], d[1], d[2], d[3], Integer.parseInt(p[1]), Integer.parseInt(p[2]));
            assertEquals(c, p[3], text(R.id.tvCali));
            // The colour letter picks index 0, 1 or 2 in both the colour table and the background
            // table; the case string is the assertion message, so a failure names its row.
            int k = "ryg".indexOf(p[4]);
            assertEquals(c, new int[]{0xFFFF5252, 0xFFFFEB3B, 0xFF4CE06A}[k], ((TextView) view(R.id.tvCali)).getCurrentTextColor());
            assertEquals(c, new int[]{R.drawable.top_red, R.drawable.top, R.drawable.top_green}[k],
                    shadowOf(view(R.id.ll_title).getBackground()).getCreatedFromResId());
        }
    }
}
