/*
 * Shows live RC input: the view registers itself with the shared drone's event list when it is
 * created, redraws both text views on each event, and unregisters when the view is destroyed. Any
 * event type triggers a redraw, so the text follows the latest values held in rcInput and
 * rcSignal.
 */
package com.calmevel.android.swellpro.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calmevel.android.swellpro.BriteVelApp;
import com.calmevel.android.swellpro.R;
import com.calmevel.android.swellpro.activity.BaseFragment;

import org.britevel.core.drone.Drone;
import org.britevel.core.drone.DroneInterfaces;

/**
 * Shows the eight raw RC channel values and the RC rssi, refreshed on every drone event.
 */
public class RemoteFragment extends BaseFragment implements DroneInterfaces.OnDroneListener {
    private TextView channelsText;
    private TextView rssiText;
    private Drone drone;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_remote, container, false);
        channelsText = view.findViewById(R.id.tv_rc_channels);
        rssiText = view.findViewById(R.id.tv_rc_rssi);
        drone = BriteVelApp.getInstance().drone;
        drone.events.addDroneListener(this);
        // Fill the views once now, so they are not blank until the next drone event arrives.
        refresh();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This matches the add in onCreateView; without it, events would keep calling refresh
        // against a destroyed view.
        drone.events.removeDroneListener(this);
    }

    @Override
    public void onDroneEvent(DroneInterfaces.DroneEventsType event, Drone drone) {
        // The event type is ignored, so every kind of drone event redraws the whole screen.
        refresh();
    }

    private void refresh() {
        int[] channels = drone.rcInput.channels;
        StringBuilder sb = new StringBuilder();
        // A null channel array leaves the channel text empty. Labels are 1-based, so channels[0]
        // is shown as channel 1.
        for (int i = 0; channels != null && i < channels.length; i++) {
            if (i > 0) sb.append('\n');
            sb.append(getString(R.string.remote_channel, i + 1, channels[i]));
        }
        channelsText.setText(sb.toString());
        rssiText.setText(getString(R.string.remote_rssi, drone.rcSignal.getRssi()));
    }
}
