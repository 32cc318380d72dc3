package com.calmevel.android.swellpro.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.calmevel.android.swellpro.BriteVelApp;
import com.calmevel.android.swellpro.view.LoadingDialog;

/**
 * Base of the app's activities: sets app before the subclass's onCreate body runs, keeps the
 * activity in the app's list while it lives, and shows one loading dialog at a time.
 */
public class BaseActivity extends AppCompatActivity {
    protected BriteVelApp app;
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = (BriteVelApp) getApplication();
        app.addActivity(this);
    }

    @Override
    protected void onDestroy() {
        app.removeActivity(this);
        super.onDestroy();
    }

    public void showProgress(String msg, boolean cancelable) {
        dismissProgress();
        loadingDialog = new LoadingDialog(this, msg, cancelable);
        loadingDialog.show();
    }

    public void dismissProgress() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }
}
