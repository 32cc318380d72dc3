/*
 * Runs the accelerometer and compass calibration screen for the app's drone. Button clicks start
 * or advance a calibration through the drone's calibration object, and CALIBRATION_IMU events
 * bring back prompt messages that update the labels. The click path and the message parser share
 * one counter, calibrationStep: a click sends the current step, and each parsed prompt moves the
 * counter, so the button walks through the orientations one at a time. onCreateView must run first
 * because it fills the drone, telemetry and view fields. The drone listener is added in onStart
 * and when the screen is shown again, and removed in onStop.
 */
package com.calmevel.android.swellpro.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.calmevel.android.swellpro.BriteVelApp;
import com.calmevel.android.swellpro.R;
import com.calmevel.android.swellpro.TelemetryData;
import com.calmevel.android.swellpro.activity.BaseFragment;

import org.britevel.core.drone.Drone;
import org.britevel.core.drone.DroneInterfaces;
import org.britevel.core.parameters.Parameter;

public class CalibrationFragment extends BaseFragment implements View.OnClickListener, DroneInterfaces.OnDroneListener {
    // 当前校准步骤
    private int calibrationStep = 0;
    /**
     * Time in ms of the last accepted accelerometer press. It starts at 0, so the first delta is
     * huge and the first press passes the cooldown.
     */
    private long lastAcceleTime;
    /**
     * Same as lastAcceleTime, but for compass presses under the 60 s cooldown.
     */
    private long lastMagneticTime;

    private Button acceleButton;
    private Button magneticButton;
    private Context activityContext;
    /**
     * Refreshed from telemetry on every drone event. The values 0, 1 and 2 each pick a compass
     * label, and any other value leaves the label as it is.
     */
    private short compassStatus;
    /**
     * Only 1 and 2 change the accelerometer label. Other values keep the previous text.
     */
    private short imuStatus;

    private Drone drone;
    private TextView acceleText;
    private TextView acceleStatus;
    private TextView magneticText;
    private TextView magneticStatus;
    private TelemetryData telemetry;

    // 向无人机发送校准指令
    private void dispatchStep(int step) {
        // Step 0 goes to startAccelCalibration, which starts the accelerometer calibration on the
        // drone, so the first click begins the sequence. Steps 1 to 6 are sent as they are. 7,
        // negatives and anything above 6 send nothing.
        if (step == 0) {
            // If drone is null this sends nothing, and calibrationStep stays 0.
            startAccelCalibration();
        } else if (0 < step && step < 7) {
            sendStep(step);
        }
    }

    //向无人机发送指令
    private void sendStep(int step) {
        // With no drone the step is dropped silently, and the counter is not rolled back.
        if (drone != null)
            drone.calibration.sendStep(step);
    }

    //加速度校准消息处理
    private void handleAcceleMessage(String message) {
        // 只处理特定消息
        if (message.contains("Place") || message.contains("Calibration"))
            updateAcceleProgress(message);
    }

    //加速度校准进度显示
    private void updateAcceleProgress(String message) {
        // Keywords are tested top-down with case-sensitive contains, so the first match wins. For
        // example, "Place vehicle on its LEFT side" sets step 2, and the next click sends step 2.
        // A "Place" message with none of these words leaves the step unchanged but still relabels
        // the button.
        if (message.contains("level")) {
            calibrationStep = 1;
        } else if (message.contains("LEFT")) {
            calibrationStep = 2;
        } else if (message.contains("RIGHT")) {
            calibrationStep = 3;
        } else if (message.contains("DOWN")) {
            calibrationStep = 4;
        } else if (message.contains("UP")) {
            calibrationStep = 5;
        } else if (message.contains("BACK")) {
            calibrationStep = 6;
        } else if (message.contains("Calibration")) {
            // Only "Calibration successful" finishes; a failure starts over at step 0.
            calibrationStep = message.contains("successful") ? 7 : 0;
        }

        // Step 7 is reset to 0 right after the success text is shown, so the next click starts a
        // new calibration through startAccelCalibration.
        if (calibrationStep == 7) {
            acceleText.setText(getString(R.string.Successful_accelerometer_calibration));
            acceleButton.setText(getString(R.string.content5));
            acceleStatus.setText(getString(R.string.imu_not_calibrated2));
            calibrationStep = 0;
        } else if (calibrationStep == 0) {
            acceleButton.setText(getString(R.string.content5));
        } else {
            acceleButton.setText(getString(R.string.step_next));
        }
    }

    //指南针校准消息处理
    private void updateMagneticProgress(String message) {
        // Only "compass-done-good" also marks the status label as calibrated. Messages matching
        // none of these keys change nothing.
        if (message.contains("compass-doing-xy")) {
            magneticText.setText(getString(R.string.x_ca));
        } else if (message.contains("compass-xy-error")) {
            magneticText.setText(getString(R.string.xy_ca));
        } else if (message.contains("compass-doing-z")) {
            magneticText.setText(getString(R.string.z_ca));
        } else if (message.contains("compass-z-error")) {
            magneticText.setText(getString(R.string.z_cas));
        } else if (message.contains("compass-done-good")) {
            magneticText.setText(getString(R.string.do_good));
            magneticStatus.setText(getString(R.string.imu_not_calibrated2));
        } else if (message.contains("compass-done-normal")) {
            magneticText.setText(getString(R.string.do_normal));
        } else if (message.contains("compass-done-bad")) {
            magneticText.setText(getString(R.string.do_bad));
        }
    }

