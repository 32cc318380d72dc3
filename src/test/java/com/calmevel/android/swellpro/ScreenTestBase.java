package com.calmevel.android.swellpro;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.reflect.Field;

/** Main-screen helpers: view texts, the six link icons' levels, private fields, the phone's GPS fix. */
public abstract class ScreenTestBase extends AppTestBase {
    protected String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    protected String icons() {
        String s = "";
        for (int id : new int[]{R.id.bt_wifi, R.id.iv_signal, R.id.bt_bluetooth, R.id.bt_bluetooth2, R.id.iv_signal2, R.id.iv_signal3}) {
            s += ((ImageView) view(id)).getDrawable().getLevel();
        }
        return s;
    }

    @SuppressWarnings("unchecked")
    protected static <T> T field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(o);
    }

    protected void phoneAt(double lat, double lng) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }
}
