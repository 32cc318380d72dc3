/*
 * Reads the main screen for tests built on the base class: a view's text as a string, the drawable
 * levels of six link icons joined into one digit string, and a GPS last-known fix planted for the
 * phone in Robolectric's location manager shadow.
 */
package com.calmevel.android.swellpro;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.widget.ImageView;
import android.widget.TextView;

/** Main-screen helpers: view texts, the six link icons' levels, the phone's GPS fix. */
public abstract class ScreenTestBase extends AppTestBase {
    protected String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    protected String icons() {
        String s = "";
        // The icons are read in this fixed order, so "111111" means all six drawables are at level
        // 1; a two-digit level would shift every later position.
        for (int id : new int[]{R.id.bt_wifi, R.id.iv_signal, R.id.bt_bluetooth, R.id.bt_bluetooth2, R.id.iv_signal2, R.id.iv_signal3}) {
            s += ((ImageView) view(id)).getDrawable().getLevel();
        }
        return s;
    }


    protected void phoneAt(double lat, double lng) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }
}
