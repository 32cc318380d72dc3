package com.calmevel.android.swellpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.britevel.core.drone.DroneInterfaces.DroneEventsType.DISCONNECTED;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.widget.ListView;
import android.widget.RadioButton;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;

import java.net.DatagramSocket;
import java.util.LinkedHashSet;
import java.util.Set;

/** Connection choice, Bluetooth device list, toggle off, Wi-Fi shortcut. */
public class ConnectionChoiceTest extends AppTestBase {

    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app);
    }

    private void choose(int radio) {
        click(R.id.bt_bluetooth);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((RadioButton) dialog.findViewById(radio)).setChecked(true);
        dialog.findViewById(R.id.connection_ok).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    // Dialog: USB without a device fails and leaves the link closed; Bluetooth lists the bonded
    // devices and a pick opens the Bluetooth link; the toggle closes it.
    @Test
    public void usbFailsThenBluetoothPickAndToggleOff() throws Exception {
        Set<BluetoothDevice> bonded = new LinkedHashSet<>();
        for (String address : new String[] {"00:11:22:33:44:55", "00:11:22:33:44:66"}) {
            BluetoothDevice device = ShadowBluetoothDevice.newInstance(address);
            shadowOf(device).setName("drone " + address.substring(15));
            bonded.add(device);
        }
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(bonded);
        startHome();
        int[] closed = {0};
        app.drone.events.addDroneListener((event, drone) -> closed[0] += event == DISCONNECTED ? 1 : 0);
        click(R.id.ivMain);
        assertFalse(app.drone.state.isConnected());

        choose(R.id.connection_rb_usb);
        assertEquals("USB", prefs().getString("pref_connection_type", null));
        waitFor(() -> closed[0] == 2); // the toggle's and the failed USB attempt's DISCONNECTED

        choose(R.id.connection_rb_blue);
        assertEquals("BLUETOOTH", prefs().getString("pref_connection_type", null));
        ListView devices = (ListView) home.getFragmentManager().findFragmentByTag("Device selection dialog").getView();
        assertEquals(2, devices.getCount());
        assertEquals("drone 66\n00:11:22:33:44:66", devices.getItemAtPosition(1));
        devices.performItemClick(null, 1, 1);
        assertEquals("00:11:22:33:44:66", prefs().getString("pref_bluetooth_device_address", null));
        waitFor(() -> app.drone.state.isConnected()); // opens only if the failed USB attempt freed the link
        new DatagramSocket(appPort).close(); // the UDP port is free: the Bluetooth link is the one open

        click(R.id.ivMain);
        assertFalse(app.drone.state.isConnected() || app.communicationService.isConnected());
    }

    // Toggle off, then the Wi-Fi shortcut opens the settings for result 9700 and reconnects on return.
    @Test
    public void wifiShortcutReconnectsOnReturn() throws Exception {
        startHome();
        click(R.id.ivMain);
        waitFor(() -> !app.drone.state.isConnected());
        click(R.id.wifi);
        ShadowActivity.IntentForResult settings = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, settings.intent.getAction());
        assertEquals(9700, settings.requestCode);
        shadowOf(home).receiveResult(settings.intent, 0, null);
        waitFor(() -> app.drone.state.isConnected());
        assertTrue(app.communicationService.isConnected());
    }
}
