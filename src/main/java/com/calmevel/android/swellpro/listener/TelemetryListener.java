package com.calmevel.android.swellpro.listener;

/**
 * Status of the drone's extra devices (KBOX, RTK, rangefinder, radar, vision) as BriteVelApp
 * receives it.
 */
public interface TelemetryListener {
    void onKboxStatus(byte connected, int version, byte[] simId, byte signal, byte internet, byte simActived);

    void onJrtkStatus(byte connected, byte accountSet, byte[] accountId, short accountStatus);

    void onRangefinderDistance(float distance);

    void onRadarStatus(float distance, byte connected);

    void onVisionStatus(float distance, byte connected);
}
