package com.calmevel.android.swellpro.listener;

/**
 * VIBRATION values: x, y and z levels, then the three clipping counters.
 */
public interface VibrationListener {
    void onSensorUpdate(float x, float y, float z, int clipping0, int clipping1, int clipping2);
}
