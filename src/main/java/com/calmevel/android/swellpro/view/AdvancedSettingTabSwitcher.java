/*
 * Switches the advanced settings screen between two fragment pages in one container view: tab 0 is
 * the parameter page and tab 1 is the debug page. Both fragments are built once in the
 * constructor. showInitialFragment adds the first page and marks it current. Each later selectTab
 * hides the current page, then either adds the chosen page on its first visit or shows it again.
 */
package com.calmevel.android.swellpro.view;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.calmevel.android.swellpro.R;
import com.calmevel.android.swellpro.dialog.DebugFragment;
import com.calmevel.android.swellpro.dialog.SeniorParameterFragment;

public class AdvancedSettingTabSwitcher {
    private FragmentManager fragmentManager;
    private Fragment seniorParameterFragment;
    private Fragment debugFragment;
    private Fragment currentFragment;

    public AdvancedSettingTabSwitcher(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
        this.seniorParameterFragment = new SeniorParameterFragment();
        this.debugFragment = new DebugFragment();
    }

    /**
     * Choosing the visible page again returns without a transaction. The old page is hidden rather
     * than removed, so its state survives. The hide step needs currentFragment, which
     * showInitialFragment sets first.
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

    private void showSeniorParameter() {

        showFragment(seniorParameterFragment);
    }

    private void showDebug() {

        showFragment(debugFragment);
    }


    public void showInitialFragment() {
        // When the first page is already added, nothing is committed and currentFragment stays as
        // it was.
        if (!seniorParameterFragment.isAdded()) {

            fragmentManager.beginTransaction().add(R.id.container_fragment_setting, seniorParameterFragment)
                    .commit();
            currentFragment = seniorParameterFragment;
        }

    }

    /**
     * Indexes other than 0 and 1 change nothing.
     */
    public void selectTab(int tabType) {
        switch (tabType) {
            case 0:
                showSeniorParameter();
                break;
            case 1:
                showDebug();
                break;
            default:
                break;
        }
    }
}
