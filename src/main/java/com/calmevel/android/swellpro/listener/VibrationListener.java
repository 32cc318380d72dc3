package com.calmevel.android.swellpro.listener;

/**
 * VIBRATION values: x, y and z levels, then the three clipping counters.
 */
public interface VibrationListener {
    void onSensorUpdate(float x, float y, float z, int v1, int v2, int v3);
}
