package com.calmevel.android.swellpro.storage;

import android.content.Context;
import android.content.SharedPreferences;

import org.britevel.core.drone.DroneInterfaces;
import org.britevel.core.parameters.Parameter;

/**
 * Keeps the last value of each drone parameter in SharedPreferences, so it is known after a
 * restart. Values are stored as the raw bits of the double.
 */
public class AppStorage implements DroneInterfaces.Storage {
    private static final String FILE_NAME = "drone_parameters";
    private final SharedPreferences preferences;

    public AppStorage(Context context) {
        preferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    @Override
    public void saveParameter(Parameter parameter) {
        preferences.edit().putLong(parameter.name, Double.doubleToRawLongBits(parameter.value)).apply();
    }

    /**
     * Null when the parameter was never saved.
     */
    @Override
    public Parameter loadParameter(String name) {
        if (!preferences.contains(name)) {
            return null;
        }
        return new Parameter(name, Double.longBitsToDouble(preferences.getLong(name, 0)));
    }
}
