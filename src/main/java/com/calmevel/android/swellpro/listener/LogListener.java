package com.calmevel.android.swellpro.listener;

/**
 * LOG_ENTRY and LOG_DATA as BriteVelApp receives them.
 */
public interface LogListener {
    void onLogData(int offset, byte[] data, byte count);

    void onLogEntry(short id, int timeUtc, int size, short numLogs);
}
