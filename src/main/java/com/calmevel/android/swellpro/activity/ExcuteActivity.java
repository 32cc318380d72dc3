/*
 * Asks a yes/no question on the shared confirm layout. Either button closes the screen, and only
 * confirm first sends the start request.
 */
package com.calmevel.android.swellpro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.calmevel.android.swellpro.R;

/**
 * Confirms running the sent area route: asks HomeActivity to start it (jiyi_excute_action).
 */
public class ExcuteActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm);
        ((TextView) findViewById(R.id.tv_confirm_message)).setText(R.string.confirm_excute);
        findViewById(R.id.btn_confirm).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_confirm) {
            // No reply is awaited here, unlike the take-off and return screens, so the screen
            // closes right after sending.
            sendBroadcast(new Intent("jiyi_excute_action"));
        }
        finish();
    }
}
