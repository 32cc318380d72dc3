/*
 * Switches the settings screen among seven fragment pages in one container view, picked by tab
 * index 0 to 6: remote, calibration, parameter, battery, pump, more and firmware. All seven
 * fragments are built when the switcher is created. showInitialFragment puts the remote page in
 * first and marks it current. Each later selectTab hides the current page and adds the chosen one
 * on its first visit, or shows it again after that. Pages are hidden rather than removed, so each
 * keeps its state between visits.
 */
package com.calmevel.android.swellpro.view;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;

import com.calmevel.android.swellpro.R;
import com.calmevel.android.swellpro.dialog.BatteryFragment;
import com.calmevel.android.swellpro.dialog.CalibrationFragment;
import com.calmevel.android.swellpro.dialog.FirmwareFragment;
import com.calmevel.android.swellpro.dialog.MoreFragment;
import com.calmevel.android.swellpro.dialog.ParameterFragment;
import com.calmevel.android.swellpro.dialog.PumpFragment;
import com.calmevel.android.swellpro.dialog.RemoteFragment;

public class SettingTabSwitcher {
    private FragmentManager fragmentManager;
    private Fragment remoteFragment = new RemoteFragment();
    private Fragment calibrationFragment = new CalibrationFragment();
    private Fragment parameterFragment = new ParameterFragment();
    private Fragment batteryFragment = new BatteryFragment();
    private Fragment pumpFragment = new PumpFragment();
    private Fragment moreFragment = new MoreFragment();
    private Fragment firmwareFragment = new FirmwareFragment();
    /**
     * The visible page. showFragment reads it to know what to hide and replaces it after each
     * commit.
     */
    private Fragment currentFragment;

    public SettingTabSwitcher(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    /**
     * Needs currentFragment already set by showInitialFragment, because the transaction hides it.
     * Choosing the visible page again returns with no transaction. Example: the first visit to tab
     * 3 adds the battery page, and a later return to tab 3 only shows it.
     */
    private void showFragment(Fragment fragment) {
        if (currentFragment == fragment) return;
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (!fragment.isAdded()) { // 如果当前fragment未被添加，则添加到Fragment管理器中
            ft.hide(currentFragment).add(R.id.container_fragment_setting, fragment)
                    .commit();
        } else {
            ft.hide(currentFragment).show(fragment).commit();
        }
        currentFragment = fragment;
    }

    private void showRemote() {

        showFragment(remoteFragment);
    }

    private void showCalibration() {

        showFragment(calibrationFragment);
    }

    private void showParameter() {

        showFragment(parameterFragment);
    }

    private void showBattery() {
        showFragment(batteryFragment);
    }

    private void showPump() {
        showFragment(pumpFragment);
    }

    private void showMore() {
        showFragment(moreFragment);
    }
    private void showFirmware() {
        showFragment(firmwareFragment);
    }

    public void showInitialFragment() {
        // Does nothing when the remote page is already added, and currentFragment stays as it was.
        if (!remoteFragment.isAdded()) {

            fragmentManager.beginTransaction().add(R.id.container_fragment_setting, remoteFragment)
                    .commit();
            currentFragment = remoteFragment;
        }

    }

    /**
     * Each call logs its index. Indexes outside 0 to 6 change nothing.
     */
    public void selectTab(int tabType) {
        Log.d("eee", "index=" + tabType);
        switch (tabType) {
            case 0:
                showRemote();
                break;
            case 1:
                showCalibration();
                break;
            case 2:
                showParameter();
                break;
            case 3:
                showBattery();
                break;
            case 4:
                showPump();
                break;
            case 5:
                showMore();
                break;
            case 6:
                showFirmware();
                break;
            default:
                break;
        }
    }
}
