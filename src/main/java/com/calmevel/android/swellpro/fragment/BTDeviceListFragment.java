/*
 * Lists the phone's bonded Bluetooth devices in a plain ListView inside a dialog. Picking one
 * stores its address in the default shared preferences, makes the shared drone's link open, and
 * closes the dialog. Labels and addresses are filled in the same order, so a list position indexes
 * both lists.
 */
package com.calmevel.android.swellpro.fragment;

import android.app.DialogFragment;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.calmevel.android.swellpro.BriteVelApp;

import java.util.ArrayList;
import java.util.List;

/**
 * 已配对的蓝牙设备列表：选中后保存地址并打开连接
 */
public class BTDeviceListFragment extends DialogFragment {

    /**
     * Addresses by list position, kept parallel to the labels shown.
     */
    private final List<String> addresses = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().setTitle("选择蓝牙设备");
        List<String> names = new ArrayList<>();
        // onCreateView can run again for the same fragment; without this clear, positions would
        // stop matching the new label list.
        addresses.clear();
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        try {
            // With no Bluetooth adapter, the list is shown empty.
            if (bluetoothAdapter != null) {
                for (BluetoothDevice device : bluetoothAdapter.getBondedDevices()) {
                    // Each label has two lines, the name and then the address; a device with no
                    // name shows "null" on the first line.
                    names.add(device.getName() + "\n" + device.getAddress());
                    addresses.add(device.getAddress());
                }
            }
        } catch (SecurityException ignored) {
            // no Bluetooth permission: an empty list
        }
        ListView listView = new ListView(getActivity());
        listView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PreferenceManager.getDefaultSharedPreferences(getActivity()).edit()
                        .putString("pref_bluetooth_device_address", addresses.get(position)).apply();
                BriteVelApp app = BriteVelApp.getInstance();
                // linkControl.toggleConnection() toggles: close an open link first so that the
                // pick always opens it.
                if (app.drone.linkControl.isConnected()) {
                    app.drone.linkControl.toggleConnection();
                }
                app.drone.linkControl.toggleConnection();
                dismiss();
            }
        });
        return listView;
    }
}
