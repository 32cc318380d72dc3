/*
 * Lets the user read or write one named parameter. A click checks the input, sends a request or a
 * write, records the name it waits for, and starts a five-second timeout on a Handler. The first
 * matching reply cancels the timeout, clears the wait and shows the value; if the timeout fires
 * first, it clears the wait and shows a toast instead. The parameter manager has a single listener
 * slot, which this fragment claims in onStart, when it is shown again and before each send. It
 * releases the slot in onStop, together with any pending wait.
 */
package com.calmevel.android.swellpro.dialog;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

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

/**
 * Reads or writes one parameter by name. The reply (PARAM_VALUE, also sent after a write) fills
 * the value field; no reply within five seconds shows the timeout toast. Takes the parameter
 * manager's single listener the same way ParameterFragment does.
 */
public class SeniorParameterFragment extends BaseFragment implements View.OnClickListener,
        DroneInterfaces.OnParameterManagerListener {
    private EditText nameEdit;
    private EditText valueEdit;
    private Drone drone;
    /**
     * The upper-cased name of the parameter awaiting a reply, or null when nothing is awaited;
     * replies for any other name are ignored.
     */
    private String pendingName;
    /**
     * Records which button started the current wait, so the reply shows a confirmation toast only
     * after a write.
     */
    private boolean writing;
    private Handler handler = new Handler();
    private final Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            // Clearing the name here makes any reply that arrives after the timeout fail the name
            // check.
            pendingName = null;
            dismissProgress();
            Toast.makeText(getActivity(), getString(R.string.timeout), Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_senior_parameter, container, false);
        drone = BriteVelApp.getInstance().drone;
        nameEdit = view.findViewById(R.id.et_param_name);
        valueEdit = view.findViewById(R.id.et_param_value);
        view.findViewById(R.id.btn_param_read).setOnClickListener(this);
        view.findViewById(R.id.btn_param_write).setOnClickListener(this);
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Another screen may have taken the single listener slot while this one was hidden, so
        // take it back when shown.
        if (!hidden) drone.parameterManager.listener = this;
    }

    @Override
    public void onStart() {
        super.onStart();
        drone.parameterManager.listener = this;
    }

    @Override
    public void onStop() {
        super.onStop();
        drone.parameterManager.listener = null;
        // Dropping the timer keeps the timeout from firing and toasting after the fragment has
        // stopped.
        handler.removeCallbacks(timeoutTask);
        pendingName = null;
        dismissProgress();
    }

    @Override
    public void onClick(View v) {
        // Nothing is sent unless the drone state allows edits.
        if (!drone.state.isSafeToEdit()) {
            Toast.makeText(getActivity(), getString(R.string.flight), Toast.LENGTH_LONG).show();
            return;
        }
        // Names are trimmed and upper-cased, so " abc " is sent, and later matched, as "ABC".
        String name = nameEdit.getText().toString().trim().toUpperCase();
        String value = valueEdit.getText().toString().trim();
        // A read needs only a name; a write needs a value as well.
        if (AppUtils.isEmpty(name) || (v.getId() == R.id.btn_param_write && AppUtils.isEmpty(value))) {
            Toast.makeText(getActivity(), getString(R.string.not_empty), Toast.LENGTH_LONG).show();
            return;
        }
        drone.parameterManager.listener = this;
        if (v.getId() == R.id.btn_param_write) {
            double parsedValue;
            try {
                // The value is sent as a double. Text such as "1,5" fails here, and nothing is
                // sent or awaited.
                parsedValue = Double.parseDouble(value);
            } catch (NumberFormatException e) {
                Toast.makeText(getActivity(), getString(R.string.param_bad_value), Toast.LENGTH_LONG).show();
                return;
            }
            writing = true;
            drone.parameterManager.sendParameter(new Parameter(name, parsedValue));
        } else {
            writing = false;
            drone.parameterManager.requestParameter(name);
        }
        pendingName = name;
        showProgress();
        // Restarting the timer makes a second click replace the first wait rather than add a
        // second timeout.
        handler.removeCallbacks(timeoutTask);
        handler.postDelayed(timeoutTask, 5000);
    }

    @Override
    public void onParameterReceived(Parameter parameter, int index, int count) {
        // Replies for other names are dropped, and so is every reply when nothing is awaited,
        // since pendingName is then null.
        if (parameter == null || !parameter.name.equals(pendingName)) return;
        pendingName = null;
        handler.removeCallbacks(timeoutTask);
        dismissProgress();
        // Locale.US keeps a dot as the decimal separator on any device locale. The pattern keeps
        // up to six fraction digits and drops trailing zeros, so 2.0 shows as "2" and 0.1234567 as
        // "0.123457".
        valueEdit.setText(new DecimalFormat("0.######", DecimalFormatSymbols.getInstance(Locale.US)).format(parameter.value));
        if (writing) Toast.makeText(getActivity(), getString(R.string.write), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onParametersReceived(List<Parameter> parameters) {
    }
}
