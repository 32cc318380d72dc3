/*
 * open starts a reader thread that opens the Connection, marks the service connected and parses
 * every received byte into MAVLink messages. Each message is posted to the listener on the main
 * looper. When the read fails or close runs, the Connection is closed and onDisconnect is posted
 * once for that link. The connection field, guarded by the instance lock, marks the live link: the
 * reader thread and each posted task compare their own Connection with it and stop or drop their
 * work when they differ. Writes are queued in call order on one daemon thread and are dropped
 * while not connected.
 */
package com.calmevel.android.swellpro.communication.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Log;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.MAVLinkPacket;
import com.MAVLink.Messages.Parser;
import com.calmevel.android.swellpro.communication.Connection;
import com.calmevel.android.swellpro.util.AppConfig;
import com.calmevel.android.swellpro.util.Utils;

import org.britevel.core.MAVLink.MavlinkCallbacks;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The drone's link: opens the connection chosen in pref_connection_type, reads and parses it on
 * its own thread and reports messages, connect and disconnect to the listener on the main thread.
 * Writes go through one send thread.
 */
public class CommunicationService implements MavlinkCallbacks.CommLink {

    private static final String TAG = "CommunicationService";

    private final Context context;
    private final MavlinkCallbacks.MessageListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * A single thread keeps writes in order and off the caller's thread; being a daemon, it does
     * not keep the process alive.
     */
    private final ExecutorService sendExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "MAVLink send");
            thread.setDaemon(true);
            return thread;
        }
    });

    // The connection being opened or open; null when closed. Guarded by this.
    private Connection connection;
    /**
     * volatile so isConnected can read it without taking the lock.
     */
    private volatile boolean connected;

    public CommunicationService(Context context, MavlinkCallbacks.MessageListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public synchronized void open() {
        // A link already opening or open is kept, so a second open is ignored until close.
        if (connection != null) {
            return;
        }
        String type = PreferenceManager.getDefaultSharedPreferences(context)
                .getString("pref_connection_type", AppConfig.defaultConnectionType);
        Utils.ConnectionType connectionType;
        try {
            // An unknown stored name falls back to UDP instead of failing.
            connectionType = Utils.ConnectionType.valueOf(type);
        } catch (IllegalArgumentException e) {
            connectionType = Utils.ConnectionType.UDP;
        }
        final Connection newConnection = connectionType.getConnection(context);
        // Set before the reader starts, so a close during the blocking openConnection clears it
        // and readLoop can then tell its link was dropped.
        connection = newConnection;
        Thread reader = new Thread(new Runnable() {
            @Override
            public void run() {
                readLoop(newConnection);
            }
        }, "MAVLink read");
        reader.setDaemon(true);
        reader.start();
    }

    @Override
    public boolean isConnected() {
        return connected;
    }

    @Override
    public void close() {
        Connection old;
        synchronized (this) {
            old = connection;
            connection = null;
            connected = false;
            if (old != null) {
                // Posted only when a link existed, so repeated close calls report one disconnect.
                postDisconnect();
            }
        }
        // Once the field is cleared, closing the Connection stops the reader: either its blocked
        // read or connect fails, or its next ownership check is false, and it posts nothing
        // further.
        closeQuietly(old);
    }

    @Override
    public void sendPacket(MAVLinkPacket packet) {
        if (packet != null) {
            write(packet.encodePacket());
        }
    }

    @Override
    public void sendText(String text) {
        if (text != null) {
            write(text.getBytes());
        }
    }

    private void write(final byte[] bytes) {
        final Connection current;
        synchronized (this) {
            // Nothing is queued before the link is connected or after close; a write already
            // queued when close runs still goes to the old Connection, and any IOException it
            // raises is only logged.
            current = connected ? connection : null;
        }
        if (current == null) {
            return;
        }
        sendExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    current.sendBuffer(bytes);
                } catch (IOException e) {
                    Log.w(TAG, "send failed", e);
                }
            }
        });
    }

    private void readLoop(final Connection current) {
        try {
            current.openConnection();
            synchronized (this) {
                // If close, or a close followed by a new open, replaced the field during the
                // blocking openConnection, this link is dropped without onConnect.
                if (connection != current) {
                    // closed while opening
                    closeQuietly(current);
                    return;
                }
                connected = true;
                // Queued inside the lock, right after connected is set, so onConnect is posted
                // ahead of any message from this link.
                post(current, null);
            }
            Parser parser = new Parser();
            byte[] buffer = new byte[4096];
            // Ownership is rechecked after every block, so after close the loop ends once the
            // pending read returns.
            while (isCurrent(current)) {
                int count = current.readDataBlock(buffer);
                for (int i = 0; i < count; i++) {
                    // The parser keeps its state between calls, so a packet split across two
                    // blocks is still assembled. The mask turns bytes 0x80 to 0xFF into 128 to 255
                    // instead of negative ints.
                    MAVLinkPacket packet = parser.mavlink_parse_char(buffer[i] & 0xFF);
                    MAVLinkMessage msg = packet == null ? null : packet.unpack();
                    if (msg != null) {
                        post(current, msg);
                    }
                }
            }
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "link ended: " + e);
        }
        // Runs even when close already closed this Connection; repeated closing is allowed by the
        // Connection contract.
        closeQuietly(current);
        synchronized (this) {
            // A close() already reported the disconnect.
            if (connection == current) {
                connection = null;
                connected = false;
                postDisconnect();
            }
        }
    }

    /**
     * onConnect (msg null) or a message, on the main thread; nothing from a link closed meanwhile.
     */
    private void post(final Connection current, final MAVLinkMessage msg) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Checked on the main thread at delivery time, so messages queued before a close
                // are dropped.
                if (!isCurrent(current)) {
                    return;
                }
                if (msg == null) {
                    listener.onConnect();
                } else {
                    listener.onMessageReceived(msg);
                }
            }
        });
    }

    private synchronized boolean isCurrent(Connection current) {
        return connection == current;
    }

    /**
     * Not filtered by isCurrent, because by the time it is posted the field no longer points to
     * the link.
     */
    private void postDisconnect() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onDisconnect();
            }
        });
    }

    private static void closeQuietly(Connection current) {
        if (current == null) {
            return;
        }
        try {
            current.closeConnection();
        } catch (IOException e) {
            Log.w(TAG, "close failed", e);
        }
    }
}
