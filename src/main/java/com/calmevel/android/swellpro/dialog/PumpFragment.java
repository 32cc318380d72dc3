/*
 * Reads and writes three parameters, AGRI_DISTANCE, ABPOINT_DIS and ABPOINT_SPEED, using the same
 * flow as ParameterFragment. A click allowed by isSafeToEdit resets the loaded flags, sends
 * requests or values, shows progress and starts a one-second poll. The poll resends until all
 * three replies arrive or the fifth tick times out. Replies show stored values divided by 100, and
 * saves multiply typed values by 100. The direction toggle here only switches its label; no
 * direction parameter is read or sent.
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

public class PumpFragment extends BaseFragment implements View.OnClickListener, DroneInterfaces.OnParameterManagerListener {

    /**
     * These fields show values in display units: the stored value divided by 100 with two
     * decimals. sendParameters reverses it.
     */
    private EditText moveEdit, abDisEdit, abSpeedEdit;
    /**
     * Only drives abDirectionText; this page sends no value for it.
     */
    private ToggleButton abToggle;
    private TextView abDirectionText;

    private Button readButton, saveButton;

    private Drone drone;

    /**
     * Each Parameter object is reused for every save; its value is overwritten before each send.
     */
    private Parameter agriDistanceParam = new Parameter("AGRI_DISTANCE");

    private Parameter abSpeedParam = new Parameter("ABPOINT_SPEED");

    private Parameter abDisParam = new Parameter("ABPOINT_DIS");

    /**
     * Picks what handleTick repeats, and keeps its last value after completion or timeout.
     */
    public ERequestStates requestState = ERequestStates.IDLE;
    private int retryCount = 0;
    private Handler handler = new Handler();
    // Repeats the pending request every second until it completes or times out
    private final Runnable pollTask = new Runnable() {
        @Override
        public void run() {
            // Tick 1 comes 1 s after startPolling. Ticks 1 to 4 resend the request, and tick 5, at
            // about 5 s, times out.
            retryCount += 1;
            if (handleTick(retryCount))
                handler.postDelayed(this, 1000);
        }
    };

    /**
     * allLoaded defaults to false and only onClick sets it true, so replies arriving before any
     * click never count as completing a request.
     */
    private boolean agriDistanceLoaded, abDisLoaded, abSpeedLoaded, allLoaded;

    private enum ERequestStates {
        READ, WRITE, IDLE
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_pump, container, false);
        // This is the application-wide Drone. Its parameterManager has one listener slot, which
        // this page and ParameterFragment both assign.
        drone = ((BriteVelApp) getActivity().getApplication()).drone;

        moveEdit = (EditText) view.findViewById(R.id.etMove);
        abDisEdit = (EditText) view.findViewById(R.id.etAb);
        abSpeedEdit = (EditText) view.findViewById(R.id.etAbSpeed);
        abDirectionText = view.findViewById(R.id.tvSensitity);
        abToggle = (ToggleButton) view.findViewById(R.id.btnAb);
        readButton = (Button) view.findViewById(R.id.btnRead);
        saveButton = (Button) view.findViewById(R.id.btnSave);

        readButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);

        // No reply sets this toggle, so only taps change the label here.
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
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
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
        // Takes the shared listener slot, replacing any previous holder.
        drone.parameterManager.listener = this;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Releases the slot; the poll itself keeps running until onDestroy.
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
        // Null replies and names other than the three are ignored by the switch, yet the
        // completion check still runs.
        if (parameter != null) {
            switch (parameter.name) {
                case "AGRI_DISTANCE":
                    // US symbols keep a period separator, so Double.valueOf can parse the text on
                    // save. For example, a stored 350 shows as 3.50.
                    DecimalFormat df = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
                    moveEdit.setText(df.format(parameter.value / 100));
                    agriDistanceLoaded = true;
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
            }
            // Whichever of the three replies arrives last ends the request. WRITE shows the
            // written toast, then polling stops and progress is dismissed.
            if (agriDistanceLoaded && abDisLoaded && abSpeedLoaded && allLoaded) {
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

    // Returns false once the request has timed out, so polling stops
    public boolean handleTick(int tick) {
        // Reached on the fifth tick. The timeout toast and dismissal leave the loaded flags and
        // requestState as they were.
        if (tick >= 5) {
            Toast.makeText(getActivity(), getString(R.string.timeout), Toast.LENGTH_SHORT).show();
            dismissProgress();
            return false;
        } else {
            // Below 5, the whole request is resent: three reads for READ, or all three field
            // values for WRITE. IDLE sends nothing, but polling continues.
            switch (requestState) {
                case READ:
                    drone.parameterManager.requestParameter("AGRI_DISTANCE");
                    // Blocks the calling thread 30 ms between successive requests.
                    SystemClock.sleep(30);
                    drone.parameterManager.requestParameter("ABPOINT_DIS");
                    SystemClock.sleep(30);
                    drone.parameterManager.requestParameter("ABPOINT_SPEED");
                    break;
                case WRITE:
                    sendParameters();
                    break;
            }
        }
        return true;
    }

    private void sendParameters() {
        // Parses the current text each time, so WRITE retries also send later edits. For example,
        // 2.5 becomes 250.
        agriDistanceParam.value = Double.valueOf(moveEdit.getText().toString()) * 100;
        drone.parameterManager.sendParameter(agriDistanceParam);

        abDisParam.value = Double.valueOf(abDisEdit.getText().toString()) * 100;
        drone.parameterManager.sendParameter(abDisParam);

        abSpeedParam.value = Double.valueOf(abSpeedEdit.getText().toString()) * 100;
        drone.parameterManager.sendParameter(abSpeedParam);
    }

    private void startPolling() {
        // Clears a queued poll first, so repeated clicks restart the five-tick window with only
        // one poll running.
        stopPolling();
        retryCount = 0;
        handler.postDelayed(pollTask, 1000);
    }

    private void stopPolling() {
        handler.removeCallbacks(pollTask);
    }

    @Override
    public void onClick(View v) {
        if (drone.state.isSafeToEdit()) {
            // Claims the shared listener again, as ParameterFragment does: the senior set's page
            // takes it, and showing the normal set again does not show this page anew.
            drone.parameterManager.listener = this;
            // Resets the three flags and rearms allLoaded for both buttons, even if the save is
            // then rejected below.
            abSpeedLoaded = false;
            abDisLoaded = false;
            agriDistanceLoaded = false;
            allLoaded = true;

            switch (v.getId()) {
                case R.id.btnRead:
                    // Makes Save visible, whatever state the layout gave it.
                    saveButton.setVisibility(View.VISIBLE);
                    requestState = ERequestStates.READ;
                    showProgress();
                    startPolling();
                    drone.parameterManager.requestParameter("AGRI_DISTANCE");
                    SystemClock.sleep(30);

                    drone.parameterManager.requestParameter("ABPOINT_DIS");
                    SystemClock.sleep(30);

                    drone.parameterManager.requestParameter("ABPOINT_SPEED");
                    break;
                case R.id.btnSave:
                    String moveText = moveEdit.getText().toString();
                    String abDisText = abDisEdit.getText().toString();
                    String abSpeedText = abSpeedEdit.getText().toString();
                    // Any empty field blocks the save; nothing is cleared or sent.
                    if (AppUtils.isEmpty(moveText) || AppUtils.isEmpty(abDisText) || AppUtils.isEmpty(abSpeedText)) {
                        Toast.makeText(getActivity(), getString(R.string.not_empty), Toast.LENGTH_LONG).show();
                    } else {
                        double move, abDis, abSpeed;
                        try {
                            move = Double.valueOf(moveText);
                            abDis = Double.valueOf(abDisText);
                            abSpeed = Double.valueOf(abSpeedText);
                        } catch (NumberFormatException e) {
                            // A field holding only "." or "-" is no number.
                            Toast.makeText(getActivity(), getString(R.string.param_bad_value), Toast.LENGTH_LONG).show();
                            // This break leaves the switch, so no range check runs and nothing is
                            // sent.
                            break;
                        }

                        // Bounds are inclusive: move 1 to 10, AB distance 1 to 20, AB speed 2 to
                        // 10. The AB distance minimum here is 1, where ParameterFragment uses 2.
                        // Out-of-range fields are emptied; for example, a move of 0.5 clears
                        // moveEdit.
                        if (move > 10 | move < 1) {
                            moveEdit.setText("");
                        }

                        if (abDis < 1 || (abDis > 20)) {
                            abDisEdit.setText("");
                        }

                        if (abSpeed < 2 || (abSpeed > 10)) {
                            abSpeedEdit.setText("");
                        }
                        // Because | binds tighter than ||, this is true when any one bound fails.
                        // In that case only the range toast is shown.
                        if (move > 10 | move < 1 | abDis < 1 || (abDis > 20) | abSpeed < 2 || (abSpeed > 10)) {
                            Toast.makeText(getActivity(), getString(R.string.content4), Toast.LENGTH_LONG).show();
                        } else {
                            // WRITE makes each tick resend the fields until all three names have
                            // been reported back.
                            requestState = ERequestStates.WRITE;
                            showProgress();
                            startPolling();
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
