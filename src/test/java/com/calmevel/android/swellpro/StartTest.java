/*
 * Checks start-up against the simulator. An unrecognised connection preference is saved, the
 * service connects, and a loading dialog shows its tip. The simulator's stream rates then match
 * the requests, and the dialog goes once the battery reads 50.4. The test then stops the drone,
 * sends one byte from a new loopback socket to the app's port, and parses whatever comes back with
 * a MAVLink parser until a heartbeat frame appears.
 */
package com.calmevel.android.swellpro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.preference.PreferenceManager;
import android.widget.TextView;

import com.MAVLink.Messages.MAVLinkPacket;
import com.MAVLink.Messages.Parser;
import com.MAVLink.Messages.ardupilotmega.msg_heartbeat;
import com.calmevel.android.swellpro.view.LoadingDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;

/** The app starts, opens the UDP link, requests streams, beats, shows the loading text. */
public class StartTest extends ScreenTestBase {

    @Test
    public void startOpensLinkRequestsStreamsAndBeats() throws Exception {
        // an unknown connection type in the preferences falls back to UDP
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("pref_connection_type", "WIFI").commit();
        startHome();
        assertTrue(app.communicationService.isConnected());
        LoadingDialog loading = (LoadingDialog) ShadowDialog.getLatestDialog();
        assertEquals("正在读取数据...", ((TextView) loading.findViewById(R.id.tvTip)).getText().toString());
        int[] rates = field(sim, "streamRates");
        // Waiting for stream 6 to reach 5 before comparing the whole table keeps the comparison
        // from running while requests are still arriving.
        waitFor(() -> rates[6] == 5);
        assertArrayEquals(new int[]{0, 1, 2, 0, 1, 0, 5, 0, 0, 0, 0, 2, 2}, rates);
        waitFor(() -> !loading.isShowing() && "50.4".equals(text(R.id.tv_battery)));
        assertEquals("GPS速度", text(R.id.bt_fly_data));

        // the GCS heartbeat goes on to whoever sent last: a plain socket standing where the drone was
        stopDrone();
        // Port 0 lets the system pick a free port; the single byte sent makes this socket the
        // newest sender, which is where the app's heartbeat now goes.
        try (DatagramSocket gcs = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
            // There are 100 rounds, each a 20 ms receive timeout followed by idle(20), so the
            // app's scheduled heartbeat gets looper time between tries.
            gcs.setSoTimeout(20);
            gcs.send(new DatagramPacket(new byte[1], 1, InetAddress.getLoopbackAddress(), appPort));
            Parser parser = new Parser();
            DatagramPacket dp = new DatagramPacket(new byte[512], 512);
            for (int i = 0; i < 100; i++, idle(20)) {
                try {
                    gcs.receive(dp);
                } catch (SocketTimeoutException e) {
                    continue;
                }
                for (int j = 0; j < dp.getLength(); j++) {
                    // Bytes are fed one at a time, masked to 0..255 because Java bytes are signed;
                    // one parser serves every round, so a frame split across datagrams still
                    // completes.
                    MAVLinkPacket p = parser.mavlink_parse_char(dp.getData()[j] & 0xFF);
                    if (p != null && p.msgid == 0) {
                        // Message id 0 is the heartbeat; type 6 is MAV_TYPE_GCS in the MAVLink
                        // standard, so the app announces itself as a ground station.
                        assertEquals(6, ((msg_heartbeat) p.unpack()).type);
                        return;
                    }
                }
            }
        }
        // Reached only when all 100 rounds pass without a heartbeat frame.
        fail("no GCS heartbeat");
    }
}
