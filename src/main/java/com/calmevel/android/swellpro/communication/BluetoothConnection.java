/*
 * Opens an RFCOMM socket, using the serial port profile UUID, to the device whose address is
 * stored under pref_bluetooth_device_address, then reads and writes that socket's streams.
 * openConnection must succeed before readDataBlock is called. sendBuffer does nothing until the
 * output stream exists, and closeConnection closes only the socket.
 */
package com.calmevel.android.swellpro.communication;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.preference.PreferenceManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * Bluetooth serial (SPP) to the device saved by BTDeviceListFragment.
 */
public class BluetoothConnection extends Connection {

    /**
     * The standard Serial Port Profile service UUID that serial-over-Bluetooth devices advertise.
     */
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    private volatile BluetoothSocket socket;
    private InputStream in;
    private OutputStream out;

    public BluetoothConnection(Context context) {
        super(context);
    }

    @Override
    public void openConnection() throws IOException {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // No default adapter means the phone has no Bluetooth; the caller sees it as an ordinary
        // IOException.
        if (adapter == null) {
            throw new IOException("No Bluetooth on this device");
        }
        String address = PreferenceManager.getDefaultSharedPreferences(context)
                .getString("pref_bluetooth_device_address", null);
        // A missing or malformed address fails here, before getRemoteDevice, which throws
        // IllegalArgumentException on an invalid address.
        if (address == null || !BluetoothAdapter.checkBluetoothAddress(address)) {
            throw new IOException("No Bluetooth device chosen");
        }
        BluetoothDevice device = adapter.getRemoteDevice(address);
        // A SecurityException from cancelling discovery is swallowed so the connect attempt still
        // runs.
        try {
            // Discovery slows the connection down.
            adapter.cancelDiscovery();
        } catch (SecurityException ignored) {
        }
        try {
            socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
            socket.connect();
        } catch (SecurityException e) {
            throw new IOException(e);
        }
        in = socket.getInputStream();
        out = socket.getOutputStream();
    }

    @Override
    public int readDataBlock(byte[] buffer) throws IOException {
        int n = in.read(buffer);
        // InputStream.read returns -1 at end of stream; turning that into an exception stops the
        // caller's read loop instead of handing it a negative count.
        if (n < 0) {
            throw new IOException("Bluetooth stream closed");
        }
        return n;
    }

    @Override
    public void sendBuffer(byte[] buffer) throws IOException {
        // Writes made before openConnection has set the streams are dropped without error.
        if (out != null) {
            out.write(buffer);
            out.flush();
        }
    }

    @Override
    public void closeConnection() throws IOException {
        // Closing the socket also ends a connect() that is still running.
        if (socket != null) {
            socket.close();
        }
    }
}
