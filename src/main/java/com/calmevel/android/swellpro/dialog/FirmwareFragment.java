/*
 * Shows the drone's firmware version, flight time and a status text, and stores map and toggle
 * preferences. On creation, and when shown again with both labels filled, it requests FWVERSION,
 * FLIGHT_TIME and REG_ENABLE 30 ms apart. onParameterReceived writes the replies into the labels.
 * While visible it holds the parameterManager's single listener slot and a drone-event listener,
 * and onStop releases both.
 */
package com.calmevel.android.swellpro.dialog;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.calmevel.android.swellpro.BriteVelApp;
import com.calmevel.android.swellpro.R;
import com.calmevel.android.swellpro.TelemetryData;
import com.calmevel.android.swellpro.activity.BaseFragment;
import com.calmevel.android.swellpro.util.AppUtils;
import com.calmevel.android.swellpro.util.PrefsUtils;

import java.util.Locale;

import org.britevel.core.drone.Drone;
import org.britevel.core.drone.DroneInterfaces;
import org.britevel.core.parameters.Parameter;

public class FirmwareFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemSelectedListener,
        DroneInterfaces.OnDroneListener, DroneInterfaces.OnParameterManagerListener {
    private Drone drone;
    private TextView firmwareText;
    private TextView serialText;
    private Spinner mapSpinner;
    private TelemetryData telemetry;

    /**
     * Spinner positions match the stored map codes: position 0 is "zh", 1 is "en" and 2 is "bao".
     * onItemSelected and onCreateView depend on this order.
     */
    private String[] mapNames = {"高德地图", "Google", "谷歌中国"};
    /**
     * One Parameter instance is reused. handleRetry sets its value to 0 before each resend in
     * state 1001.
     */
    private Parameter regEnableParam = new Parameter("REG_ENABLE");
    /**
     * Selects what handleRetry resends: 1000 resends the three reads, 1001 resends the REG_ENABLE
     * write, and 0 sends nothing.
     */
    private int requestState = 0;
    /**
     * Kept between callbacks so the version label still shows the last FWVERSION when other
     * parameters arrive.
     */
    private double firmwareVersion;
    private boolean firstLoad = true;
    private boolean spinnerReady = true;
    /**
     * Counts runs of retryTask and is passed to handleRetry as the tick.
     */
    private int retryCount = 0;
    private Handler handler = new Handler();
    private Context context;
    /**
     * Each run increments retryCount and reposts itself after 1000 ms while handleRetry returns
     * true. With the count starting at 0, runs 1 to 4 resend, and run 5 shows the timeout and
     * stops.
     */
    private final Runnable retryTask = new Runnable() {
        @Override
        public void run() {
            retryCount++;
            boolean shouldRetry = handleRetry(retryCount);
            if (shouldRetry) {
                handler.postDelayed(this, 1000);
            }
        }
    };
    private TextView timeText;
    /**
     * A tick of 5 or more resets requestState to 0, dismisses the progress display and stops
     * retrying. Below that it resends according to requestState and returns true even in state 0,
     * so the timer keeps running until the timeout.
     */
    public boolean handleRetry(int tick) {
        if (tick >= 5) {
            Toast.makeText(getActivity(), getString(R.string.timeout), Toast.LENGTH_SHORT).show();
            requestState = 0;
            dismissProgress();
            return false;
        } else {
            switch (requestState) {
                case 1000:
                    drone.parameterManager.requestParameter("FWVERSION");
                    // SystemClock.sleep blocks the current thread for 30 ms between requests.
                    SystemClock.sleep(30);
                    drone.parameterManager.requestParameter("FLIGHT_TIME");
                    SystemClock.sleep(30);
                    drone.parameterManager.requestParameter("REG_ENABLE");
                    break;

                case 1001:
                    regEnableParam.value = 0;
                    drone.parameterManager.sendParameter(regEnableParam);
                    break;

                default:
                    break;
            }

            return true;
        }
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the root's layout parameters are not resolved against a
        // container.
        View view = inflater.inflate(R.layout.dialog_firmware, null);
        telemetry = TelemetryData.getInstance();
        context = getActivity().getApplicationContext();

        timeText = (TextView) view.findViewById(R.id.tvTime);
        firmwareText = (TextView) view.findViewById(R.id.tvFirm);
        serialText = (TextView) view.findViewById(R.id.tvSer);

        ToggleButton vibrationAlertToggle = view.findViewById(R.id.swb2);
        ToggleButton leftHandToggle = view.findViewById(R.id.swb5);

        mapSpinner = view.findViewById(R.id.remoteType);
        // A fresh drop-down row is inflated for every position, and the currently selected row is
        // drawn in my_blue.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.myspinner, mapNames) {
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.spinner_ct, parent, false);
                view.setText(getItem(position));

                if (mapSpinner.getSelectedItemPosition() == position) {
                    view.setTextColor(ContextCompat.getColor(getActivity(), R.color.my_blue));
                }
                return view;
            }
        };
        mapSpinner.setAdapter(adapter);
        mapSpinner.setOnItemSelectedListener(this);
        // The default is "zh". Codes outside the three known ones leave the spinner at its default
        // position.
        String mapCode = (String) PrefsUtils.getPreference(context, "map", "zh");
        if(mapCode != null) {
            switch (mapCode) {
                case "zh":
                    mapSpinner.setSelection(0);
                    break;
                case "en":
                    mapSpinner.setSelection(1);
                    break;
                case "bao":
                    mapSpinner.setSelection(2);
                    break;
            }
        }
        Object zhen_obj = PrefsUtils.getPreference(context, "zhen", false);
        Object zuo_obj = PrefsUtils.getPreference(context, "zuo", false);
        // The stored values are cast to boolean, so anything other than a Boolean under these keys
        // throws ClassCastException.
        boolean zhen_ch = (boolean) zhen_obj;
        boolean zuo_ch = (boolean) zuo_obj;
        vibrationAlertToggle.setChecked(zhen_ch);
        leftHandToggle.setChecked(zuo_ch);
        // Each toggle writes its new state straight to preferences, with no confirm step.
        vibrationAlertToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                PrefsUtils.putPreference(context, "zhen", b);
            }
        });
        leftHandToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                PrefsUtils.putPreference(context, "zuo", b);
            }
        });

        spinnerReady = false;
        drone = BriteVelApp.getInstance().drone;
        drone.events.addDroneListener(this);
        // parameterManager holds one listener, and setting it replaces whatever was there. onStop
        // clears it.
        drone.parameterManager.listener = this;
        // Requests go out only while connected, and requestState becomes 1000 afterwards.
        if (drone.state.isConnected()) {
            drone.parameterManager.requestParameter("FWVERSION");
            SystemClock.sleep(30);
            drone.parameterManager.requestParameter("FLIGHT_TIME");
            SystemClock.sleep(30);
            drone.parameterManager.requestParameter("REG_ENABLE");
            requestState = 1000;
        }
        return view;
    }

    @Override
    public void onParameterReceived(Parameter parameter, int index, int count) {
        if (parameter != null) {
            Log.d("mmm",parameter.name);
            if (parameter.name.equals("FWVERSION")) {
                firmwareVersion = parameter.value;
            }else if(parameter.name.equals("FLIGHT_TIME")){
                // The cast happens before the multiply, so the value is truncated first. For
                // example, 125.7 becomes 125 and then 125000, which is passed to formatDuration.
                long time = (long) parameter.value * 1000;
                timeText.setText(AppUtils.formatDuration(time));
            }
            // Rewritten on every received parameter, including REG_ENABLE. Before FWVERSION
            // arrives it shows 0, and "%.0f" rounds, so 3.6 shows "4".
            firmwareText.setText(String.format(Locale.getDefault(), "%.0f", firmwareVersion));
            // The status text comes from telemetry, not from a parameter, and is refreshed on
            // every reply.
            serialText.setText(telemetry.getStatusText());
        }
    }

    @Override
    public void onParametersReceived(java.util.List<Parameter> parameters) {
    }
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            firstLoad = true;
            drone.events.addDroneListener(this);
            drone.parameterManager.listener = this;
            // Parameters are refetched only when both labels already hold text and the drone is
            // connected. A first showing with empty labels does not request here.
            if (AppUtils.isNotEmpty(firmwareText.getText().toString()) &&
                    AppUtils.isNotEmpty(serialText.getText().toString()) && drone.state.isConnected()) {
                drone.parameterManager.requestParameter("FWVERSION");
                SystemClock.sleep(30);
                drone.parameterManager.requestParameter("FLIGHT_TIME");
                SystemClock.sleep(30);
                drone.parameterManager.requestParameter("REG_ENABLE");
            }
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // Positions outside 0 to 2 store nothing.
        if (i == 0) {
            PrefsUtils.putPreference(context, "map", "zh");
        } else if (i == 1) {
            PrefsUtils.putPreference(context, "map", "en");
        } else if(i == 2){
            PrefsUtils.putPreference(context, "map", "bao");
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
        // Do nothing
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Releases both listeners. onHiddenChanged claims them again when the fragment is shown.
        drone.events.removeDroneListener(this);
        drone.parameterManager.listener = null;
    }

    @Override
    public void onDroneEvent(DroneInterfaces.DroneEventsType event, Drone drone) {

    }

}
