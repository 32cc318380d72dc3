package com.calmevel.android.swellpro.fragment;

import com.calmevel.android.swellpro.R;
import com.calmevel.android.swellpro.view.SettingTabSwitcher;

/**
 * The normal settings tab set over SettingTabSwitcher. The tab order matches the switcher's
 * indices (remote, calibration, parameter, battery, liquid, more, firmware).
 */
public class NormalFragment extends TabSetFragment {
    private SettingTabSwitcher tabSwitcher;

    public NormalFragment() {
        super(R.layout.fragment_normal, new int[]{R.id.tab_remote, R.id.tab_calibration, R.id.tab_parameter,
                R.id.tab_battery, R.id.tab_liquid, R.id.tab_more, R.id.tab_firmware});
    }

    @Override
    protected void showInitialTab() {
        if (tabSwitcher == null) {
            tabSwitcher = new SettingTabSwitcher(getChildFragmentManager());
        }
        tabSwitcher.showInitialFragment();
    }

    @Override
    protected void selectTab(int index) {
        tabSwitcher.selectTab(index);
    }
}
