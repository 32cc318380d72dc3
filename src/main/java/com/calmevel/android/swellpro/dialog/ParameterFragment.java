/*
 * Lets the user read and write six flight-controller parameters through the drone's parameter
 * manager. A Read or Save click is allowed only while drone.state.isSafeToEdit() holds. The click
 * clears the six loaded flags, sends the requests or values, shows progress and starts a
 * one-second poll. The poll repeats the same request until every parameter has come back through
 * onParameterReceived or five ticks have passed. Replies fill the edit fields with the stored
 * value divided by 100, and saving multiplies each typed value by 100. The fragment claims the
 * manager's single listener slot in onStart, when shown again and on each click, and clears it in
 * onStop.
 */
package com.calmevel.android.swellpro.dialog;

import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.calmevel.android.swellpro.BriteVelApp;
import com.calmevel.android.swellpro.R;
import com.calmevel.android.swellpro.activity.BaseFragment;
import com.calmevel.android.swellpro.util.AppUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

import org.britevel.core.drone.Drone;
import org.britevel.core.drone.DroneInterfaces;
import org.britevel.core.parameters.Parameter;

public class ParameterFragment extends BaseFragment implements View.OnClickListener, DroneInterfaces.OnParameterManagerListener {

    /**
     * These fields show values in display units: the stored value divided by 100 with two
     * decimals. sendParameters parses them back and multiplies by 100.
     */
    private EditText speedEdit, backHeightEdit, abDisEdit, abSpeedEdit, missionSpeedEdit;
    private Button saveButton;

    /**
     * The toggle only drives abDirectionText; the label text, not the toggle state, decides the
     * WPNAV_ENABLE_U value that is sent.
     */
    private ToggleButton abToggle;
    private TextView abDirectionText;
    /**
     * There is one loaded flag per parameter, set by its reply and cleared by onClick. allLoaded
     * works as a one-shot latch: completion is handled only while it is true, and handling sets it
     * false. Later replies, after all six have arrived, therefore do not repeat the toast or the
     * progress dismissal.
     */
    private boolean loitSpeedLoaded, rtlAltLoaded, abDisLoaded, abSpeedLoaded, abDirectionLoaded,
            autoSpeedLoaded, allLoaded = true;

    private Drone drone;

    /**
     * Each Parameter object is reused across saves; sendParameters overwrites its value before
     * every send.
     */
    private Parameter loitSpeedParam = new Parameter("WPNAV_LOIT_SPEED");

    private Parameter rtlAltParam = new Parameter("RTL_ALT");

    private Parameter abDisParam = new Parameter("ABPOINT_DIS");

    private Parameter abSpeedParam = new Parameter("ABPOINT_SPEED");

    private Parameter abDirectionParam = new Parameter("WPNAV_ENABLE_U");

    private Parameter autoSpeedParam = new Parameter("AUTO_SPEED");

