package com.calmevel.android.swellpro.activity;

import com.calmevel.android.swellpro.R;

/**
 * Take-off confirmation shown after a route was sent while on the ground; same flow as
 * LaunchActivity.
 */
public class SendFlyActivity extends LaunchActivity {
    @Override
    protected int getMessageId() {
        return R.string.confirm_send_fly;
    }
}
