package com.calmevel.android.swellpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;

/** Job 1: the app starts, opens the UDP link, and the first heartbeat shows the loading text. */
public class StartTest extends AppTestBase {

    @Test
    public void startOpensLinkAndShowsTelemetry() throws Exception {
        startHome();
        waitFor(() -> ((TextView) view(R.id.tv_battery)).getText().length() > 0
                && !"-1.0".contentEquals(((TextView) view(R.id.tv_battery)).getText()));
        assertTrue(app.communicationService.isConnected());
        assertEquals("GPS速度", ((TextView) view(R.id.bt_fly_data)).getText().toString());
    }
}
