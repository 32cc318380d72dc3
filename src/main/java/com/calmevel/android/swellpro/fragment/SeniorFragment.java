package com.calmevel.android.swellpro.fragment;

import com.calmevel.android.swellpro.R;
import com.calmevel.android.swellpro.view.AdvancedSettingTabSwitcher;

/**
 * The senior settings tab set over AdvancedSettingTabSwitcher: senior parameter (0) and debug (1).
 * HomeActivity reads mode to switch the vibration stream when the tab sets are swapped.
 */
public class SeniorFragment extends TabSetFragment {
    private AdvancedSettingTabSwitcher tabSwitcher;

    public SeniorFragment() {
        super(R.layout.fragment_senior, new int[]{R.id.tab_senior_parameter, R.id.tab_debug});
    }

    @Override
    protected void showInitialTab() {
        if (tabSwitcher == null) {
            tabSwitcher = new AdvancedSettingTabSwitcher(getChildFragmentManager());
        }
        tabSwitcher.showInitialFragment();
    }

    @Override
    protected void selectTab(int index) {
        tabSwitcher.selectTab(index);
    }
}
