/*
 * The version line is set once, in onCreateView. The four status lines change only when
 * BriteVelApp calls the listener methods: onCreateView sets this page as the app's listener, and
 * onDestroyView sets it back to null. show hands each text to the UI thread through the activity,
 * so callers need not be on it. Rangefinder distance is received but not displayed.
 */
package com.calmevel.android.swellpro.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calmevel.android.swellpro.BriteVelApp;
import com.calmevel.android.swellpro.R;
import com.calmevel.android.swellpro.activity.BaseFragment;
import com.calmevel.android.swellpro.listener.TelemetryListener;
import com.calmevel.android.swellpro.util.AppUtils;

/**
 * Shows the app version and the KBOX, RTK, radar and vision statuses that BriteVelApp pushes to
 * its TelemetryListener. The page is that listener while its view exists.
 */
public class MoreFragment extends BaseFragment implements TelemetryListener {
    private TextView kboxText;
    private TextView rtkText;
    private TextView radarText;
    private TextView visionText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_more, container, false);
        TextView versionText = view.findViewById(R.id.tv_more_version);
        versionText.setText(getString(R.string.more_version, AppUtils.getVersionName(getActivity())));
        kboxText = view.findViewById(R.id.tv_more_kbox);
        rtkText = view.findViewById(R.id.tv_more_rtk);
        radarText = view.findViewById(R.id.tv_more_radar);
        visionText = view.findViewById(R.id.tv_more_vision);
        BriteVelApp.getInstance().setTelemetryListener(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        BriteVelApp.getInstance().setTelemetryListener(null);
    }

    @Override
    public void onKboxStatus(byte connected, int version, byte[] simId, byte signal, byte internet, byte simActived) {
        // connected 0 shows the off text; otherwise signal, internet yes/no, SIM activated yes/no
        // and version are passed to more_kbox_on in that order. simId is not shown.
        show(kboxText, connected == 0 ? getString(R.string.more_kbox_off) : getString(R.string.more_kbox_on,
                signal, getString(internet != 0 ? R.string.more_yes : R.string.more_no),
                getString(simActived != 0 ? R.string.more_yes : R.string.more_no), version));
    }

    @Override
    public void onJrtkStatus(byte connected, byte accountSet, byte[] accountId, short accountStatus) {
        // The id bytes are decoded with the default charset; trim also strips trailing zero bytes,
        // because they sort below space, so "ab" followed by two zeros shows as "ab".
        String account = accountSet == 0 || accountId == null ? getString(R.string.more_no)
                : new String(accountId).trim();
        show(rtkText, connected == 0 ? getString(R.string.more_rtk_off)
                : getString(R.string.more_rtk_on, account, accountStatus));
    }

    /**
     * Left empty: this page has no line for the rangefinder.
     */
    @Override
    public void onRangefinderDistance(float distance) {
    }

    @Override
    public void onRadarStatus(float distance, byte connected) {
        show(radarText, connected == 0 ? getString(R.string.more_radar_off)
                : getString(R.string.more_radar_on, distance));
    }

    @Override
    public void onVisionStatus(float distance, byte connected) {
        show(visionText, connected == 0 ? getString(R.string.more_vision_off)
                : getString(R.string.more_vision_on, distance));
    }

    private void show(final TextView textView, final String text) {
        Activity activity = getActivity();
        // Once the fragment is detached, getActivity is null and the update is dropped.
        if (activity == null) return;
        // runOnUiThread runs the update at once when already on the UI thread, and otherwise posts
        // it.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                textView.setText(text);
            }
        });
    }
}
