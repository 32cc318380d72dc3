/*
 * Lets the pilot confirm a return home, then keeps the screen open until the drone answers. The
 * click handler raises the shared AppState flag and sends the request. The receiver is registered
 * in onCreate and removed in onDestroy; it watches "data" broadcasts until one carries a return
 * result, forwards that result and finishes. Cancel closes the screen at once and sends nothing.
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
 * Return-home confirmation. Confirm marks the return pending and asks HomeActivity for RTL
 * (jiyi_keepback_action); "back success" / "back fail" from COMMAND_ACK are passed on as
 * jiyi_keepback_action_success / _fail and this screen closes.
 */
public class BackActivity extends BaseActivity implements View.OnClickListener {
    private TextView messageText;

    /**
     * Any other "data" value, such as a take-off reply, matches neither branch, so the screen
     * keeps waiting.
     */
    private final BroadcastReceiver resultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String data = intent.getStringExtra("data");
            if ("back success".equals(data)) {
                sendBroadcast(new Intent("jiyi_keepback_action_success"));
                finish();
            } else if ("back fail".equals(data)) {
                sendBroadcast(new Intent("jiyi_keepback_action_fail"));
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm);
        messageText = findViewById(R.id.tv_confirm_message);
        messageText.setText(R.string.confirm_back);
        findViewById(R.id.btn_confirm).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
        // Registered for the whole life of the activity so a reply arriving while the wait text is
        // shown is still caught; the unregister in onDestroy depends on this having run.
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
            // Raised before the request goes out, so whatever handles the request or its
            // acknowledgement finds the flag already set.
            AppState.backPending = true;
            sendBroadcast(new Intent("jiyi_keepback_action"));
            // The screen stays open after confirm; only a success or fail reply, or the cancel
            // button, closes it.
            messageText.setText(R.string.confirm_back_wait);
        } else {
            finish();
        }
    }
}
