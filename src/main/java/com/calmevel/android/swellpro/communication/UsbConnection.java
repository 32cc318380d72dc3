/*
 * Opens the first device UsbManager lists, claims each of its interfaces, and keeps the bulk IN
 * and OUT endpoints it finds. It then sends the CDC line coding to the communication interface.
 * Reads and writes are bulk transfers with a 200 ms timeout, so the reader returns regularly even
 * when no data comes. closeConnection clears the shared connection field first, so later reads
 * fail and later writes are skipped.
 */
package com.calmevel.android.swellpro.communication;

import android.content.Context;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import java.io.IOException;

/**
 * USB CDC serial: the first attached device, its bulk endpoints, line coding at pref_baud_type
 * (default 57600) 8N1.
 */
public class UsbConnection extends Connection {

    /**
     * Used for the line-coding control transfer as well as for every bulk read and write.
     */
    private static final int TIMEOUT_MS = 200;

    private volatile UsbDeviceConnection connection;
    private UsbEndpoint endpointIn;
    private UsbEndpoint endpointOut;

    public UsbConnection(Context context) {
        super(context);
    }

    @Override
    public void openConnection() throws IOException {
        UsbManager manager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        if (manager == null || manager.getDeviceList().isEmpty()) {
            throw new IOException("No USB device");
        }
        // With several devices attached, which one is taken depends on the order of the device
        // map.
        UsbDevice device = manager.getDeviceList().values().iterator().next();
        UsbDeviceConnection opened = manager.openDevice(device);
        if (opened == null) {
            throw new IOException("USB device cannot be opened");
        }
        int controlIndex = 0;
        for (int i = 0; i < device.getInterfaceCount(); i++) {
            UsbInterface usbInterface = device.getInterface(i);
            // The second argument forces the claim, detaching any kernel driver bound to the
            // interface so its endpoints can be used here.
            opened.claimInterface(usbInterface, true);
            if (usbInterface.getInterfaceClass() == UsbConstants.USB_CLASS_COMM) {
                // Interface number for the control transfer; it stays 0 when no
                // communication-class interface is found. When several bulk endpoints share a
                // direction, the last one found is kept.
                controlIndex = usbInterface.getId();
            }
            for (int j = 0; j < usbInterface.getEndpointCount(); j++) {
                UsbEndpoint endpoint = usbInterface.getEndpoint(j);
                if (endpoint.getType() != UsbConstants.USB_ENDPOINT_XFER_BULK) {
                    continue;
                }
                if (endpoint.getDirection() == UsbConstants.USB_DIR_IN) {
                    endpointIn = endpoint;
                } else {
                    endpointOut = endpoint;
                }
            }
        }
        // Set before the endpoint check so the closeConnection call below releases the device that
        // was just opened.
        connection = opened;
        if (endpointIn == null || endpointOut == null) {
            closeConnection();
            throw new IOException("USB device has no bulk endpoints");
        }
        // CDC SET_LINE_CODING: baud (little endian), 1 stop bit, no parity, 8 data bits.
        int baud = getIntPreference("pref_baud_type", 57600);
        // Baud is split into four bytes, low byte first: 57600 is 0xE100, giving 0x00, 0xE1, 0x00,
        // 0x00. Then come stop-bit code 0 (1 bit), parity 0 (none) and 8 data bits.
        byte[] lineCoding = {(byte) baud, (byte) (baud >> 8), (byte) (baud >> 16), (byte) (baud >> 24), 0, 0, 8};
        // Request type 0x21 is a class request from host to interface, and request 0x20 is the CDC
        // SET_LINE_CODING request; the transfer's result is not checked.
        opened.controlTransfer(0x21, 0x20, 0, controlIndex, lineCoding, lineCoding.length, TIMEOUT_MS);
    }

    @Override
    public int readDataBlock(byte[] buffer) throws IOException {
        // Checked so a read after close throws, and the reader loop ends instead of using a closed
        // connection.
        if (connection == null) {
            throw new IOException("USB closed");
        }
        // -1 is also a timeout with nothing to read.
        return Math.max(0, connection.bulkTransfer(endpointIn, buffer, buffer.length, TIMEOUT_MS));
    }

    @Override
    public void sendBuffer(byte[] buffer) throws IOException {
        UsbDeviceConnection current = connection;
        // Copied so a concurrent close cannot null the field between the check and the transfer. A
        // negative result, which includes a 200 ms timeout, is reported as a write failure.
        if (current != null && current.bulkTransfer(endpointOut, buffer, buffer.length, TIMEOUT_MS) < 0) {
            throw new IOException("USB write failed");
        }
    }

    @Override
    public void closeConnection() throws IOException {
        UsbDeviceConnection current = connection;
        // Cleared before closing, so a second call does nothing and a concurrent read sees null
        // and throws.
        connection = null;
        if (current != null) {
            current.close();
        }
    }
}
