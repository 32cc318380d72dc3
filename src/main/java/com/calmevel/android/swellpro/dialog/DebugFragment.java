/*
 * Shows live vibration and sensor readings from the drone. It registers as the application's
 * VibrationListener in onCreateView and clears that in onDestroyView, and it switches a MAVLink
 * stream between rate 10 and 0 as the fragment is shown or hidden. Each onSensorUpdate call prints
 * the raw values and maps them to level labels.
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
import com.calmevel.android.swellpro.listener.VibrationListener;

import org.britevel.core.MAVLink.MavLinkStreamRates;

public class DebugFragment extends BaseFragment implements VibrationListener {
    private TextView xLevelText;
    private TextView yLevelText;
    private TextView zLevelText;
    private TextView vibrationText;
    private TextView magFieldText;
    private TextView throttleText;
    private TextView xValueText;
    private TextView yValueText;
    private TextView zValueText;
    private TextView v1Text;
    private TextView v2Text;
    private TextView v3Text;

    /**
     * Maps a scaled axis value to one of four bands: [0,5) gives v1, [5,10) gives v2, [10,15)
     * gives v3, and everything else gives v4, including negatives and NaN. Example: an x of 0.7
     * becomes 7 and shows v2.
     */
    private void showVibrationLevel(float value, TextView text) {
        if (0 <= value && value < 5) {
            text.setText(R.string.v1);
        } else if (5 <= value && value < 10) {
            text.setText(R.string.v2);
        } else if (10 <= value && value < 15) {
            text.setText(R.string.v3);
        } else {
            text.setText(R.string.v4);
        }
    }

    @Override
    public void onSensorUpdate(float x, float y, float z, int v1, int v2, int v3) {
        // Each axis is multiplied by 10, and the same scaled value is passed to
        // showVibrationLevel, so the band limits apply to the scaled figure.
        xValueText.setText("" + x * 10);
        yValueText.setText("" + y * 10);
        zValueText.setText("" + z * 10);
        v1Text.setText("" + v1);
        v2Text.setText("" + v2);
        v3Text.setText("" + v3);

        showVibrationLevel(x * 10, xLevelText);
        showVibrationLevel(y * 10, yLevelText);
        showVibrationLevel(z * 10, zLevelText);

        // v3 doubles as the hover throttle and is shown with a percent sign.
        throttleText.setText(v3 + "%");

        // v1 in [0,4) shows v5 and [4,8) shows v6. Anything else, negatives included, reuses
        // string v3, the same text as the third axis band.
        if (0 <= v1 && v1 < 4) {
            vibrationText.setText(R.string.v5);
        } else if (4 <= v1 && v1 < 8) {
            vibrationText.setText(R.string.v6);
        } else {
            vibrationText.setText(R.string.v3);
        }

        // v2 inside [345,715) shows string v2, and any value outside that range shows v7.
        if (345 <= v2 && v2 < 715) {
            magFieldText.setText(R.string.v2);
        }else {
            magFieldText.setText(R.string.v7);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_debug, container, false);

        xLevelText = view.findViewById(R.id.xValue);
        yLevelText = view.findViewById(R.id.yValue);
        zLevelText = view.findViewById(R.id.zValue);
        xValueText = view.findViewById(R.id.xV);
        yValueText = view.findViewById(R.id.yV);
        zValueText = view.findViewById(R.id.zV);
        v1Text = (TextView) view.findViewById(R.id.v1);
        v2Text = (TextView) view.findViewById(R.id.v2);
        v3Text = (TextView) view.findViewById(R.id.v3);
        vibrationText = (TextView) view.findViewById(R.id.vibration_motors);
        magFieldText = (TextView) view.findViewById(R.id.mag_field);
        throttleText = (TextView) view.findViewById(R.id.throttle_hover);

        ((BriteVelApp) (getActivity().getApplication())).setVibrationListener(this);

        // 启用vibration数据更新
        MavLinkStreamRates.setStreamRate(((BriteVelApp) getActivity().getApplication()).communicationService, 10, 10);

        return view;

    }

    @Override
    public void onDestroyView() {
        // Clearing the listener stops sensor updates from reaching views that no longer exist.
        super.onDestroyView();
        ((BriteVelApp) getActivity().getApplication()).setVibrationListener(null);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            // 关闭vibration数据更新
            MavLinkStreamRates.setStreamRate(((BriteVelApp) getActivity().getApplication()).communicationService, 10, 0);
        } else {
            // 启用vibration数据更新
            MavLinkStreamRates.setStreamRate(((BriteVelApp) getActivity().getApplication()).communicationService, 10, 10);
        }
    }
}