    /**
     * READ or WRITE picks what handleTick repeats. It keeps the last request's kind after
     * completion or timeout.
     */
    public ERequestStates requestState = ERequestStates.IDLE;
    /**
     * Counts poll ticks since startPolling, which resets it to 0.
     */
    private int retryCount = 0;
    /**
     * The Handler is bound to the looper of the thread that constructs the fragment, so pollTask
     * and handleTick run there.
     */
    private Handler handler = new Handler();
    // Repeats the pending request every second until it completes or times out
    private final Runnable pollTask = new Runnable() {
        @Override
        public void run() {
            // Ticks count from 1: ticks 1 to 4 repeat the request and tick 5 times out. With the
            // first post at 1 s, the request is resent at 1, 2, 3 and 4 s and abandoned at 5 s.
            retryCount += 1;
            if (handleTick(retryCount))
                handler.postDelayed(this, 1000);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_parameter, null);
        // This is the application-wide Drone. Its parameterManager holds one listener at a time,
        // and assigning this replaces the previous holder.
        drone = ((BriteVelApp) getActivity().getApplication()).drone;
        speedEdit = (EditText) view.findViewById(R.id.et_speed);
        missionSpeedEdit = (EditText) view.findViewById(R.id.et_missionspeed);
        backHeightEdit = (EditText) view.findViewById(R.id.et_back_height);
        abDisEdit = (EditText) view.findViewById(R.id.etAb);
        abSpeedEdit = (EditText) view.findViewById(R.id.etAbSpeed);
        abToggle = (ToggleButton) view.findViewById(R.id.btnAb);
        abDirectionText = view.findViewById(R.id.tvSensitity);
        // Keeps the direction label in step with the toggle. setChecked calls from
        // onParameterReceived also land here when they change the state, not only user taps.
        abToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    abDirectionText.setText(getString(R.string.left_shift));
                } else {
                    abDirectionText.setText(getString(R.string.right_shift));
                }
            }
        });

        Button readButton = (Button) view.findViewById(R.id.btnRead);
        readButton.setOnClickListener(this);

        saveButton = (Button) view.findViewById(R.id.btnSaveCtl);
        saveButton.setOnClickListener(this);
        // Save stays hidden until the first Read click makes it visible.
        saveButton.setVisibility(View.GONE);

        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Reassigning on show routes parameter replies back to this page after another
            // listener may have replaced it.
            drone.parameterManager.listener = this;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        drone.parameterManager.listener = this;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Replies are no longer routed here once stopped. A pending poll keeps running until
        // onDestroy.
        drone.parameterManager.listener = null;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A poll still pending would otherwise tick on a detached fragment.
        stopPolling();
    }

    @Override
    public void onParameterReceived(Parameter parameter, int index, int count) {
        // Null replies are ignored. Each known name fills its field and sets its flag. Unknown
        // names match no case but still run the completion check below.
        if (parameter != null) {
            switch (parameter.name) {
                case "WPNAV_LOIT_SPEED":
                    double loitSpeed = parameter.value;
                    // Locale.US symbols keep a period as the decimal separator, which
                    // Double.valueOf needs when the text is parsed back on save. For example, a
                    // stored 550 shows as 5.50.
                    DecimalFormat dfLoitSpeed = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
                    speedEdit.setText(dfLoitSpeed.format(loitSpeed / 100));
                    loitSpeedLoaded = true;
                    break;
                case "RTL_ALT":
                    DecimalFormat dfRtlAlt = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
                    backHeightEdit.setText(dfRtlAlt.format(parameter.value / 100));
                    rtlAltLoaded = true;
                    break;
                case "ABPOINT_DIS":
                    DecimalFormat dfAbDis = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
                    abDisEdit.setText(dfAbDis.format(parameter.value / 100));
                    abDisLoaded = true;
                    break;
                case "ABPOINT_SPEED":
                    DecimalFormat dfAbSpeed = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
                    abSpeedEdit.setText(dfAbSpeed.format(parameter.value / 100));
                    abSpeedLoaded = true;
                    break;
                case "AUTO_SPEED":
                    DecimalFormat dfAutoSpeed = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
                    missionSpeedEdit.setText(dfAutoSpeed.format(parameter.value / 100));
                    autoSpeedLoaded = true;
                    break;
                case "WPNAV_ENABLE_U":
                    // A value of 1 shows left shift and checks the toggle, and 0 shows right shift
                    // and unchecks it. Any other value shows right shift and leaves the toggle as
                    // it was.
                    abDirectionText.setText(parameter.value == 1.0 ? getString(R.string.left_shift) :
                            getString(R.string.right_shift));
                    if (parameter.value == 1.0f) {
                        abToggle.setChecked(true);
                    } else if (parameter.value == 0f) {
                        abToggle.setChecked(false);
                    }
                    abDirectionLoaded = true;
                    break;
            }
            // This check runs after every reply, so whichever of the six arrives last ends the
            // request. The written toast appears only for a save; then polling stops and the
            // progress is dismissed.
            if (loitSpeedLoaded && rtlAltLoaded && abDisLoaded && abSpeedLoaded &&
                    autoSpeedLoaded && abDirectionLoaded && allLoaded) {
                allLoaded = false;
                if (requestState == ERequestStates.WRITE) {
                    Toast.makeText(getActivity(), getString(R.string.write), Toast.LENGTH_SHORT).show();
                }
                stopPolling();
                dismissProgress();
            }
        }
    }

    @Override
    public void onParametersReceived(List<Parameter> parameters) {

    }

    private enum ERequestStates {
        READ, WRITE, IDLE
    }

    // Returns false once the request has timed out, so polling stops
    public boolean handleTick(int tick) {
        // tick is retryCount from pollTask, so this branch is reached on the fifth tick, about 5 s
        // after startPolling. The loaded flags and requestState are left as they were.
        if (tick >= 5) {
            Toast.makeText(getActivity(), getString(R.string.timeout), Toast.LENGTH_SHORT).show();
            dismissProgress();
            return false;
        } else {
            // Below 5, the whole request is sent again: all six names for READ, or every value
            // re-read from the fields for WRITE. IDLE sends nothing but still keeps polling.
            switch (requestState) {
                case READ:
                    drone.parameterManager.requestParameter("WPNAV_LOIT_SPEED");
                    // SystemClock.sleep blocks the calling thread 30 ms between successive
                    // requests.
                    SystemClock.sleep(30);
                    drone.parameterManager.requestParameter("RTL_ALT");
                    SystemClock.sleep(30);
                    drone.parameterManager.requestParameter("ABPOINT_DIS");
                    SystemClock.sleep(30);
                    drone.parameterManager.requestParameter("ABPOINT_SPEED");
                    SystemClock.sleep(30);
                    drone.parameterManager.requestParameter("AUTO_SPEED");
                    SystemClock.sleep(30);
                    drone.parameterManager.requestParameter("WPNAV_ENABLE_U");
                    break;
                case WRITE:
                    sendParameters();
                    break;
            }
        }
        return true;
    }

    private void startPolling() {
        // Cancels any poll already queued before resetting the count, so a repeated click restarts
        // the five-tick window with a single poll.
        stopPolling();
        retryCount = 0;
        handler.postDelayed(pollTask, 1000);
    }

    private void stopPolling() {
        handler.removeCallbacks(pollTask);
    }

    private void sendParameters() {
        // Reads the fields as they are now, so a WRITE retry sends whatever has been typed since.
        // For example, 5.5 in speedEdit is sent as 550.
        double loitSpeed = Double.valueOf(speedEdit.getText().toString());
        loitSpeedParam.value = loitSpeed * 100;
        drone.parameterManager.sendParameter(loitSpeedParam);

        double rtlAlt = Double.valueOf(backHeightEdit.getText().toString());
        rtlAltParam.value = rtlAlt * 100;
        drone.parameterManager.sendParameter(rtlAltParam);

        double abDis = Double.valueOf(abDisEdit.getText().toString());
        abDisParam.value = abDis * 100;
        drone.parameterManager.sendParameter(abDisParam);

        double abSpeed = Double.valueOf(abSpeedEdit.getText().toString());
        abSpeedParam.value = abSpeed * 100;
        drone.parameterManager.sendParameter(abSpeedParam);

        double autoSpeed = Double.valueOf(missionSpeedEdit.getText().toString());
        autoSpeedParam.value = autoSpeed * 100;
        drone.parameterManager.sendParameter(autoSpeedParam);

        // Direction is sent as 1 when the label reads left shift and 0 otherwise, matching how
        // onParameterReceived maps 1 to left shift.
        abDirectionParam.value = abDirectionText.getText().equals(getString(R.string.left_shift)) ? 1.0f : 0f;
        drone.parameterManager.sendParameter(abDirectionParam);
    }

    @Override
    public void onClick(View v) {
        // Both buttons are refused, with the flight toast, unless the drone state allows editing.
        if (drone.state.isSafeToEdit()) {
            drone.parameterManager.listener = this;
            // Clears every loaded flag and rearms allLoaded, so completion waits for a fresh set
            // of six replies. This runs even when a save then fails validation below.
            abDirectionLoaded = false;
            autoSpeedLoaded = false;
            abSpeedLoaded = false;
            abDisLoaded = false;
            rtlAltLoaded = false;
            loitSpeedLoaded = false;
            allLoaded = true;

            switch (v.getId()) {
                case R.id.btnRead:
                    saveButton.setVisibility(View.VISIBLE);
                    requestState = ERequestStates.READ;
                    showProgress();
                    // Polling starts before the first requests, so a lost reply is requested again
                    // one second later.
                    startPolling();
                    drone.parameterManager.requestParameter("WPNAV_LOIT_SPEED");
                    SystemClock.sleep(30);

                    drone.parameterManager.requestParameter("RTL_ALT");
                    SystemClock.sleep(30);

                    drone.parameterManager.requestParameter("ABPOINT_DIS");
                    SystemClock.sleep(30);

                    drone.parameterManager.requestParameter("ABPOINT_SPEED");
                    SystemClock.sleep(30);

                    drone.parameterManager.requestParameter("AUTO_SPEED");
                    SystemClock.sleep(30);

                    drone.parameterManager.requestParameter("WPNAV_ENABLE_U");
                    break;
                case R.id.btnSaveCtl:
                    String speedText = speedEdit.getText().toString();
                    String backHeightText = backHeightEdit.getText().toString();
                    String abDisText = abDisEdit.getText().toString();
                    String abSpeedText = abSpeedEdit.getText().toString();
                    String missionSpeedText = missionSpeedEdit.getText().toString();
                    // Any empty field stops the save with the not-empty toast; nothing is sent or
                    // cleared.
                    if (AppUtils.isEmpty(missionSpeedText) || AppUtils.isEmpty(speedText) ||
                            AppUtils.isEmpty(abSpeedText) || AppUtils.isEmpty(abDisText) || AppUtils.isEmpty(backHeightText)) {
                        Toast.makeText(getActivity(), getString(R.string.not_empty), Toast.LENGTH_LONG).show();
                    } else {
                        double speed, backHeight, abDis, abSpeed, missionSpeed;
                        // All five are parsed before any range check, so one unparsable field
                        // leaves every field exactly as typed.
                        try {
                            speed = Double.valueOf(speedText);
                            backHeight = Double.valueOf(backHeightText);
                            abDis = Double.valueOf(abDisText);
                            abSpeed = Double.valueOf(abSpeedText);
                            missionSpeed = Double.valueOf(missionSpeedText);
                        } catch (NumberFormatException e) {
                            // A field holding only "." or "-" is no number.
                            Toast.makeText(getActivity(), getString(R.string.param_bad_value), Toast.LENGTH_LONG).show();
                            // This break leaves the switch, so no range check runs and nothing is
                            // sent.
                            break;
                        }

                        // Bounds are inclusive: speed, AB speed and mission speed 2 to 10, return
                        // height 0 to 100, AB distance 2 to 20. Each field out of range is
                        // emptied; for example, a speed of 12 clears speedEdit.
                        if (speed < 2 || (speed > 10)) {
                            speedEdit.setText("");
                        }

                        if (backHeight < 0 || (backHeight > 100)) {
                            backHeightEdit.setText("");
                        }

                        if (abDis < 2 || (abDis > 20)) {
                            abDisEdit.setText("");
                        }

                        if (abSpeed < 2 || (abSpeed > 10)) {
                            abSpeedEdit.setText("");
                        }

                        if (missionSpeed < 2 || (missionSpeed > 10)) {
                            missionSpeedEdit.setText("");
                        }

                        // Because | binds tighter than ||, the mixed operators still make this
                        // true whenever any one bound is broken. In that case only the range toast
                        // is shown and nothing is sent.
                        if (speed < 2 || (speed > 10) | backHeight < 0 || (backHeight > 100) | abDis < 2 || (abDis > 20) | abSpeed < 2 || (abSpeed > 10) |
                                missionSpeed < 2 || (missionSpeed > 10)) {
                            Toast.makeText(getActivity(), getString(R.string.content4), Toast.LENGTH_LONG).show();
                        } else {
                            // WRITE makes each tick resend the field values. Completion still
                            // waits for replies for all six names.
                            requestState = ERequestStates.WRITE;
                            startPolling();
                            showProgress();
                            sendParameters();
                        }
                    }
                    break;
            }
        } else {
            Toast.makeText(getActivity(), getString(R.string.flight), Toast.LENGTH_LONG).show();
        }
    }
}
