package com.calmevel.android.swellpro.activity;

import android.support.v4.app.Fragment;

import com.calmevel.android.swellpro.view.LoadingDialog;

/**
 * Base of the settings pages: one loading dialog at a time, with LoadingDialog's default text and
 * timeout.
 */
public class BaseFragment extends Fragment {
    private LoadingDialog loadingDialog;

    public void showProgress() {
        dismissProgress();
        loadingDialog = new LoadingDialog(getActivity(), null, false);
        loadingDialog.show();
    }

    public void dismissProgress() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }
}
