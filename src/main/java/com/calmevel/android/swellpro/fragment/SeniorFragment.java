package com.calmevel.android.swellpro.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calmevel.android.swellpro.R;
import com.calmevel.android.swellpro.view.AdvancedSettingTabSwitcher;

/**
 * The senior settings tab set over AdvancedSettingTabSwitcher: senior parameter (0) and debug (1).
 */
public class SeniorFragment extends Fragment implements View.OnClickListener {
    private static final int[] TAB_IDS = {R.id.tab_senior_parameter, R.id.tab_debug};

    /**
     * The tab shown: 0 senior parameter, 1 debug. HomeActivity reads it to switch the vibration
     * stream when the tab sets are swapped.
     */
    public int mode;

    private AdvancedSettingTabSwitcher tabSwitcher;
    private TextView titleView;
    private TextView[] tabs = new TextView[TAB_IDS.length];

    public void setTitleView(TextView titleView) {
        this.titleView = titleView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_senior, container, false);
        for (int i = 0; i < TAB_IDS.length; i++) {
            tabs[i] = (TextView) view.findViewById(TAB_IDS[i]);
            tabs[i].setOnClickListener(this);
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (tabSwitcher == null) {
            tabSwitcher = new AdvancedSettingTabSwitcher(getChildFragmentManager());
        }
        tabSwitcher.showInitialFragment();
        showTitle();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) showTitle();
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < TAB_IDS.length; i++) {
            if (TAB_IDS[i] == v.getId()) {
                mode = i;
                tabSwitcher.selectTab(i);
                showTitle();
            }
        }
    }

    // 标题栏显示当前标签名，当前标签高亮
    private void showTitle() {
        for (int i = 0; i < tabs.length; i++) {
            if (tabs[i] != null) tabs[i].setTextColor(i == mode ? 0xFFFFFF00 : 0xFFFFFFFF);
        }
        if (titleView != null && tabs[mode] != null) titleView.setText(tabs[mode].getText());
    }
}
