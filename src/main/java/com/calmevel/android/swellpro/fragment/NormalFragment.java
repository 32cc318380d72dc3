package com.calmevel.android.swellpro.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calmevel.android.swellpro.R;
import com.calmevel.android.swellpro.view.SettingTabSwitcher;

/**
 * The normal settings tab set: a row of tabs over SettingTabSwitcher. The tab order matches the
 * switcher's indices (remote, calibration, parameter, battery, liquid, more, firmware).
 */
public class NormalFragment extends Fragment implements View.OnClickListener {
    private static final int[] TAB_IDS = {R.id.tab_remote, R.id.tab_calibration, R.id.tab_parameter,
            R.id.tab_battery, R.id.tab_liquid, R.id.tab_more, R.id.tab_firmware};

    private SettingTabSwitcher tabSwitcher;
    private TextView titleView;
    private TextView[] tabs = new TextView[TAB_IDS.length];
    private int current;

    public void setTitleView(TextView titleView) {
        this.titleView = titleView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_normal, container, false);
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
            tabSwitcher = new SettingTabSwitcher(getChildFragmentManager());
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
                current = i;
                tabSwitcher.selectTab(i);
                showTitle();
            }
        }
    }

    // 标题栏显示当前标签名，当前标签高亮
    private void showTitle() {
        for (int i = 0; i < tabs.length; i++) {
            if (tabs[i] != null) tabs[i].setTextColor(i == current ? 0xFFFFFF00 : 0xFFFFFFFF);
        }
        if (titleView != null && tabs[current] != null) titleView.setText(tabs[current].getText());
    }
}
