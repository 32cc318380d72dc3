/*
 * Asks the pilot to confirm take-off and keeps the screen open until the take-off is acknowledged.
 * Subclasses change only the question, through getMessageId, which onCreate reads before wiring
 * the buttons. Confirm raises the shared AppState flag, sends the request and swaps in the waiting
 * text. The "data" receiver lives from onCreate to onDestroy and closes the screen on the success
 * reply; cancel closes it without sending anything.
 */
package com.calmevel.android.swellpro.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.calmevel.android.swellpro.R;
import com.calmevel.android.swellpro.state.AppState;
import com.calmevel.android.swellpro.util.AppUtils;

/**
 * Take-off confirmation. Confirm marks the take-off pending and asks HomeActivity to take off
 * (jiyi_unlock_action); when BriteVelApp reports "up success" from COMMAND_ACK, HomeActivity is
 * told (jiyi_up_action) and this screen closes.
 */
public class LaunchActivity extends BaseActivity implements View.OnClickListener {
    private TextView messageText;

    private final BroadcastReceiver resultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the success reply is handled; any other reply leaves the wait text up until the
            // pilot cancels.
            if ("up success".equals(intent.getStringExtra("data"))) {
                sendBroadcast(new Intent("jiyi_up_action"));
                finish();
            }
        }
    };

    /** The question shown before confirming. */
    protected int getMessageId() {
        return R.string.confirm_launch;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm);
        messageText = findViewById(R.id.tv_confirm_message);
        // Called through the override, so SendFlyActivity shows its own question with the same
        // flow.
        messageText.setText(getMessageId());
        findViewById(R.id.btn_confirm).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
        AppUtils.registerPrivateReceiver(this, resultReceiver, new IntentFilter("data"));
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(resultReceiver);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_confirm) {
            // Raised before the request is broadcast, so the flag is already set when the
            // acknowledgement comes back.
            AppState.upPending = true;
            sendBroadcast(new Intent("jiyi_unlock_action"));
            messageText.setText(R.string.confirm_launch_wait);
        } else {
            finish();
        }
    }
}
