/*
 * Registers with the application drone's events when the view is created and removes itself when
 * the view is destroyed, so events reach refresh only while the view is up. Every event, whatever
 * its type, rereads the battery values from TelemetryData; the event's own drone argument is not
 * used.
 */
package com.calmevel.android.swellpro.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calmevel.android.swellpro.BriteVelApp;
import com.calmevel.android.swellpro.R;
import com.calmevel.android.swellpro.TelemetryData;
import com.calmevel.android.swellpro.activity.BaseFragment;

import org.britevel.core.drone.Drone;
import org.britevel.core.drone.DroneInterfaces;

/**
 * Shows the battery voltage and remaining percentage from TelemetryData, refreshed on every
 * drone event. -1 (nothing received yet) shows as "--".
 */
public class BatteryFragment extends BaseFragment implements DroneInterfaces.OnDroneListener {
    private TextView voltageText;
    private TextView remainingText;
    private Drone drone;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_battery, container, false);
        voltageText = view.findViewById(R.id.tv_battery_voltage);
        remainingText = view.findViewById(R.id.tv_battery_remaining);
        // Kept in a field so onDestroyView removes the listener from the same events object it was
        // added to.
        drone = BriteVelApp.getInstance().drone;
        drone.events.addDroneListener(this);
        // First fill at creation, so values show before the next drone event arrives.
        refresh();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        drone.events.removeDroneListener(this);
    }

    @Override
    public void onDroneEvent(DroneInterfaces.DroneEventsType event, Drone drone) {
        refresh();
    }

    private void refresh() {
        TelemetryData data = TelemetryData.getInstance();
        double voltage = data.getBatteryVoltage();
        int remaining = data.getBatteryRemaining();
        // A voltage of 12.6 shows as "12.60", with the default locale's decimal separator; any
        // negative value shows "--". The remaining value is shown as an integer, for example 87.
        voltageText.setText(getString(R.string.battery_voltage,
                voltage < 0 ? "--" : String.format("%.2f", voltage)));
        remainingText.setText(getString(R.string.battery_remaining,
                remaining < 0 ? "--" : String.valueOf(remaining)));
    }
}
