package com.calmevel.android.swellpro.communication;

import android.content.Context;
import android.preference.PreferenceManager;

import java.io.IOException;

/**
 * One byte link to the drone. CommunicationService opens it and reads it on its own thread and
 * writes to it from its send thread; closeConnection may come from any thread, more than once.
 */
public abstract class Connection {

    protected final Context context;

    public Connection(Context context) {
        this.context = context;
    }

    public abstract void openConnection() throws IOException;

    /**
     * Blocks until some bytes are in; returns how many (0 if none yet).
     */
    public abstract int readDataBlock(byte[] buffer) throws IOException;

    public abstract void sendBuffer(byte[] buffer) throws IOException;

    public abstract void closeConnection() throws IOException;

    /**
     * A number from the default preferences, stored either as a string or as an int.
     */
    protected int getIntPreference(String key, int defaultValue) {
        Object value = PreferenceManager.getDefaultSharedPreferences(context).getAll().get(key);
        if (value instanceof Integer) {
            return (Integer) value;
        }
        if (value instanceof String) {
            try {
                return Integer.parseInt(((String) value).trim());
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        }
        return defaultValue;
    }
}