    /**
     * Writes COMPASS_CAL_TYPE = 1 before starting the compass calibration. This expects drone to
     * be set, and onClick only reaches it after drone.state.isConnected().
     */
    private void startMagneticCal() {
        Parameter parameter = new Parameter("COMPASS_CAL_TYPE");
        parameter.value = 1;
        drone.parameterManager.sendParameter(parameter);
        drone.calibration.startCompassCalibration();
    }

    private void startAccelCalibration() {
        if (drone != null) drone.calibration.startAccelCalibration();
    }

    @Override
    public void onDroneEvent(DroneInterfaces.DroneEventsType event, Drone drone) {
        // Both status values are read on every event, whatever its type, so the status labels
        // refresh on any drone event, not just calibration ones.
        compassStatus = telemetry.getErrorsCount2();
        imuStatus = telemetry.getCommErrors();
        if (imuStatus == 2) {
            acceleStatus.setText(getString(R.string.imu_not_calibrated));
        } else if (imuStatus == 1) {
            acceleStatus.setText(getString(R.string.imu_not_calibrated2));
        }

        if (compassStatus == 0) {
            magneticStatus.setText(getString(R.string.compass_not_connected));
        } else if (compassStatus == 2){
            magneticStatus.setText(getString(R.string.compass_not_calibrated));
        }else if (compassStatus == 1){
            magneticStatus.setText(getString(R.string.imu_not_calibrated2));
        }

        switch (event) {
            case CALIBRATION_IMU:
                // The sensor type decides which parser gets the message. Types other than 5 and 3
                // are logged and otherwise ignored.
                byte type = drone.calibration.getSensorType();
                Log.d("hhh",drone.calibration.getMessage());
                if (type == 5) // accelerometer
                {
                    handleAcceleMessage(drone.calibration.getMessage());
                } else if (type == 3) // magnetic
                {
                    updateMagneticProgress(drone.calibration.getMessage());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Returns true within 60000 ms of the last accepted press. Otherwise it records now as the new
     * start and returns false, so a passing check also starts the next cooldown. Example: a press
     * at 0 s passes, 30 s is blocked (delta 30000), and 61 s passes. A zero or negative delta, as
     * from a clock set back, counts as not cooling down.
     */
    public boolean isMagneticCooldown() {
        long currentTime = System.currentTimeMillis();
        long delta = currentTime - lastMagneticTime;

        if (0 < delta && delta < 60000) {
            return true;
        } else {
            lastMagneticTime = currentTime;
            return false;
        }
    }

    /**
     * Same scheme as isMagneticCooldown with a 5000 ms window. A blocked press does not extend the
     * window.
     */
    public boolean isAcceleCooldown() {
        long currentTime = System.currentTimeMillis();
        long delta = currentTime - lastAcceleTime;

        if (0 < delta && delta < 5000) {
            return true;
        } else {
            lastAcceleTime = currentTime;
            return false;
        }
    }

    @Override
    public void onClick(View view) {
        // Every button needs a connected drone. Otherwise a long toast is shown and no cooldown
        // timestamp is touched.
        if (drone.state.isConnected()) {
            switch (view.getId()) {
                case R.id.btn_acceler:
                    if(isAcceleCooldown()) {
                        Toast.makeText(getActivity(), getString(R.string.wait_5ss), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The step is sent before the waiting toast and the broadcast, so every
                    // accepted press both commands the drone and notifies broadcast receivers.
                    dispatchStep(calibrationStep);
                    Toast.makeText(getActivity(), getString(R.string.Please_be_patient), Toast.LENGTH_SHORT).show();
                    acceleText.setText(getString(R.string.cali));
                    Intent intent = new Intent("jiyi_jiasuduji_action");
                    activityContext.sendBroadcast(intent);
                    break;
                case R.id.btn_magnetic:
                    if(isMagneticCooldown()) {
                        Toast.makeText(getActivity(), getString(R.string.wait_60), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The compass start has no step counter. Every accepted press runs the same
                    // start sequence.
                    startMagneticCal();
                    magneticText.setText(getString(R.string.cali2));
                    Intent intent2 = new Intent("jiyi_compass_action");
                    activityContext.sendBroadcast(intent2);
                    break;
                default:
                    break;
            }
        } else {
            Toast.makeText(getActivity(), getString(R.string.flight), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Every field used by the other callbacks is set here. The drone comes from the
        // application object and telemetry from its singleton.
        View view = inflater.inflate(R.layout.fragment_cali, container, false);
        activityContext = getActivity();
        drone = ((BriteVelApp) getActivity().getApplication()).drone;
        telemetry = TelemetryData.getInstance();

        acceleText = (TextView) view.findViewById(R.id.tv_acceler);
        acceleStatus = (TextView) view.findViewById(R.id.tv_acceler_status);
        acceleButton = (Button) view.findViewById(R.id.btn_acceler);
        acceleButton.setOnClickListener(this);

        magneticText = (TextView) view.findViewById(R.id.tv_magnetic);
        magneticStatus = (TextView) view.findViewById(R.id.tv_magnetic_status);
        magneticButton = (Button) view.findViewById(R.id.btn_magnetic);
        magneticButton.setOnClickListener(this);

        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // The listener is added again when the screen is shown. Hiding does not remove it;
            // only onStop does.
            drone.events.addDroneListener(this);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        drone.events.addDroneListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        drone.events.removeDroneListener(this);
    }
}
